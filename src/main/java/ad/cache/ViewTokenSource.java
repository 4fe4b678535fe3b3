package ad.cache;

import java.util.UUID;

/**
 * The token of one ad view (sent as "vt"); a view log with a token already kept is not added again.
 */
public class ViewTokenSource {
    public final String token = UUID.randomUUID().toString();

    public String getToken() {
        return token;
    }
}
