/*
 * Starts an asynchronous last-known-location lookup through the fused location provider and
 * returns a Deferred that LocationCompleteListener settles later. Two problems are caught before
 * the request is issued: missing location permission, and a location library that lacks what this
 * code calls. Both fail the Deferred right away, so they reach the caller through the returned
 * task rather than as thrown errors.
 */
package app.sensor.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ad.cache.SdkUtils;

import app.task.Cancelable;
import app.task.Deferred;

import org.json.JSONObject;

public class LocationFetcher {
    /**
     * Holds the listener of the request in flight; LocationCompleteListener resets it to null when
     * that request finishes.
     */
    public OnCompleteListener<Location> listener;

    public Cancelable<JSONObject> fetchLocation(Context context) {
        Deferred<JSONObject> task = new Deferred<>();

        Exception error;
        boolean success;
        // The do-while(true) runs exactly once and serves as a block that break can leave. Each
        // path sets error and success before the shared failure handling below.
        do {
            // Either fine or coarse location permission is enough to continue.
            if (!(SdkUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    || SdkUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            )) {
                error = new Exception("Permission denied.");
                success = false;
                break;
            }

            try {
                this.listener = new LocationCompleteListener(this, task);
                @SuppressWarnings("deprecation")
                FusedLocationProviderClient client = LocationServices
                        .getFusedLocationProviderClient(context);
                Task<Location> t = client.getLastLocation();
                t.addOnCompleteListener(this.listener);
                success = true;
                error = null;
                break;
            } catch (NoSuchFieldError | NoClassDefFoundError | NoSuchMethodError e) {
                error = new Exception("Failed to get location.");
                success = false;
                break;
            }
        } while (true);

        if (!success) {
            task.fail(error);
        }
        // On success the task is still pending at this point and is settled later by the
        // completion listener.
        return task;
    }
}
