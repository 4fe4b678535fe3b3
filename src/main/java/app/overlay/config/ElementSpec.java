/*
 * Interactive item: an action, an element config and a margins object.
 */
package app.overlay.config;

/**
 * 互动项
 */
public class ElementSpec {
    /**
     * 【可选】当前元件action
     */
    public ElementAction action;

    /**
     * 【可选】元件
     */
    public ElementConfig layout;

    public Margins size;

}
