package app.overlay.config;

/**
 * 互动相关配置
 */
public class ActionConfig {
    /**
     * 該對象的種類type：{@link ActionKind}
     */
    public ActionKind action;
    /**
     * 【可选】自定義佈局配置
     */
    public ActionSettings actionType;
    /**
     * 玩家配置
     */
    public PlayerConfig playerConfig;
}
