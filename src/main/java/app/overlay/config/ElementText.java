package app.overlay.config;

/**
 * 元件文本
 */
public class ElementText {
    /**
     * 【可选】当前文本
     */
    public String text;
    /**
     * 【可选】字體名稱
     */
    public String fontName;
    /**
     * 【可选】顏色
     */
    public String color;

}
