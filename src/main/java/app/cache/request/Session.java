/*
 * Immutable identity of one ad session (id, label, token, format and two flags), plus a mutable
 * closed flag that starts false. RequestFactory.createSession passes the bidding handshake and
 * test-ads flags as verbose and test.
 */
package app.cache.request;

import app.ad.AdFormat;

public class Session {
    public final String id;
    public final String label;
    public final String token;
    public final AdFormat format;
    public final boolean verbose;
    public final boolean test;
    public boolean closed = false;

    public Session(String id, String label, String token, AdFormat format, boolean verbose, boolean test) {
        this.id = id;
        this.label = label;
        this.token = token;
        this.format = format;
        this.verbose = verbose;
        this.test = test;
    }
}
