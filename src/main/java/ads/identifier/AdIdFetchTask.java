/*
 * Fetches the device advertising id from Play services on a background thread and reports it to
 * the request's callback. doInBackground turns every failure, including a lookup that left no
 * Info, into a null result. onPostExecute, run on the main thread, stores a non-null id through
 * AdIdStorage before calling onAdIdReceived, and otherwise calls onAdIdFailed. With a null
 * callback it neither stores nor reports anything.
 */
package ads.identifier;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import ads.format.storage.AdIdStorage;
import app.core.ads.id.AdIdHandler;

public class AdIdFetchTask extends AsyncTask<Void, Void, String> {
  public final AdIdRequest request;

  public AdIdFetchTask(AdIdRequest request) {
    this.request = request;
  }

  @Override public String doInBackground(Void... params) {
    AdvertisingIdClient.Info adInfo = null;
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AdIdRequest.getContext(request).getApplicationContext());
    } catch (GooglePlayServicesNotAvailableException e) {
      e.printStackTrace();
    } catch (GooglePlayServicesRepairableException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    String googleId = null;
    try {
      // When the lookup above threw, adInfo is still null and this call throws too; the catch
      // leaves googleId null, which onPostExecute treats as failure.
      googleId = adInfo.getId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return googleId;
  }

  @Override public void onPostExecute(String googleId) {
    if (request.callback == null) {
      return;
    }

    // the registered callback is expected to be an AdIdHandler
    if (googleId != null) {
      AdIdStorage.saveAdvertisingId(AdIdRequest.getContext(request), googleId);
      ((AdIdHandler) request.callback).onAdIdReceived(googleId);
    } else {
      ((AdIdHandler) request.callback).onAdIdFailed();
    }
  }
}
