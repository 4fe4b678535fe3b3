/*
 * Click handler that shows the wrapped ad's loader whenever the attached view is tapped.
 */
package app.ad;

import android.view.View;

public class AdClickListener implements View.OnClickListener {

  public final AdLoaderWrapper ad;

  public AdClickListener(AdLoaderWrapper ad) {
    this.ad = ad;
  }

  @Override
  public void onClick(View v) {
    this.ad.loader.show();
  }
}
