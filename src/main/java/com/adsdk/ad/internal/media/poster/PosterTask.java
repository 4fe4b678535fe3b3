package com.adsdk.ad.internal.media.poster;

import app.ad.sdk.core.event.playback.Poster;

/**
 * Resumes the queued image downloads, on the queue's handler (posted when the network is back).
 */
public class PosterTask implements Runnable {
    public final Poster poster;

    public PosterTask(Poster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        poster.resume();
    }
}
