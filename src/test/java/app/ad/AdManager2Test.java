/*
 * Checks AdManager2.initialize through SdkTestBase.initialize: the environment it builds, the
 * fetched config, and the stored ad list. It also checks how a 403 or empty config answer becomes
 * a pending error code, and that ErrorLogger drops a report when no environment exists.
 * server.answer picks the server's reply and must be set before initialize.
 */
package app.ad;

import org.junit.Test;

import ad.core.AdErrorCode;
import ads.media.MediaConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdManager2Test extends SdkTestBase {

    @Test
    public void initializeBuildsTheEnvironmentAndStoresTheFetchedConfig() throws Exception {
        // SdkTestBase clears the environment in setup, and isReady is expected to stay false until
        // initialize runs.
        assertFalse(AdManager2.isReady());
        final AdEnvironment env = initialize();
        assertTrue(AdManager2.isReady());
        // restore() gives null until the fetched list has been written to adStorage, so this wait
        // also waits for that write.
        waitFor(() -> env.adStorage.restore() != null);
        MediaConfig media = env.config.getCurrent().key;
        assertEquals("CUSTOM_SLOT", media.deliverableSlots.get(0).slotType);
        assertEquals(2, env.config.getCurrent().config.ads.size());
        // A successful start makes exactly one config request, with the app id from initialize in
        // its query.
        assertEquals(1, server.requests("ad2.adserver.example GET /config?app=YOUR_APP_ID").size());
        // the stored list carries the media config for the next start
        assertEquals(3, env.adStorage.restore().media.deliverableSlots.size());
    }

    @Test
    public void forbiddenConfigReachesTheErrorPath() throws Exception {
        server.answer = "BAD_APP_ID";
        final AdEnvironment env = initialize();
        // two attempts, each answered 403
        waitFor(() -> server.requests("ad2.adserver.example GET /config").size() == 2 && !env.timer.requesting);
        // No config was accepted, so the current key stays null.
        assertEquals(AdErrorCode.BAD_APP_ID, env.pendingError.takeError().code);
        assertNull(env.config.getCurrent().key);
    }

    @Test
    public void emptyConfigIsNoFill() throws Exception {
        server.answer = "NO_FILL";
        final AdEnvironment env = initialize();
        waitFor(() -> server.requests("ad2.adserver.example GET /config").size() == 2 && !env.timer.requesting);
        assertEquals(AdErrorCode.NO_FILL, env.pendingError.takeError().code);
    }

    @Test
    public void errorLoggedBeforeInitializeIsDropped() {
        // getInstance works before initialize, but its environment is null from setup.
        assertNotNull(AdManager2.getInstance());
        // the report of a failed initialize must not fail on the missing environment
        ErrorLogger.logError(new IllegalStateException("before init"));
        assertTrue(server.requests.isEmpty());
    }
}
