package app.overlay.config;

import app.overlay.AdSlotKey;

/**
 * 元件
 */
public class ElementConfig {

    /**
     * 【可选】代表当前是图片，还是文字
     */
    public ElementKind kind;

    /**
     * 【可选】位置
     */
    public AdSlotKey position;

    /**
     * 【可选】文本
     */
    public ElementText text;
}
