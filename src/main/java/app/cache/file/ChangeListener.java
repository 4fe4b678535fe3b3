/*
 * Callback that StateHolder invokes with the new MediaConfig when an update changes it.
 */
package app.cache.file;

import ads.media.MediaConfig;

public interface ChangeListener {
    void onChange(MediaConfig config);
}
