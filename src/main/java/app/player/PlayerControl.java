/*
 * Declares the playback operations MoviePlayer implements and the Listener callbacks a player uses
 * to report events, with onPlayerError carrying an AdError2 instead of the source player.
 */
package app.player;

import ad.core.AdError2;

public interface PlayerControl {
    /**
     * Told on the main thread about the player passed in.
     */
    interface Listener {
        void onMoviePlayerPrepared(PlayerControl source);

        void onMoviePlayerStalled(PlayerControl source);

        void onMoviePlayerRecovered(PlayerControl source);

        void onMoviePlayerComplete(PlayerControl source);

        void onMoviePlayerPaused(PlayerControl source);

        void onPlayerError(AdError2 error);
    };

    int getDuration();

    void setVolumeEnabled(boolean enabled);

    void start();

    public void stop();

    public void prepare();

    int getCurrentPosition();

    public void reset();

    public void pause();
}
