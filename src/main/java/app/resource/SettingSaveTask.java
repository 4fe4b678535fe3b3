package app.resource;

import ad.core.SoundSettings;

/**
 * Saves the sound setting to disk on the IO thread.
 */
public class SettingSaveTask implements Runnable {
    public final CacheStore store;
    public final SoundSettings setting;

    public SettingSaveTask(CacheStore store, SoundSettings setting) {
        this.store = store;
        this.setting = setting;
    }

    @Override
    public void run() {
        store.saveSetting(setting);
    }
}
