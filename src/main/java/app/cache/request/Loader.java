/*
 * Carries what is needed to load one ad for a slot: the slot and its config, the media config, the
 * session, the cache group, a CreativeFactory built over that group, and the view settings.
 * RequestFactory.createLoader builds it and passes its isFetchOnly flag as autoRetry. The same
 * SessionImpression object is stored both as parser and as trackingContext. bytesLoaded is the
 * only mutable field and goes through synchronized accessors, so progress updates from one thread
 * are seen by others.
 */
package app.cache.request;

import ads.media.MediaConfig;
import ads.media.MediaSlot;
import ad.session.SessionImpression;
import app.cache.file.CacheGroup;
import app.ad.sdk.core.cache.CreativeFactory;
import app.overlay.settings.ViewSettings;

import ad.config.AdConfig;

public final class Loader {
    public final Slot slot;
    public final AdConfig config;
    public final MediaConfig reader;
    public final Session session;
    public final CacheGroup group;
    public final CreativeFactory cache;
    public final SessionImpression parser;
    /**
     * Measurement context the view tracker registers the ad view with: the measurement session.
     */
    public final Object trackingContext;
    public final boolean autoRetry;
    public final ViewSettings adState;
    public long bytesLoaded;

    public Loader(Slot slot, MediaConfig reader, MediaSlot metadata, ViewSettings adState, Session session, CacheGroup group, SessionImpression parser, boolean autoRetry) {
        this.slot = slot;
        this.config = slot.config;
        this.reader = reader;
        this.adState = adState;
        this.session = session;
        this.group = group;
        this.cache = new CreativeFactory(group);
        this.parser = parser;
        this.trackingContext = parser;
        this.autoRetry = autoRetry;
        this.bytesLoaded = 0L;
    }

    public synchronized long getBytesLoaded() {
        return this.bytesLoaded;
    }

    public synchronized void setBytesLoaded(long bytesLoaded) {
        this.bytesLoaded = bytesLoaded;
    }
}
