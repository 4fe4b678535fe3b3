/*
 * Pairs the Snapshot current at creation with the Info built alongside it, as returned by
 * RequestFactory.createInfo.
 */
package app.cache.request;

import app.cache.file.Snapshot;

public class ResultPair {
    public final Snapshot version;
    public final Info info;

    public ResultPair(Snapshot version, Info info) {
        this.version = version;
        this.info = info;
    }
}
