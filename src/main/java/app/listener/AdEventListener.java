/*
 * Empty interface with no methods, usable as a marker type.
 */
package app.listener;

public interface AdEventListener {
}
