/*
 * Runnable that hands the request's stored URL and HTML content to the controller's renderer as
 * text/html in UTF-8.
 */
package ad.display;

public final class HtmlLoadTask implements Runnable
{
	public final AdController controller;
	public final AdRequest2 request;

	public HtmlLoadTask(AdController controller, AdRequest2 request)
	{
		this.controller = controller;
		this.request = request;
	}

	@Override public final void run()
	{
		controller.htmlRenderer.loadData(request.url, request.content, "text/html", "utf-8");
	}
}
