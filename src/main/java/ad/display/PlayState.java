/*
 * Play states of an ad request, such as START once spot loading has finished.
 */
package ad.display;

public enum PlayState {
  NONE,
  LODING,
  START,
  PAUSE,
  STOP,
  ERROR;
}
