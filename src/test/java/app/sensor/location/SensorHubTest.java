/*
 * Checks SensorHub's one-shot reads of device orientation and of the last known location, using
 * Robolectric's shadow SensorManager and LocationManager. Each fetch returns a Cancelable that is
 * a Deferred underneath. valueOf and errorOf cast it and capture whatever onSuccess or onFailure
 * delivers before the call returns. An orientation read needs one event from the accelerometer and
 * one from the magnetometer, sent through the shadow to the registered listeners. A location read
 * returns the last fix once coarse location permission has been granted.
 */
package app.sensor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.task.Cancelable;
import app.task.Deferred;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorHubTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /**
     * Registers a shadow sensor of the given type so getDefaultSensor can find it.
     */
    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    /**
     * Builds a reading with the given values and delivers it to the listeners registered for that
     * sensor.
     */
    private void send(Sensor sensor, float... values) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build();
        shadowOf(sensors).sendSensorEventToListeners(event, sensor);
    }

    private static <T> T valueOf(Cancelable<T> task) {
        AtomicReference<T> out = new AtomicReference<>();
        ((Deferred<T>) task).onSuccess(out::set);
        return out.get();
    }

    private static <T> Throwable errorOf(Cancelable<T> task) {
        AtomicReference<Throwable> out = new AtomicReference<>();
        ((Deferred<T>) task).onFailure(out::set);
        return out.get();
    }

    @Test
    public void orientationReadResolvesOnceFromOneReadingOfEachSensor() throws Exception {
        Sensor accel = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = addSensor(Sensor.TYPE_MAGNETIC_FIELD);

        Cancelable<JSONObject> task = new SensorHub(app).fetchOrientation();
        // No reading has arrived yet, so the task is still pending.
        assertTrue(((Deferred<JSONObject>) task).isPending());
        // device flat, screen up, top pointing north: yaw, pitch and roll are all 0
        send(accel, 0f, 0f, 9.81f);
        // H = E x A = (196.2, 0, 0) lies on x, and north, A x H, lies on +y, so the rotation
        // matrix is the identity and every angle is 0.
        send(magnet, 0f, 20f, -40f);

        JSONObject value = valueOf(task);
        assertEquals(0.0, value.getDouble("yaw"), 1e-3);
        assertEquals(0.0, value.getDouble("pitch"), 1e-3);
        assertEquals(0.0, value.getDouble("roll"), 1e-3);
        // each one-shot listener unregistered itself after its reading
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void orientationReadRejectsWhenASensorIsMissing() {
        // Only the accelerometer exists, so the magnetometer can never report.
        addSensor(Sensor.TYPE_ACCELEROMETER);

        Cancelable<JSONObject> task = new SensorHub(app).fetchOrientation();
        Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        send(accel, 0f, 0f, 9.81f);

        // A missing sensor fails the read with this message instead of leaving it pending.
        assertEquals("Failed to get the sensor values.", errorOf(task).getMessage());
    }

    @Test
    public void orientationReadRejectsInFreeFall() {
        Sensor accel = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = addSensor(Sensor.TYPE_MAGNETIC_FIELD);

        Cancelable<JSONObject> task = new SensorHub(app).fetchOrientation();
        // A zero acceleration gives no gravity direction, so SensorManager.getRotationMatrix
        // returns false and the read fails.
        send(accel, 0f, 0f, 0f);
        send(magnet, 0f, 20f, -40f);

        assertEquals("Failed to getRotationMatrix.", errorOf(task).getMessage());
    }

    @Test
    public void locationReadResolvesWithTheLastFixAndRejectsWithoutPermission() throws Exception {
        SensorHub hub = new SensorHub(app);
        // Before any permission is granted, fetchLocation(false) resolves with null and
        // fetchLocation(true) fails.
        assertNull(valueOf(hub.fetchLocation(false)));
        assertEquals("Permission denied.", errorOf(hub.fetchLocation(true)).getMessage());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.68);
        fix.setLongitude(139.76);
        fix.setTime(1000L);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Cancelable<JSONObject> task = hub.fetchLocation(true);
        // Idling the main looper runs anything the read posted there before its value is read.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject value = valueOf(task);
        assertEquals(35.68, value.getDouble("lat"), 1e-9);
        assertEquals(139.76, value.getDouble("lng"), 1e-9);
    }
}
