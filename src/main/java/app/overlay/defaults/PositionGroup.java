package app.overlay.defaults;

import app.overlay.AdSlotKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示的位置
 */
public class PositionGroup {
    /**
     * 待展示的角标位置
     */
    public List<AdSlotKey> positions = new ArrayList<>();
}
