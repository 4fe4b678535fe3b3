/*
 * Callable that builds a query URI for a fixed spot-environment endpoint and returns the parsed
 * response. The endpoint is split into scheme, host, optional port and path, then rebuilt with
 * Uri.Builder. Query parameters are appended: the wrapped request's ids, device details from the
 * DeviceInfo singleton and the test-mode flag. The URI string is read and parsed through
 * CrashReporter helpers. A MalformedURLException is logged as a warning and rethrown as
 * AdException with ErrorCode.PARAM.
 */
package ad.display;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import common.logging.CrashReporter;

public final class SpotEnvironmentFetcher implements Callable<String> {
  public final AdRequest2 ad;

  public SpotEnvironmentFetcher(AdRequest2 owner, final AdRequest2 ad) {
    this.ad = ad;
  }

  @Override
  public final String call() throws AdException {
    final AdRequest2 req = ad;
    final String endpoint = "https://spcdnresource-akcf.i-mobile.co.jp/app/apiRich/ad_spot_environment.ashx";
    try {
      URL url = new URL(endpoint);
      String protocol = url.getProtocol();
      String host = url.getHost();
      int port = url.getPort();
      String path = url.getPath();

      Uri.Builder builder = new Uri.Builder();
      builder.scheme(protocol);
      // URL.getPort returns -1 when no port is written, so only an explicit port such as 8443
      // becomes host:8443. This endpoint has none, so it gives the host alone.
      if (port > 0) {
        builder.encodedAuthority(host + ":" + Integer.toString(port));
      } else {
        builder.encodedAuthority(host);
      }
      builder.path(path);

      // pid, mid and asid come from the wrapped request. appendQueryParameter percent-encodes each
      // value.
      builder.appendQueryParameter("pid", req.getPid());
      builder.appendQueryParameter("mid", req.getMid());
      builder.appendQueryParameter("asid", req.getAsid());
      // Device information
      builder.appendQueryParameter("spt", DeviceInfo.instance.spt);
      builder.appendQueryParameter("appid", DeviceInfo.instance.appId);
      builder.appendQueryParameter("sdkv", DeviceInfo.instance.sdkVersion);
      builder.appendQueryParameter("lang", DeviceInfo.instance.language);
      builder.appendQueryParameter("os", DeviceInfo.instance.os);
      builder.appendQueryParameter("nk", DeviceInfo.instance.networkKey);
      builder.appendQueryParameter("dvbrand", DeviceInfo.instance.deviceBrand);
      builder.appendQueryParameter("dvname", DeviceInfo.instance.deviceName);
      // gaid is left out when it is null or empty.
      if (DeviceInfo.instance.gaid != null && !DeviceInfo.instance.gaid.equals("")) {
        builder.appendQueryParameter("gaid", DeviceInfo.instance.gaid);
      }
      // Numbers are written with toString, so a pixel ratio of 2.0 becomes dpr=2.0 and a width of
      // 1080 becomes dpw=1080.
      builder.appendQueryParameter("dpr", Float.toString(DeviceInfo.instance.pixelRatio));
      builder.appendQueryParameter("dpw", Integer.toString(DeviceInfo.instance.screenWidth));
      builder.appendQueryParameter("dph", Integer.toString(DeviceInfo.instance.screenHeight));
      // Location is sent only when both values are strictly positive. 35.6 and 139.7 are sent, but
      // a negative latitude or 0 and 0 leaves out both lat and lng.
      if (DeviceInfo.instance.latitude > 0 && DeviceInfo.instance.longitude > 0) {
        builder.appendQueryParameter("lat", Double.toString(DeviceInfo.instance.latitude));
        builder.appendQueryParameter("lng", Double.toString(DeviceInfo.instance.longitude));
      }
      // Test mode settings
      builder.appendQueryParameter("test", Boolean.toString(AdRequestParams.instance.testMode));

      String uri = builder.toString();
      // network connection
      return CrashReporter.parseResponse(CrashReporter.readUrl(uri));
    } catch (MalformedURLException e) {
      new StringBuilder().append("url MalformedURLException.").append(endpoint);
      final String msg = "Network request uri format error.";
      CrashReporter.logWarning(msg, "");
      throw new AdException(ErrorCode.PARAM);
    }

  }
}
