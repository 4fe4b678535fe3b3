package com.ads.sdk.core.config.verification;

/**
 * A report URL of a verification script, sent with "[REASON]" filled in when its status applies.
 */
public class VerificationEvent {
    public final VerificationStatus status;
    public final String reasonTemplate;

    public VerificationEvent(VerificationStatus status, String reasonTemplate) {
        this.status = status;
        this.reasonTemplate = reasonTemplate;
    }
}
