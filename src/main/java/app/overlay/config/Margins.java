/*
 * Four nullable double margins: top, left, right and bottom.
 */
package app.overlay.config;

/**
 * 元件和操作的布局属性对象
 */
public class Margins {

    public Double top;
    public Double left;
    public Double right;
    public Double bottom;

}
