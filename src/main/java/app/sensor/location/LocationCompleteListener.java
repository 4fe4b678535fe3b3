/*
 * Receives the result of a last-known-location request and settles the pending Deferred. It
 * completes it with a JSON object holding latitude and longitude, or fails it. In every case it
 * then clears the fetcher's listener field.
 */
package app.sensor.location;

import android.location.Location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import app.task.Deferred;
import app.task.Joinable;

public class LocationCompleteListener implements OnCompleteListener<Location> {
    public final LocationFetcher fetcher;
    public final Joinable<JSONObject> callback;

    @Override
    public void onComplete(Task<Location> task) {
        // A successful task can still carry a null result, and that case fails the callback like
        // an unsuccessful task does.
        if (task.isSuccessful() && task.getResult() != null) {
            Location location = task.getResult();
            try {
                JSONObject result = new JSONObject();
                // The result has the shape {"lat": 35.68, "lng": 139.76}, with both values in
                // decimal degrees.
                result.put("lat", location.getLatitude());
                result.put("lng", location.getLongitude());
                ((Deferred) this.callback).complete(result);
            } catch (JSONException e) {
                ((Deferred) this.callback).fail(e.getCause());
            }
        } else {
            ((Deferred) this.callback).fail(new Exception("Failed to get location."));
        }

        // This runs on both the success and the failure path, so the fetcher drops its reference
        // to this listener once the request is settled.
        this.fetcher.listener = null;
    }

    public LocationCompleteListener(LocationFetcher fetcher, Joinable<JSONObject> callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }
}
