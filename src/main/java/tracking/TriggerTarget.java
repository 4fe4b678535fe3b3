/*
 * Marker type for what trigger callbacks act on; the listeners cast it to AdController.
 */
package tracking;

public interface TriggerTarget {
}
