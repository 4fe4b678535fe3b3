/*
 * Immutable description of one ad request: its session, media config, slot metadata, already
 * loaded ads, Info bundle and timeout. RequestFactory.createLoader reads its session, config and
 * metadata.
 */
package app.cache.request;

import ads.media.MediaConfig;
import ads.media.MediaSlot;
import ad.core.AdLoadedItem;
import app.cache.file.Snapshot;

import java.util.List;

public class Request {
    public final Session session;
    public final MediaConfig config;
    public final MediaSlot metadata;
    public final List<AdLoadedItem> callbacks;
    public final Info info;
    public final long timeout;

    public Request(Session session, MediaConfig config, MediaSlot metadata, Snapshot version, List<AdLoadedItem> loadedAds, Info info, long timeout) {
        this.session = session;
        this.config = config;
        this.metadata = metadata;
        this.callbacks = loadedAds;
        this.info = info;
        this.timeout = timeout;
    }
}
