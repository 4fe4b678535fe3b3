package ad.cache;

/**
 * Marks a campaign (AdSettings); declares no members.
 */
public interface SettingsHolder {
}
