package app.config;

/**
 * Viewability measurement settings of an ad, handed as they are to its progress triggers and to
 * the tracker of its view; nothing in the SDK reads a member of it yet.
 */
public class ViewabilitySettings {
}
