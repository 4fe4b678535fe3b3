/*
 * A class with no fields and only a no-argument constructor.
 */
package app.overlay.defaults;

public class DefaultMargins {

    public DefaultMargins() {
        ButtonShowType showLogo = ButtonShowType.NONE;
        Double.valueOf(0.09375);
        Double.valueOf(0.09375);
        Double.valueOf(0.09375);
    }
}
