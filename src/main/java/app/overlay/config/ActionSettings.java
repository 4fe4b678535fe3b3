/*
 * Mutable custom-layout settings for an interaction; callers set the public fields directly, and
 * the class does no checking.
 */
package app.overlay.config;

import app.overlay.AdSlotKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动自定义布局属性
 */
public class ActionSettings {
    /**
     * 【可选】是否啓用
     */
    public Boolean enabled;
    /**
     * 【可选】視頻方向
     */
    public Orientation orientation;

    /**
     * 【可选】是否鎖定，默認 false
     */
    public Boolean locked = false;
    public ClickType clickType;
    public ClickAction clickAction;
    public Dimensions size;
    public AdSlotKey anchor;
    public ButtonLayout timer;
    public LayoutConfig layout;
    public ElementGroup elements;

    /**
     * 【可选】ElementSpec 列表
     */
    public List<ElementSpec> items = new ArrayList<>();

    /**
     * Leaves every field at its initializer: locked is false, items is an empty list, and all
     * other fields are null.
     */
    public ActionSettings() {

    }
}
