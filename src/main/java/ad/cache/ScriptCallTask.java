/*
 * Runnable that runs a script through AdPlaybackState for the holder's source. If that throws, it
 * hands the same script to the source's fallback dispatcher.
 */
package ad.cache;

public class ScriptCallTask implements Runnable {
    public final AdEventSource holder;
    public final String script;

    public ScriptCallTask(AdEventSource holder, String script) {
        this.holder = holder;
        this.script = script;
    }

    @Override
    public void run() {
        try {
            AdPlaybackState.runScript(this.holder.source, this.script);
        } catch (Exception e) {
            // Exceptions thrown by dispatch itself are not caught here.
            AdPlaybackState.getFallback(this.holder.source).dispatch(this.script);
        }
    }
}
