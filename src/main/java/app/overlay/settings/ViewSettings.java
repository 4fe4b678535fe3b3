package app.overlay.settings;

import app.overlay.anchor.Anchor;
import app.overlay.config.OverlayConfig;
import app.overlay.defaults.NullConfig;
import app.overlay.defaults.PositionGroup;

/**
 * 视图设置
 */
public class ViewSettings {
    /**
     * (可选) 全屏模式.
     * <p>
     * 必须是下列枚举值之一:
     * <ul>
     *   <li><b>fiveDefaultMode</b> - 枚举值为0.
     *   <li><b>omCompatibleMode</b> - 枚举值为1.
     * </ul>
     * <p>
     * 默认为 fiveDefaultMode.
     */
    public FullscreenMode mode = FullscreenMode.FIVE_DEFAULT_MODE;

    /**
     * (可选) 重播按钮.
     */
    public ReplayConfig replay;
    /**
     * (可选) 按钮的位置. 见 {@link PositionGroup}.
     */
    public PositionGroup positions;

    /**
     * (可选) {@code int}. 优先级.
     */
    public Integer priority;
    /**
     * (可选) 分组锚点.
     */
    public Anchor group;

    /**
     * (可选) 覆盖互动视图运营参数项. 见 {@link OverlayConfig}.
     */
    public OverlayConfig overlay;

    /**
     * (可选) 占位配置.
     */
    public NullConfig placeholder;

    public EmptyConfig extras;
}
