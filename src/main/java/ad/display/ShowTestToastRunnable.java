/*
 * When run, shows a long Toast on the shared AdRequestParams context. Its text is a fixed
 * test-mode header, then the error, then the owner's spot id on a new line.
 */
package ad.display;

import android.widget.Toast;

import util.text.TextBuilder;

public final class ShowTestToastRunnable implements Runnable {
  public final PlayerStateListener holder;
  public final ErrorCode error;

  public ShowTestToastRunnable(
      final PlayerStateListener holder,
      final ErrorCode error) {
    this.holder = holder;
    this.error = error;
  }

  @Override
  public final void run() {
    Toast.makeText(
        AdRequestParams.instance.context,
        TextBuilder.newBuilder("i-mobile Test Mode Message \n[error] ").append(error)
            .append("\n[spot id] ").append(holder.owner.spotId)
            .toString(),
        Toast.LENGTH_LONG).show();
  }
}
