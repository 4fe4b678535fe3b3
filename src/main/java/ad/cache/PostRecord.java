/*
 * Serializable record of one queued view-log request: its zone, rewarded flag, session,
 * form-encoded POST body, whether it was accepted, and creation time.
 */
package ad.cache;

import java.io.Serializable;
import java.util.Date;

public final class PostRecord implements Serializable {
  public String zoneId;
  public Boolean rewarded;
  public String sessionId;
  public String requestBody;
  /**
   * Set to true by PostRetryTask after a 200 response, so later passes do not resend the record.
   */
  public Boolean sent;
  public Date createdAt;

  public PostRecord(String eventId, String zoneId, String campaignId, String creativeId, Boolean rewarded, String sessionId, String requestBody, Boolean sent, Date createdAt) {
    this.zoneId = zoneId;
    this.rewarded = rewarded;
    this.sessionId = sessionId;
    this.requestBody = requestBody;
    this.sent = sent;
    this.createdAt = createdAt;
  }
}
