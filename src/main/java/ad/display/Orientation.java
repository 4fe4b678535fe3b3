package ad.display;

/**
 * アドビューの向きを指定します。
 *
 */
public enum Orientation
{
	/** 自動 */
	AUTO,

	/** 縦向き */
	PORTRAIT,

	/** 横向き */
	LANDSCAPE;

	/**
	 * Constants carry no data, so each is identified only by its name.
	 */
	private Orientation()
	{
	}
}
