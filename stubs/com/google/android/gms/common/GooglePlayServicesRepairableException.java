// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesRepairableException.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public final int connectionStatusCode;

    /**
     * Unlike Play services, this stub carries no Intent, so no recovery activity can be started
     * from it.
     */
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }
}
