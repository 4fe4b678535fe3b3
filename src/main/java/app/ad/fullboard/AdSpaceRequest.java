package app.ad.fullboard;

/**
 * A request for ad spaces: their ids, as one string.
 */
public class AdSpaceRequest {

    public String adSpaces;
}
