package endpoints;

import android.net.Uri;

/**
 * The SDK's hosts. A host can be pointed elsewhere with the system property
 * "endpoints.host.&lt;host name&gt;" set to "address:port"; it is then reached over plain http
 * (the local stand-in server of the tests sets these).
 */
public interface HostUrlSource {
	Uri.Builder logUrl();

	Uri.Builder bidCheckUrl();

	Uri.Builder adCheckUrl();

	Uri.Builder adUrl();

	static Uri.Builder base(String host) {
		String local = System.getProperty("endpoints.host." + host);
		if (local != null) {
			return new Uri.Builder().scheme("http").encodedAuthority(local);
		}
		return new Uri.Builder().scheme("https").authority(host);
	}
}
