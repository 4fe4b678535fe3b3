package app.ads;

/**
 * Set once the list download has started in this process; AdController.loadUrl returns at once
 * while it is set.
 */
public class UnitTest {
	public static boolean isTest;
}
