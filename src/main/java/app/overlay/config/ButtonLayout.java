package app.overlay.config;

/**
 * 按钮的布局属性对象
 * （与{@link LayoutConfig}属性一致）
 */
public class ButtonLayout {
    /**
     * 【可选】位置
     */
    public Position position;
    /**
     * 【可选】邊距
     */
    public Margins size;
    /**
     * 【可选】展示狀態
     */
    public DisplayType display;
    /**
     * 【可选】元件
     */
    public ElementConfig element;

}
