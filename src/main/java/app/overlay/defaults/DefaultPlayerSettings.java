/*
 * A class with no fields and only a no-argument constructor.
 */
package app.overlay.defaults;

/**
 * 默认互动风格项
 */
public class DefaultPlayerSettings {

    public DefaultPlayerSettings() {
        ControlAction controlAction = ControlAction.NONE;
        Integer.valueOf(0);
    }

}
