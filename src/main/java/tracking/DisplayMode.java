/*
 * Lists the display modes, each paired with a fixed integer code.
 */
package tracking;

public enum DisplayMode {
	NORMAL(0),
	FULL_SCREEN(1);

	public final int code;

	DisplayMode(int code) {
		this.code = code;
	}
}
