/*
 * Handles a failed native video load by logging that it falls back and mapping any cause to null.
 */
package app.nativead.video;

import ad.cache.SdkUtils;
import app.task.Mapper;

public class NativeVideoFallback implements Mapper {

    public NativeVideoFallback(NativeVideoConfig owner) {
    }

    @Override
    public Object apply(Object cause) {
        SdkUtils.logInfo("Failed to load Native Video Ad. Fallback normal Native ad.");

        return null;
    }
}
