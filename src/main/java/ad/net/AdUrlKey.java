package ad.net;

/**
 * Names of the keys of the ad URL settings.
 */
public enum AdUrlKey {
    ADSCHEME("NendAdScheme"),
    ADAUTHORITY("NendAdAuthority"),
    ADPATH("NendAdPath"),
    ADPARAMETER("NendAdParameter"),
    OPT_OUT_URL("NendOptOutUrl"),
    OPT_OUT_IMAGE_URL("NendOptOutImageUrl");

    /**
     * Each constant carries the settings key name it stands for.
     */
    public String keyName;

    AdUrlKey(String keyName) {
        this.keyName = keyName;
    }
}
