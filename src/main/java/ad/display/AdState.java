/*
 * Load and display states; loadContent sets LODING when loading begins.
 */
package ad.display;

/**
 * 広告の読込状態を表します。
 */
public enum AdState {
    NONE,
    LODING,
    DISPLAYABLE,
    ERROR,
    SCRIPT_ERROR,
    DISPLAYED,
    DISPLAING,
    EXPIRED;

    private AdState() {
    }
}
