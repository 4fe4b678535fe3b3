package com.ads.sdk.core.config.verification;

import app.config.measurement.ImpressionType;

import java.util.List;

/**
 * Verification part of an ad: the scripts to load into its measurement session, the custom
 * reference data and when the impression counts.
 */
public class ImpressionConfig {
    public final List<VerificationScript> verificationScripts;
    public final String customReferenceData;
    public final ImpressionType impressionType;

    public ImpressionConfig(List<VerificationScript> verificationScripts, String customReferenceData, ImpressionType impressionType) {
        this.verificationScripts = verificationScripts;
        this.customReferenceData = customReferenceData;
        this.impressionType = impressionType;
    }
}
