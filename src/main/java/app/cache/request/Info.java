/*
 * Immutable bundle of a token string, a SessionState and a name; RequestFactory.createInfo fills
 * it from the VerificationManager.
 */
package app.cache.request;

import ad.session.SessionState;

public class Info {
    public final String token;
    public final SessionState keyInfo;
    public final String name;

    public Info(String token, SessionState keyInfo, String name) {
        this.token = token;
        this.keyInfo = keyInfo;
        this.name = name;
    }
}
