package app.overlay.config;

import app.overlay.AdSlotKey;
import app.overlay.anchor.Anchor;

/**
 * 玩家配置
 */
public class PlayerConfig {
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
     * 【可选】尺寸
     */
    public Dimensions size;
    /**
     * 【可选】開始錨點
     */
    public Anchor startAnchor;
    /**
     * 【可选】結束錨點
     */
    public Anchor endAnchor;
    /**
     * 【可选】開始位置
     */
    public AdSlotKey startPosition;
    /**
     * 【可选】中途位置
     */
    public AdSlotKey centerPosition;
    /**
     * 【可选】結束位置
     */
    public AdSlotKey endPosition;

    /**
     * 【可选】點擊類型
     */
    public ClickType clickType;
    /**
     * 【可选】點擊動作
     */
    public ClickAction clickAction;
    /**
     * 【可选】該按鈕的定位信息
     */
    public ButtonLayout timer;
    /**
     * 【可选】佈局配置
     */
    public LayoutConfig layout;
    /**
     * 【可选】配置項組
     */
    public ElementGroup elements;
}
