/*
 * Contract for styling a card target: apply takes the background colour, corner radius, elevation
 * and maximum elevation.
 */
package ad.card;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardStyle {

    void apply(
            CardTarget target,
            Context context,
            ColorStateList backgroundColor,
            float radius,
            float elevation,
            float maxElevation
    );

    void reset();
}
