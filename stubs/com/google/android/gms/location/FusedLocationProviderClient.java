// Stand-in for Play services' com.google.android.gms.location.FusedLocationProviderClient: the last
// location is the newest last known fix of the platform's LocationManager (GPS, network, passive).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskImpl;

public class FusedLocationProviderClient {
    public final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Completes at once: with null when there is no fix, failed without location permission. */
    public Task<Location> getLastLocation() {
        TaskImpl<Location> task = new TaskImpl<>();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            if (manager != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                        LocationManager.PASSIVE_PROVIDER}) {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                        newest = fix;
                    }
                }
            }
            task.setResult(newest);
        } catch (SecurityException | IllegalArgumentException e) {
            task.setException(e);
        }
        return task;
    }
}
