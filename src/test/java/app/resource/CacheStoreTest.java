/*
 * Checks CacheStore persistence in a temporary directory: resources found by URL path, completion
 * markers, SDK-version checks, sound settings and string values. Reopening the same directory
 * stands for a new start. open builds a store over a DiskCacheHolder with a seeded Random for keys
 * and a shared HandlerProvider for IO, and it requires syncSdkVersion to succeed before the store
 * is used. Writes go through the IO thread, so tests call idleIo before reopening a store or
 * checking files. download mimics a finished download by writing the content plus an empty marker
 * entry.
 */
package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ad.core.SoundSettings;
import ad.core.thread.HandlerProvider;
import app.ad.AdLogger;
import app.ad.sdk.core.model.MoatSettingValue;
import app.cache.file.CacheFile;
import app.cache.file.CacheGroup;
import app.cache.file.ResourceTracker;
import app.overlay.AdSlotKey;
import app.util.Clock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One IO thread is shared by every store a test opens, so a reopened store's work queues
     * behind the earlier store's writes.
     */
    private final HandlerProvider io = new HandlerProvider("io");
    private static final AdSlotKey MOVIE = new AdSlotKey("movie", "https://cdn.example/a/movie.mp4", false);
    private static final AdSlotKey LOGO = new AdSlotKey("logo", "https://cdn.example/a/logo.png", true);

    private CacheStore open(File dir, int sdkVersion) {
        AdLogger logger = new AdLogger();
        // The fixed seed 7 gives the key generator the same random sequence on every run.
        CacheStore store = new CacheStore(new DiskCacheHolder(dir, logger), new ResourceKeys(new Random(7)), io, new Clock(), logger);
        assertTrue(store.syncSdkVersion(sdkVersion).success);
        return store;
    }

    /**
     * Posts a latch countdown behind any queued IO work and waits up to 5 s; because a handler
     * runs its tasks in order, a successful return means the earlier writes have run.
     */
    private void idleIo() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        io.getHandler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Stores content under the file's key and completes it, as the downloader does. */
    private void download(CacheStore store, CacheFile file, String content) {
        store.storage.cache.write(file.getKey(), content.getBytes());
        // The empty entry under the success-suffixed key is the completion marker; a reopened
        // store treats a resource as complete only when it exists, as the undownloaded MOVIE in
        // the next test shows.
        store.storage.cache.write(ResourceKeys.addSuccessSuffix(file.getKey()), new byte[0]);
        file.complete();
    }

    @Test
    public void resourceIsFoundByKeyKeptAcrossAVersionCheckAndReleasedWhenUnused() throws Exception {
        File dir = tmp.newFolder("cache");
        CacheStore store = open(dir, 20);
        CacheFile movie = store.getResource(MOVIE);
        download(store, movie, "0123456789");
        // Lookup goes by URL path, not slot id, so a different id with the same path returns the
        // same CacheFile instance.
        assertSame(movie, store.getResource(new AdSlotKey("other-id", MOVIE.path, false)));
        assertEquals(ResourceKeys.ResourceType.TEMPORARY_RESOURCE, ResourceKeys.typeOf(movie.getKey()));
        assertTrue(movie.getKey().endsWith(".mp4"));

        // next start, same SDK version: the file is read back under the same key, complete
        CacheStore again = open(dir, 20);
        CacheFile found = again.getResource(MOVIE);
        assertEquals(movie.getKey(), found.getKey());
        assertTrue(found.isComplete());
        // The downloaded size is the byte count of the ten-character content written by download.
        assertEquals(Integer.valueOf(10), found.getDownloadedFileSize().value);

        // a group in use keeps it; once nothing references it, it is deleted
        ResourceTracker tracker = new ResourceTracker(again);
        // While the group stays active it keeps MOVIE in use, so releasing with an empty set
        // leaves its files on disk.
        CacheGroup group = tracker.createGroup(Collections.singletonList(MOVIE));
        tracker.releaseUnused(Collections.emptySet());
        idleIo();
        assertTrue(new File(dir, found.getKey()).exists());
        // Deactivating the group leaves the resource unreferenced, so the next release deletes
        // both the content file and its marker.
        group.active = false;
        tracker.releaseUnused(Collections.emptySet());
        idleIo();
        assertFalse(new File(dir, found.getKey()).exists());
        assertFalse(new File(dir, ResourceKeys.addSuccessSuffix(found.getKey())).exists());
        // After deletion the store hands out a new, incomplete CacheFile for the same slot.
        CacheFile fresh = again.getResource(MOVIE);
        assertNotSame(found, fresh);
        assertFalse(fresh.isComplete());
    }

    @Test
    public void versionChangeDropsResourcesButKeepsTheLatestSoundSetting() throws Exception {
        File dir = tmp.newFolder("cache");
        CacheStore store = open(dir, 20);
        download(store, store.getResource(LOGO), "png");
        store.getResource(MOVIE); // never downloaded: no completion marker
        store.setSetting(new SoundSettings(MoatSettingValue.DISABLED));
        idleIo();
        Thread.sleep(5); // setting keys are named by the time in ms
        store.setSetting(new SoundSettings(MoatSettingValue.ENABLED));
        idleIo();

        // same version: the permanent resource is kept complete, the unfinished one is not complete
        CacheStore same = open(dir, 20);
        assertTrue(same.getResource(LOGO).isComplete());
        assertFalse(same.getResource(MOVIE).isComplete());
        // Two settings were saved at least 5 ms apart; the one saved last is read back.
        assertEquals(MoatSettingValue.ENABLED, same.getSetting().soundEnabled);

        // A different SDK version removes the resource files, leaving only the version file and
        // the newest sound setting (named with the us- prefix), so the logo is no longer complete.
        CacheStore upgraded = open(dir, 21);
        assertEquals(MoatSettingValue.ENABLED, upgraded.getSetting().soundEnabled);
        String[] left = dir.list();
        Arrays.sort(left);
        assertEquals(2, left.length);
        assertEquals("sdk.version", left[0]);
        assertTrue(left[1].startsWith("us-"));
        assertFalse(upgraded.getResource(LOGO).isComplete());
    }

    @Test
    public void valuesArePersistedAndOnlyTheNewestIsKept() throws Exception {
        File dir = tmp.newFolder("cache");
        CacheStore store = open(dir, 20);
        store.putValue("https://cdn.example/omid.js", "old");
        store.putValue("https://cdn.example/omid.js", "ignored: the key is already held");
        Thread.sleep(5);
        store.putValue("https://cdn.example/omid2.js", "new");
        idleIo();

        CacheStore again = open(dir, 20);
        // Only the newest value survives a reopen, so the earlier omid.js key reads null even
        // though it was saved.
        assertNull(again.getValue("https://cdn.example/omid.js"));
        assertEquals("new", again.getValue("https://cdn.example/omid2.js"));
        // once the IO thread has ended, a value is held in memory only
        io.thread.quit();
        // Joining waits until the quit IO thread has ended, so the put below runs with no IO
        // thread left.
        io.thread.join();
        again.putValue("https://cdn.example/omid3.js", "unsaved");
        assertEquals("unsaved", again.getValue("https://cdn.example/omid3.js"));
    }
}
