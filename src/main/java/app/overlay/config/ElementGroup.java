/*
 * Group of interactive element settings, with action and toggle lists.
 */
package app.overlay.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动元件标签相关属性对象
 */
public class ElementGroup {
    /**
     * 【可选】内部action集合
     */
    public List<ToggleAction> actions;
    /**
     * 【可选】内部toggles集合
     */
    public List<ToggleEvent> toggles;

    public DisplayType displayType;
    public String label;
    public Boolean visible;
    public Boolean sticky;

    /**
     * Starts with empty action and toggle lists and sticky false, so these three are non-null;
     * displayType, label and visible stay null.
     */
    public ElementGroup() {
        this.actions = new ArrayList<>();
        this.toggles = new ArrayList<>();
        this.sticky = false;
    }
}
