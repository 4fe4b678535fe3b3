/*
 * Turns a pair of accelerometer and magnetometer readings into device orientation angles and
 * settles a JSON Deferred with them. It builds a rotation matrix from the two vectors and derives
 * yaw, pitch and roll from that matrix. It fails the Deferred if either reading is missing or if
 * no matrix can be computed.
 */
package app.sensor.location;

import android.hardware.SensorManager;

import app.task.Callback;
import app.task.Deferred;
import app.task.Joinable;
import app.task.Tuple2;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationListener implements Callback<Tuple2<float[], float[]>> {
    public final Joinable<JSONObject> callback;

    public void accept(Tuple2<float[], float[]> argument) {
        // A null reading comes from readSensor when the device has no such sensor, or when the
        // event held more than three values.
        if (argument.first == null || argument.second == null) {
            ((Deferred) this.callback).fail(new Exception("Failed to get the sensor values."));
            return;
        }

        final float[] rotationMatrix = new float[9];
        final float[] accel = new float[3];
        final float[] geomagnetic = new float[3];
        final float[] orientation = new float[3];
        // Only the first three components of each vector are copied, which is the size
        // getRotationMatrix takes for gravity and geomagnetic input.
        System.arraycopy(argument.first, 0, accel, 0, 3);
        System.arraycopy(argument.second, 0, geomagnetic, 0, 3);

        // getRotationMatrix returns false when the two vectors cannot give a matrix, for example
        // when measured gravity is near zero in free fall.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accel, geomagnetic)) {
            ((Deferred) this.callback).fail(new Exception("Failed to getRotationMatrix."));
            return;
        }

        // The angles are written in radians: index 0 is azimuth (stored as yaw), 1 is pitch and 2
        // is roll.
        SensorManager.getOrientation(rotationMatrix, orientation);
        try {
            JSONObject obj = new JSONObject();
            obj.put("yaw", orientation[0]);
            obj.put("pitch", orientation[1]);
            obj.put("roll", orientation[2]);
            ((Deferred) this.callback).complete(obj);
        } catch (JSONException e) {
            ((Deferred) this.callback).fail(e.getCause());
        }
    }

    public OrientationListener(SensorHub sensorHub, Joinable<JSONObject> callback) {
        this.callback = callback;
    }
}
