/*
 * Button placement view config, kept by ConfigHolder in config. It has FullPlayerConfig's fields
 * minus the five anchor and position fields; locked defaults to false, and everything else is
 * null.
 */
package app.overlay.config;

/**
 * 視圖配置
 */
public class ViewConfig {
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
     * 【可选】點擊類型
     */
    public ClickType clickType;
    public ClickAction clickAction;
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
     * 【可选】布局项
     */
    public LayoutSpec spec;
    /**
     * 【可选】配置項組
     */
    public ElementGroup elements;
}
