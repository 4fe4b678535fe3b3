package app.ad.core.model.layout;

/**
 * A text element. Colours are colour strings; padding and textSize are in design units and null
 * when not set.
 */
public class TextData {
    public enum Align {
        CENTER,
        LEFT,
        RIGHT
    }

    public final String text;
    public final Align gravity;
    public final String textColor;
    public final String backgroundColor;
    public final boolean bold;
    public final boolean hasBorder;
    public final Integer padding;
    public final Integer textSize;

    public TextData(String text, Align gravity, String textColor, String backgroundColor, boolean bold,
                    boolean hasBorder, Integer padding, Integer textSize) {
        this.text = text;
        this.gravity = gravity;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.bold = bold;
        this.hasBorder = hasBorder;
        this.padding = padding;
        this.textSize = textSize;
    }
}
