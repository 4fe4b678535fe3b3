package com.adsdk.ad.internal.media.box;

import app.ad.sdk.core.event.display.BoxSource;

/**
 * Resumes the queued movie downloads, on the queue's handler (posted when the network is back).
 */
public class TaskRunnable implements Runnable {
    public final BoxSource source;

    public TaskRunnable(BoxSource source) {
        this.source = source;
    }

    @Override
    public void run() {
        source.resume();
    }
}
