/*
 * Mutable full-screen layout configuration that ConfigHolder keeps in fullConfig. It groups
 * orientation, playback, click, size, layout, element and anchor/position settings in public
 * fields. Only locked has a default, false; every other field starts null.
 */
package app.overlay.config;

import app.overlay.AdSlotKey;
import app.overlay.anchor.Anchor;

/**
 * 全屏私有配置化項
 */
public class FullPlayerConfig {

    /**
     * 【可选】視頻方向
     */
    public Orientation orientation;
    /**
     * 【可选】是否自動開始播放
     */
    public Boolean autoPlay;

    /**
     * （可选）互动面板是否锁定.
     * <p>
     * 默认 false.
     */
    public Boolean locked = false;
    /**
     * 【可选】
     */
    public ClickType clickType;
    /**
     * Kept apart from clickType, even though its enum uses the same codes 0 to 3.
     */
    public ClickAction clickAction;
    /**
     * 【可选】
     */
    public Dimensions size;
    /**
     * 【可选】該按鈕的定位信息
     */
    public ButtonLayout timer;
    /**
     * 【可选】前置信息配置項
     */
    public LayoutConfig layout;
    /**
     * 【可选】自定義佈局
     */
    public LayoutSpec spec;
    /**
     * 【可选】配置項組
     */
    public ElementGroup elements;

    /**
     * 【可选】
     */
    public AdSlotKey startPosition;
    /**
     * 【可选】中途位置
     */
    public AdSlotKey centerPosition;
    /**
     * 【可选】
     */
    public Anchor startAnchor;
    /**
     * 【可选】
     */
    public AdSlotKey endPosition;
    /**
     * 【可选】
     */
    public Anchor endAnchor;

}
