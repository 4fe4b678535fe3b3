/*
 * Callable that fetches a URI and returns the parsed response. It logs a warning and returns null
 * when reading or parsing throws AdException.
 */
package ad.display;

import common.logging.CrashReporter;

import java.util.concurrent.Callable;

public final class UriFetchTask implements Callable<Object>
{
	public final String uri;

	public @Override Object call()
	{
		Object result = null;

		try
		{
			String str = CrashReporter.readUrl(uri);

			// リクエストを解析します。
			result = CrashReporter.parseResponse(str);
		}
		catch(AdException ex)
		{
			new StringBuilder().append("send uri:").append(uri);
			CrashReporter.logWarning("Network Imp Request send Error.", "");
			result = null;
		}

		return result;

	}

	public UriFetchTask(AdController controller, String uri)
	{
		this.uri = uri;
	}
}
