/*
 * Measures elapsed time over one or more start/stop intervals using the monotonic elapsed-realtime
 * clock. The two fields can be written to a Parcel and read back.
 */
package app.sensor.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

public class ElapsedTimer implements Parcelable {
    /**
     * Elapsed realtime at which timing started, or 0 while stopped.
     */
    public long startedAt = 0;

    /**
     * Total elapsed time of the finished intervals.
     */
    public long accumulatedTime = 0;

    public void start() {
        // Starts a new interval; accumulatedTime does not change until stop is called.
        this.startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // The zero check makes stop on a stopped timer a no-op. For example, starting at 1000 ms
        // and stopping at 1500 ms adds 500 ms.
        if (0 != this.startedAt) {
            this.accumulatedTime += SystemClock.elapsedRealtime() - this.startedAt;
        }
        this.startedAt = 0;
    }

    public ElapsedTimer() {
    }

    public ElapsedTimer(Parcel in, ElapsedTimerCreator creator) {
        // Reads startedAt and then accumulatedTime, the same order in which writeToParcel writes
        // them.
        this.startedAt = in.readLong();
        this.accumulatedTime = in.readLong();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startedAt);
        dest.writeLong(this.accumulatedTime);
    }

    public static final Parcelable.Creator<ElapsedTimer> CREATOR = new ElapsedTimerCreator();
}
