/*
 * Empty class that declares no members.
 */
package ad.view2;

public class VideoAdSupport {
}
