package com.ads.sdk.core.config.verification;

import java.util.List;

/**
 * One verification script: its URL, the vendor key and parameters (both or neither are used) and
 * the events that report on it.
 */
public class VerificationScript {
    public final String resourceUrl;
    public final String vendorKey;
    public final String parameters;
    public final List<VerificationEvent> events;

    public VerificationScript(String resourceUrl, String vendorKey, String parameters, List<VerificationEvent> events) {
        this.resourceUrl = resourceUrl;
        this.vendorKey = vendorKey;
        this.parameters = parameters;
        this.events = events;
    }
}
