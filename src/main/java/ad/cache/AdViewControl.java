/*
 * Operations an ad display exposes: closing, end card, errors, playback control, sound, opening
 * URLs and messages, plus reading its status as an int.
 */
package ad.cache;

public interface AdViewControl {
  void closeAd();

  void showEndCard();

  void showError(AdErrorType errorType);

  int getAdStatus();

  void skipVideo();

  void openUrl(String url);

  void pausePlayback();

  void resumePlayback();

  void setSoundEnabled(Boolean isOn);

  void showMessage(String message);
}
