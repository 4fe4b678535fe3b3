/*
 * Fetches a template from a URL and stores the URL and fetched text on the owner's request,
 * logging the outcome either way.
 */
package ad.display;

import common.logging.CrashReporter;

public final class TemplateLoadTask implements Runnable
{
	public final AdHolder owner;
	public final String url;
	
	public @Override void run()
	{
		try
		{
			// テンプレートを取得
			String content = CrashReporter.readUrl(url);
			owner.request.url = url;
			owner.request.content = content;
		
			new StringBuilder().append("templateRequestUrl :").append(url);
			CrashReporter.log(null);
		}
		catch(AdException ex)
		{
			new StringBuilder().append("templateRequestUrl :").append(url);
			CrashReporter.log(ex);
		}
		finally
		{
			// Cleared in finally so the loading flag drops whether the fetch succeeds or throws.
			owner.request.loading.set(false);
		}
	}

	public TemplateLoadTask(AdHolder owner, String url)
	{
		this.owner = owner;
		this.url = url;
	}
}
