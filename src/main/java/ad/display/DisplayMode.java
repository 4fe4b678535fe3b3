package ad.display;

/**
 * アドビューの表示モードを指定します。
 *
 */
public enum DisplayMode
{
	/** ダイアログ */
	DIALOG,

	/** インライン */
	INLINE;

	/**
	 * Constants carry no data, so each is identified only by its name.
	 */
	private DisplayMode()
	{
	}
}
