package app.overlay.config;

/**
 * 全屏退出配置
 */
public class FullScreenConfig {
    /**
     * 【可选】全屏的策略
     */
    public ExitPolicy policy;
}
