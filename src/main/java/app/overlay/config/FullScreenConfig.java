package app.overlay.config;

/**
 * 全屏退出配置
 */
public class FullScreenConfig {
    /**
     * 【可选】全屏的策略
     */
    public ExitPolicy policy;
    /**
     * 【可选】全屏時保留系統欄
     */
    public boolean keepSystemUi;
    /**
     * 【可选】全屏時的屏幕方向
     */
    public Orientation orientation = Orientation.FIX_TO_CURRENT_ORIENTATION;
}
