package com.ads.sdk.core.config.verification;

/**
 * Status a verification event reports on.
 */
public enum VerificationStatus {
    verificationNotExecuted
}
