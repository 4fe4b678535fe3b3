package app.overlay.settings;

/**
 * 重播按钮的配置
 */
public class ReplayConfig {
    /**
     * 重播模式, 必须是以下枚举值之一:
     * <ul>
     *   <li><b>none</b> - <b>枚举值为0</b>.
     *   <li><b>replayWithBeacon</b> - <b>枚举值为1</b>.
     *   <li><b>replayWithoutBeacon</b> - <b>枚举值为2</b>.
     * </ul>
     */
    public ReplayMode mode;
    /**
     * (可选) 视图互斥组信息
     */
    public ItemGroup group;
}
