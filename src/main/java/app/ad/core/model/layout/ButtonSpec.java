package app.ad.core.model.layout;

/**
 * A button element: its label, colours and label size (dp).
 */
public class ButtonSpec {
    public final String text;
    public final String textColor;
    public final String backgroundColor;
    public final float textSize;

    public ButtonSpec(String text, String textColor, String backgroundColor, float textSize) {
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
    }
}
