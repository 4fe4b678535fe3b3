package ad.core;

/**
 * Shared asset context the dispatcher hands on with its tasks; it carries nothing the tasks read.
 */
public class AdAssets {
}
