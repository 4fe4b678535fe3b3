/*
 * Load options: an enabled flag and a retry count, which defaults to one.
 */
package ad.display;

/**
 * 広告のロード設定
 */
public class LoadSettings
{
	public Boolean enabled = true;

	public int retryCount = 1;
}
