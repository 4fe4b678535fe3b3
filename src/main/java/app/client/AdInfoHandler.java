package app.client;

import app.ad.fullboard.AdInfoListener;

/**
 * The app side's information listener of a native ad.
 */
public interface AdInfoHandler extends AdInfoListener {
}
