package app.ad.core.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import app.ad.AdLogger;
import app.ad.ViewUtils;
import app.ad.core.model.layout.ButtonSpec;

/**
 * A button element of a custom layout: its label on a rounded background. Taps are handled by the
 * layout's hit areas, not by this view.
 */
public class ButtonElementView extends TextView {
    public final ButtonSpec spec;
    public final AdLogger logger;

    public ButtonElementView(Context context, ButtonSpec spec, float density, AdLogger logger) {
        super(context);
        this.spec = spec;
        this.logger = logger;
        setText(spec.text);
        setGravity(Gravity.CENTER);
        setTextColor(ViewUtils.parseColor(spec.textColor));
        // textSize is in dp of the ad's design; density turns it into pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.textSize * density);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ViewUtils.parseColor(spec.backgroundColor));
        background.setCornerRadius(5.0f * density);
        setBackground(background);
    }
}
