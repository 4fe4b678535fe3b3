package app.overlay.config;

/**
 * 视图是否可见的属性对象
 */
public class VisibilityConfig {

    /**
     * 【可选】是否展示
     */
    public Boolean enabled;
    /**
     * 【可选】全屏展示模式
     */
    public FullScreenMode mode;

}
