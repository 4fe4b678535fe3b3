package endpoints;

import android.net.Uri;

/**
 * Each call returns a new https builder (see HostUrlSource.base), so callers can add paths and queries without affecting
 * one another.
 */
public class HostUrls implements HostUrlSource {
	public Uri.Builder logUrl() {
		return HostUrlSource.base("log.adserver.example");
	}

	public Uri.Builder bidCheckUrl() {
		return HostUrlSource.base("bc2.adserver.example");
	}

	public Uri.Builder adCheckUrl() {
		return HostUrlSource.base("adchk.adserver.example");
	}

	public Uri.Builder adUrl() {
		return HostUrlSource.base("ad2.adserver.example");
	}
}
