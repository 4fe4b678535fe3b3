package app.player;

public interface PlayerControl {
    interface Listener {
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
