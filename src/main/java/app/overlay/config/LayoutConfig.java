/*
 * Layout of an element or action: position, margins, display state and element.
 */
package app.overlay.config;

/**
 * 元件和操作的布局属性对象
 */
public class LayoutConfig {
    /**
     * 【可选】位置
     */
    public Position position;
    public Margins size;
    public DisplayType display;

    /**
     * 【可选】元件
     */
    public ElementConfig element;

}
