/*
 * Marker interface that adds nothing beyond the ad content type it extends.
 */
package app.ad.loader.callback;

import ad.model.AdContent;

public interface AdListener2 extends AdContent {
}
