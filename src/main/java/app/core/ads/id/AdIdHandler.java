package app.core.ads.id;

import ads.identifier.AdIdRequest;

/**
 * The callback an AdIdRequest carries: AdIdFetchTask reports the looked-up advertising id, or that there
 * is none.
 */
public interface AdIdHandler extends AdIdRequest.RequestCallback {
    void onAdIdReceived(String advertisingId);

    void onAdIdFailed();
}
