/*
 * Builds a full-size WebView for an HTML ad, whose bridge commands go through a WebApiRouter over
 * the given tag. The constructor wires the chrome and page clients and enables JavaScript and file
 * access. When the package has no entry page yet, it unzips the package on a new thread, and the
 * result later reaches the JsBridge.
 */
package ad.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import jp.maio.sdk.android.HtmlBasedAdActivity;

@SuppressLint("ViewConstructor")
public class AdWebView extends WebView {
  public final WebApiRouter router;

  public AdWebView(final Context context, final AdVideoTag apiTarget, final AdSpaceRequest requestParams, final HtmlBasedAdActivity activity) {
    super(context);
    router = new WebApiRouter(apiTarget);
    setLayoutParams(new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ));
    setWebChromeClient(new AdChromeClient(this, activity));
    setWebViewClient(new AdWebViewClient(this));
    getSettings().setJavaScriptEnabled(true);
    getSettings().setAllowFileAccess(true);
    JsBridge __jsBridge = new JsBridge(this);
    // The cast requires the request parameters to be an HtmlAdPackage; any other type throws
    // ClassCastException here.
    HtmlAdPackage __htmlAdPackage = (HtmlAdPackage) requestParams;
    // Unpack the HTML package in the background unless its entry page is already known
    if (__htmlAdPackage.indexUrl == null) {
      (new Thread(new HtmlUnpackTask(__htmlAdPackage, __jsBridge))).start();
    }
  }

  public static WebApiRouter getApiRouter(AdWebView __outer) {
    return __outer.router;
  }
}
