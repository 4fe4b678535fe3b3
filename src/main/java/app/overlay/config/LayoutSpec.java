/*
 * LayoutConfig's fields plus a secondary element config, all public and null by default.
 */
package app.overlay.config;

/**
 * 元件和操作的布局属性对象
 */
public class LayoutSpec {
    /**
     * 【可选】位置
     */
    public Position position;
    public Margins size;
    public DisplayType display;
    public ElementConfig element;
    public ElementConfig secondaryElement;

}
