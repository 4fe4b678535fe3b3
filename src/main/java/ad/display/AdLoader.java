package ad.display;

/**
 * Loader handed to a show call; the ad only keeps it (AdController.loader).
 */
public class AdLoader {
}
