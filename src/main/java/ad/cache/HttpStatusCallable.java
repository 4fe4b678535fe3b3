/*
 * Sends a GET to the URL and returns the HTTP status code. It returns -1 for a malformed URL or
 * any IOException. TrackingController.resolveRedirect submits it to an executor and waits on the
 * result.
 */
package ad.cache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class HttpStatusCallable implements Callable<Integer>
{
    public final String url;

    public HttpStatusCallable(TrackingController tracker, String url)
    {
        this.url = url;
    }

    @Override
    public Integer call()
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            return Integer.valueOf(conn.getResponseCode());
        }
        catch (MalformedURLException e)
        {
            return Integer.valueOf(-1);
        }
        catch (IOException e)
        {
            return Integer.valueOf(-1);
        }
        finally
        {
            // The connection is released on every path, including the -1 returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
