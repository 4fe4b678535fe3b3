/*
 * Turns bridge URLs from the ad page into actions on the tracking controller. The URL host names
 * the command, and the last path segment holds its JSON arguments. handleCommand returns true on
 * every path, so each URL passed to it counts as handled, including malformed ones and unknown
 * commands. Only loadAdInfo and sendRequest send a result back through the bridge under the
 * caller's __callbackId; the rest act and return without replying.
 */
package ad.cache;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebApiRouter {
  public final AdVideoTag target;

  public WebApiRouter(AdVideoTag aT) {
    target = aT;
  }

  // Dispatches a bridge call whose host is the command and whose last path segment is a JSON argument object
  @SuppressWarnings("SpellCheckingInspection")
  public boolean handleCommand(final JsBridge2 jsBridge, final String url) {
    final Uri __uri = Uri.parse(url);
    String __method = __uri.getHost();
    JSONObject __property = null;
    try {
      String path = __uri.getLastPathSegment();
      if (!TextUtils.isEmpty(path)) {
        __property = new JSONObject(path);
      }
    } catch (Exception __e) {
      return true;
    }
    // Calls without a JSON argument object are dropped, even for commands such as loadAdInfo that
    // read no arguments.
    if (__property == null) {
      return true;
    }
    String __callbackId = null;
    try {
      // A missing __callbackId stays null and is still passed on to invokeCallback.
      __callbackId = __property.getString("__callbackId");
    } catch (JSONException ignore) {
    }
    String __result = null;
    switch (__method) {
      case "closeAd":
        // A missing or non-boolean showEndCard drops the command; otherwise true goes to onEnd and
        // false to onClose.
        boolean __showEndCard;
        try {
          __showEndCard = __property.getBoolean("showEndCard");
        } catch (JSONException __e) {
          return true;
        }
        final TrackingController checkingMethod = (TrackingController) target;
        if (__showEndCard) {
          checkingMethod.settings.onEnd();
        } else {
          checkingMethod.settings.onClose();
        }
        return true;
      case "openStoreWithId":
        String storeId;
        try {
          storeId = __property.getString("id");
        } catch (JSONException e) {
          return true;
        }
        ((TrackingController) target).settings.openStore(storeId);
        return true;
      case "openClickUrl":
        String clickUrl;
        try {
          clickUrl = __property.getString("url");
        } catch (JSONException e) {
          return true;
        }
        TrackingController controller = (TrackingController) target;
        // A click is processed only when no earlier click-tracking thread is still alive, so taps
        // during a running request are ignored.
        if (controller.worker == null || !controller.worker.isAlive()) {
          String trackUrl;
          try {
            URL urlClass = new URL(clickUrl);
            // The query is rebuilt by buildQuery and reattached after the part before the first
            // question mark; for example, x?a=1 becomes x? followed by buildQuery's output. An
            // unparsable URL is kept whole.
            String param = controller.buildQuery(urlClass.getQuery());
            trackUrl = clickUrl.split("\\?")[0] + "?" + param;
          } catch (MalformedURLException ignore) {
            trackUrl = clickUrl;
          }
          trackUrl = String.format("%s&ad_deliver_test=%s&vt=%s", trackUrl, ((AdRequestParams) controller.requestParams).deliverTest, controller.viewTokens.getToken());
          // cd carries the MD5 hex of the whole encoded query built so far, so it must be appended
          // last.
          trackUrl = String.format("%s&cd=%s", trackUrl, Md5Util.md5Hex(Uri.parse(trackUrl).getEncodedQuery()));
          String clickTrackUrl = ((AdController) controller.ad).clickTrackingUrl;
          // With a click tracking URL, the request goes through a ClickTrackTask thread; without
          // one, the built URL goes straight to onUrl.
          if (clickTrackUrl != null && !clickTrackUrl.equals("")) {
            try {
              controller.worker = new Thread(new ClickTrackTask(controller, trackUrl));
              controller.worker.start();
            } catch (Exception e) {
              return true;
            }
          } else {
            controller.settings.onUrl(trackUrl);
          }
        }
        return true;
      case "sendRequestForClickUrl":
        String trackUrl;
        try {
          trackUrl = __property.getString("url");
        } catch (JSONException e) {
          return true;
        }
        ((TrackingController) target).openTrackingUrl(trackUrl);
        return true;
      case "requestOrientation": {
        int orientationNumber;
        try {
          orientationNumber = __property.getInt("orientation");
        } catch (JSONException e) {
          return true;
        }
        // Orientation 1 maps to PORTRAIT, 3 to USER, and any other number, including 2, to
        // LANDSCAPE.
        ScreenOrientation targetOrientation = ScreenOrientation.LANDSCAPE;
        switch (orientationNumber) {
          case 1:
            targetOrientation = ScreenOrientation.PORTRAIT;
            break;
          case 3:
            targetOrientation = ScreenOrientation.USER;
            break;
        }
        ((TrackingController) target).settings.notifyAd(targetOrientation);
        return true;
      }
      case "loadAdInfo":
        __result = ((TrackingController) target).buildJson();
        if (__result == null) {
          return true;
        }
        break;
      case "sendRequest":
        String requestUrl;
        try {
          requestUrl = __property.getString("url");
        } catch (JSONException e) {
          return true;
        }
        requestUrl = String.valueOf(((TrackingController) target).resolveRedirect(requestUrl));
        __result = requestUrl;
        break;
      case "sendViewLog":
        String property;
        try {
          property = __property.getString("queryString");
        } catch (JSONException e) {
          return true;
        }
        // A NoSuchElementException or NumberFormatException while reading the two keys drops the
        // log.
        QueryParams queryParams = new QueryParams(property);
        boolean isSkipped;
        float viewTime;
        try {
          String viewCompleted = queryParams.get("view_completed");
          // parseBoolean treats anything but true (in any case) as false; for example,
          // view_completed=yes counts as skipped.
          isSkipped = !Boolean.parseBoolean(viewCompleted);
          String viewTimeStr = queryParams.get("view_time");
          viewTime = Float.parseFloat(viewTimeStr);
        } catch (NoSuchElementException e) {
          return true;
        } catch (NumberFormatException e) {
          return true;
        }
        ((TrackingController) target).reportView(property, isSkipped, viewTime);
        return true;
      default:
        return true;
    }
    // Reached only by loadAdInfo and sendRequest; every other path has already returned.
    jsBridge.invokeCallback(__callbackId, __result);
    return true;
  }
}
