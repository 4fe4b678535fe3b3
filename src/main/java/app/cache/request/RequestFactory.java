/*
 * Builds the objects for an ad request from shared state. createInfo pairs the current Snapshot
 * with token details, createSession issues a session with a fresh id, and createLoader resolves
 * view settings and a cache group for a slot. Each group is registered with the ResourceTracker,
 * so its cache entries stay protected while the group is reachable and active.
 */
package app.cache.request;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import ad.session.SessionImpression;
import ad.session.VerificationManager;
import app.ad.AdFormat;
import app.ad.AdRequest2;
import app.cache.file.CacheGroup;
import app.cache.file.ResourceTracker;
import app.cache.file.Snapshot;
import app.cache.file.StateHolder;
import app.overlay.settings.ViewSettings;
import app.resource.CacheStore;
import app.util.Clock;
import app.util.Result;

import ad.config.AdConfig;

import java.util.UUID;

public class RequestFactory {
    public final Clock clock;
    public final AdRequest2 context;
    public final StateHolder state;
    public final CacheStore fileStore;
    public final VerificationManager tokenSource;
    public final ResourceTracker groups;

    public RequestFactory(AdRequest2 context, StateHolder state, CacheStore fileStore, VerificationManager tokenSource, ResourceTracker groups, Clock clock) {
        this.context = context;
        this.state = state;
        this.fileStore = fileStore;
        this.tokenSource = tokenSource;
        this.groups = groups;
        this.clock = clock;
    }

    public ResultPair createInfo() {
        Snapshot version = this.state.getCurrent();
        // The token comes from the source's version and the name is a fixed string.
        Info keyInfo = new Info(this.tokenSource.getVersion(), this.tokenSource.getState(), "ExamplePartner1");
        return new ResultPair(version, keyInfo);
    }

    public Session createSession(String token, AdFormat format, boolean enableBiddingHandshakeSession, boolean isTestAdsEnabled) {
        // Each call gets a random UUID, so two sessions never share an id in practice; the ad unit
        // id becomes the label.
        String sessionId = UUID.randomUUID().toString();
        return new Session(sessionId, this.context.adUnitId, token, format, enableBiddingHandshakeSession, isTestAdsEnabled);
    }

    public Result<Loader> createLoader(Slot slot, Request request, boolean isFetchOnly) {
        SessionImpression expirationTime = this.tokenSource.createSessionImpression(slot.config);
        // Settings are looked up from the slot's config and the session token; a null result fails
        // the load before any cache group is created.
        ViewSettings adState = AdConfig.findViewSettings(slot.config, request.session.token);
        if (adState == null) {
            return Result.ofError(new AdError2(AdErrorCode.LOAD_AD_ERROR_FAIL_TO_GET_CONFIG_FROM_AD_TOKEN));
        } else {
            // Only reached on success, so a failed lookup never registers a group with the
            // tracker.
            CacheGroup group = this.groups.createGroup(slot.config.slotKeys);
            return Result.ofValue(new Loader(slot, request.config, request.metadata, adState, request.session, group, expirationTime, isFetchOnly));
        }
    }
}
