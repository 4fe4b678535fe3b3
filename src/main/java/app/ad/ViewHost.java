/*
 * Empty host marker; ViewSlot.attachHost casts any host it receives to AdContainerView.
 */
package app.ad;

public interface ViewHost {
}
