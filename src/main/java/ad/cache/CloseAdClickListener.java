/*
 * Click handler that asks the ad page to close itself by evaluating a JavaScript snippet in the
 * web view of the reveal task's activity.
 */
package ad.cache;

import android.view.View;

import jp.maio.sdk.android.HtmlBasedAdActivity;

public class CloseAdClickListener implements View.OnClickListener {
  public final AdViewRevealTask holder;

  public CloseAdClickListener(AdViewRevealTask wrapper) {
    holder = wrapper;
  }

  @Override
  public void onClick(final View view) {
    String js = String.format("javascript:setTimeout(Maio.closeAd(true), 0);");
    HtmlBasedAdActivity.getWebView(holder.activity).evaluateJavascript(js, null);
  }
}
