/*
 * Pairs a Context with a callback for AdIdFetchTask; RequestCallback declares no methods, so the
 * task casts it to AdIdHandler.
 */
package ads.identifier;

import android.content.Context;

public class AdIdRequest {
  public Context context;
  public RequestCallback callback;

  public AdIdRequest(Context context, RequestCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  public static Context getContext(AdIdRequest request) {
    return request.context;
  }

  public interface RequestCallback {
  }
}
