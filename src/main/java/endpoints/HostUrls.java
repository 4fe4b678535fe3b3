package endpoints;

import android.net.Uri;

/**
 * Each call returns a new https builder, so callers can add paths and queries without affecting
 * one another.
 */
public class HostUrls implements HostUrlSource {
	public Uri.Builder logUrl() {
		return new Uri.Builder().scheme("https").authority("log.adserver.example");
	}

	public Uri.Builder bidCheckUrl() {
		return new Uri.Builder().scheme("https").authority("bc2.adserver.example");
	}

	public Uri.Builder adCheckUrl() {
		return new Uri.Builder().scheme("https").authority("adchk.adserver.example");
	}

	public Uri.Builder adUrl() {
		return new Uri.Builder().scheme("https").authority("ad2.adserver.example");
	}
}
