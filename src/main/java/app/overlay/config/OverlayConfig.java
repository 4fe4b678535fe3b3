package app.overlay.config;

/**
 * 视图配置属性
 */
public class OverlayConfig {

    /**
     * 视图背景颜色，ARGB格式
     * <p>
     * 默认 FF000000
     */
    public String backgroundColor = "FF000000";
    /**
     * (可选) 视图显示控制
     */
    public VisibilityConfig visibility;
    /**
     * (可选) 全屏退出
     */
    public FullScreenConfig fullScreen;
    /**
     * （可选）互动配置
     * <p>
     * Content type: {@link ConfigHolder}
     */
    public ConfigHolder holder;
    /**
     * （可选）活动配置
     */
    public ActionConfig actionConfig;
}
