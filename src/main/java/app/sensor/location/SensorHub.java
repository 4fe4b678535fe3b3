/*
 * Gathers device data for requests. Orientation comes from two one-shot sensor reads combined into
 * one task, and location comes through LocationFetcher when it is allowed. Each public method
 * returns a Cancelable at once and reports its result or error through it. The stored Context is
 * used to reach system services.
 */
package app.sensor.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import ad.cache.SdkUtils;

import app.task.Cancelable;
import app.task.Deferred;

import org.json.JSONObject;

public class SensorHub {
    public final Context context;

    /**
     * Both sensor reads are started together. The combined task's success handler receives the
     * pair of readings and settles retValue through OrientationListener.
     */
    public Cancelable<JSONObject> fetchOrientation() {
        Deferred<JSONObject> retValue = new Deferred<>();
        ((Deferred) SdkUtils.combineTasks(
                readSensor(this.context, Sensor.TYPE_ACCELEROMETER),
                readSensor(this.context, Sensor.TYPE_MAGNETIC_FIELD)))
                .onSuccess(new OrientationListener(this, retValue));
        return retValue;
    }

    public final Cancelable<float[]> readSensor(Context context, int type) {
        Deferred<float[]> result = new Deferred<>();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // When the sensor service is unavailable, the task fails instead of throwing.
        if (sensorManager == null) {
            result.fail(new NullPointerException("Cannot get SENSOR_SERVICE"));
            return result;
        }

        Sensor targetSensor = sensorManager.getDefaultSensor(type);

        // A missing sensor completes with null rather than failing, and OrientationListener then
        // reports that as a failure.
        if (targetSensor != null) {
            OneShotSensorListener sensorListener = new OneShotSensorListener(this, sensorManager, targetSensor, result);
            // Registration asks for the UI delivery rate, but only the first event is used before
            // the listener unregisters itself.
            sensorManager.registerListener(sensorListener, targetSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            result.complete(null);
        }
        return result;
    }

    public SensorHub(Context context) {
        this.context = context;
    }

    public Cancelable<JSONObject> fetchLocation(boolean locationEnabled) {
        // When location is disabled, the result is an already completed task holding null, not a
        // failed task.
        if (!locationEnabled) {
            SdkUtils.logInfo("Do not use location information this ad.");
            return SdkUtils.completedTask(null);
        }
        try {
            // Looks up the location class by name so that a missing library becomes a failed task
            // rather than a class-loading error inside LocationFetcher.
            Class.forName("com.google.android.gms.location.LocationServices");
            return (new LocationFetcher()).fetchLocation(this.context);
        } catch (ClassNotFoundException e) {
            return SdkUtils.failedTask(e);
        }
    }
}
