/*
 * Takes a single reading from one sensor. On the first event it unregisters itself and settles the
 * Deferred with the event's values, copied into a fresh three-element array.
 */
package app.sensor.location;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.task.Deferred;
import app.task.Joinable;

public class OneShotSensorListener implements SensorEventListener {
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public final Joinable<float[]> callback;

    public void onSensorChanged(SensorEvent event) {
        // Unregistering first stops further events, so the same Deferred is not settled again by
        // later readings.
        this.sensorManager.unregisterListener(this, this.sensor);

        final float[] value = new float[3];
        // Readings with more than three values complete with null instead of failing. Shorter
        // readings leave the remaining slots at 0; two values a and b give [a, b, 0].
        if (event.values.length <= value.length) {
            System.arraycopy(event.values, 0, value, 0, event.values.length);
            ((Deferred) this.callback).complete(value);
        } else {
            ((Deferred) this.callback).complete(null);
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public OneShotSensorListener(SensorHub sensorHub, SensorManager sensorManager, Sensor sensor, Joinable<float[]> callback) {
        this.sensorManager = sensorManager;
        this.sensor = sensor;
        this.callback = callback;
    }
}
