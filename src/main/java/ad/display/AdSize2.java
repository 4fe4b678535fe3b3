/*
 * Fixed ad slot sizes, each carrying the width and height given in its constant.
 */
package ad.display;

public enum AdSize2
{
	/** 320x50 */
	BUNNER(320, 50),

	/** 320x100 */
	LARGE_BANNER(320, 100),

	/** 300x250 */
	MEDIUM_RECTANGLE(300, 250);

	public final int width;
	public final int height;

	private AdSize2(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
