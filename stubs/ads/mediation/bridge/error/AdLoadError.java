// Stand-in for the Criteo SDK's load error (ads.mediation.bridge.error.AdLoadError): the values the
// mediation forwarders map to Google Mobile Ads error codes.
package ads.mediation.bridge.error;

public enum AdLoadError {
    INTERNAL_ERROR,
    INVALID_REQUEST,
    NETWORK_ERROR,
    NO_FILL
}
