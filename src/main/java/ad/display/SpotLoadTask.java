package ad.display;

/**
 * One preload of a spot's ads, run by LoadSpotsRunnable.
 */
public final class SpotLoadTask {
    public final AdRequest2 owner;
    public final AdRequest2 adRequest;

    public SpotLoadTask(AdRequest2 owner, AdRequest2 adRequest) {
        this.owner = owner;
        this.adRequest = adRequest;
    }
}
