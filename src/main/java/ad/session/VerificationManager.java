/*
 * Manages the OMID SDK lifecycle and builds one verification session per impression. Media
 * configuration changes arrive through onChange and are posted to the main-thread handler as a
 * SessionUpdateTask. handleSessionEvent stores the latest OmsdkFeature, queues an event for an
 * uncached OMID JS library URL, then activates the SDK and creates the partner, moving state from
 * INACTIVE to ACTIVE or ERROR. createSessionImpression requires ACTIVE state, the cached library
 * and the partner, and chains verification resources, session context, configuration, session and
 * event objects through SdkReflector. Failures are logged and reported to each script's
 * not-executed event URLs through reportError.
 */
package ad.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ad.AdLogger;
import app.ad.CreativeType;
import ad.core.AdDispatcher;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.cache.file.ChangeListener;
import ad.config.AdConfig;
import com.ads.sdk.core.config.verification.ImpressionConfig;
import com.ads.sdk.core.config.verification.VerificationEvent;
import com.ads.sdk.core.config.verification.VerificationScript;
import com.ads.sdk.core.config.verification.VerificationStatus;
import app.sdk.ad.core.tasks.EventDispatcher;
import com.ads.sdk.core.event.QueuedEvent;
import ads.media.MediaConfig;
import ads.media.OmsdkFeature;
import app.resource.CacheStore;
import app.util.Result;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VerificationManager implements ChangeListener, SessionImpression.Listener {

    /**
     * Reason codes substituted for [REASON] in verification event templates; e.g.
     * ERROR_DURING_RESOURCE_LOAD puts "3" into the report URL.
     */
    public enum SessionError {

        VERIFICATION_RESOURCE_REJECTED(1),
        VERIFICATION_NOT_SUPPORTED(2),
        ERROR_DURING_RESOURCE_LOAD(3);

        public final int code;

        SessionError(final int code) {
            this.code = code;
        }
    }

    /**
     * Guards state; getState and handleSessionEvent read and write state under it.
     */
    public final Object stateLock = new Object();
    public final Context context;
    /**
     * Bound to the main looper, so SessionUpdateTask, and with it handleSessionEvent, runs on the
     * main thread.
     */
    public final Handler handler;
    public final CacheStore scriptLoader;
    public final AdDispatcher reporter;
    public final AdLogger errorLogger;
    /**
     * Latest OMID feature settings. It is null until an update carrying an omsdk feature arrives,
     * and createSessionImpression returns null while it is null.
     */
    public OmsdkFeature currentConfig;
    /**
     * Partner object from createPartner, set just before state becomes ACTIVE.
     */
    public Object partner;
    public SessionState state;

    public VerificationManager(final Context context, final CacheStore scriptLoader, final AdDispatcher reporter,
                               final AdLogger errorLogger) {
        this.context = context;
        this.scriptLoader = scriptLoader;
        this.reporter = reporter;
        this.errorLogger = errorLogger;
        this.handler = new Handler(Looper.getMainLooper());
        this.currentConfig = null;
        this.partner = null;
        // NO_SDK is terminal, because handleSessionEvent only activates from INACTIVE.
        this.state = SdkReflector.available ? SessionState.INACTIVE : SessionState.NO_SDK;
    }

    /**
     * Returns null in every failure case. A missing impression config or disabled OMSDK returns
     * null silently; every later failure is logged and reported through reportError with a reason
     * code before returning null.
     */
    public SessionImpression createSessionImpression(final AdConfig adConfig) {
        if (adConfig.moatInfo == null || adConfig.moatInfo.impressionConfig == null) return null;
        final ImpressionConfig impressionConfig = adConfig.moatInfo.impressionConfig;
        if (this.currentConfig == null || !this.currentConfig.enableOmsdk) return null;
        if (!SdkReflector.available) {
            reportError(SessionError.VERIFICATION_NOT_SUPPORTED, impressionConfig, new AdError2(AdErrorCode.OMID_SDK_NOT_FOUND));
            return null;
        }
        // Activation happens asynchronously in handleSessionEvent, so calls made before it
        // completes, or after it failed, land here.
        if (getState() != SessionState.ACTIVE) {
            reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, new AdError2(AdErrorCode.OMID_SDK_IS_NOT_ACTIVE));
            return null;
        }
        // The OMID JS library must already be cached under the configured URL; its text becomes
        // the script passed to the session context.
        final String omidJsScript = scriptLoader.getValue(this.currentConfig.omidJsLibUrl);
        if (omidJsScript == null) {
            reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, new AdError2(AdErrorCode.OMID_JS_LIB_NOT_FOUND));
            return null;
        }
        if (this.partner == null) {
            reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, new AdError2(AdErrorCode.OMID_PARTNER_OBJECT_NOT_FOUND));
            return null;
        }
        final List<Object> verificationScripts = new ArrayList<>();
        // Each script becomes one verification resource, and a single malformed URL or failed
        // factory call abandons the whole session. An empty list yields a context with no
        // verification resources.
        for (VerificationScript verificationScript : impressionConfig.verificationScripts) {
            URL verificationUrl;
            try {
                verificationUrl = new URL(verificationScript.resourceUrl);
            } catch (MalformedURLException e) {
                final AdError2 error = new AdError2(AdErrorCode.OMID_VERIFICATION_URL_IS_MALFORMED, e);
                reportError(SessionError.VERIFICATION_RESOURCE_REJECTED, impressionConfig, error);
                return null;
            }
            final Result<?> result;
            // The parameterised factory is used only when both vendorKey and parameters are set;
            // e.g. a vendorKey with null parameters falls back to the URL-only factory.
            if (verificationScript.vendorKey != null && verificationScript.parameters != null) {
                result = SdkReflector.invokeMethod(SdkReflector.createVerificationScriptWithParametersMethod,
                        SdkReflector.verificationScriptResourceClass, null,
                        verificationScript.vendorKey, verificationUrl, verificationScript.parameters);
            } else {
                result = SdkReflector.invokeMethod(SdkReflector.createVerificationScriptWithoutParametersMethod,
                        SdkReflector.verificationScriptResourceClass, null, verificationUrl);
            }
            if (!result.success) {
                reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, result.error);
                return null;
            }
            verificationScripts.add(result.value);
        }
        final String customReferenceData = impressionConfig.customReferenceData;
        // A static factory, called with the partner, the library text, the resources, the custom
        // reference data and a trailing null for the last String parameter.
        final Result<?> adSessionContextResult = SdkReflector.invokeMethod(SdkReflector.createNativeAdSessionContextMethod,
                SdkReflector.adSessionContextClass, null, this.partner, omidJsScript, verificationScripts, customReferenceData, null);
        if (!adSessionContextResult.success) {
            reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, adSessionContextResult.error);
            return null;
        }
        final Object adSessionContext = adSessionContextResult.value;
        final Object impressionType;
        // impression type ordinals 4, 5 and 7 map to the OMID onePixel, viewable and other types
        switch(impressionConfig.impressionType.ordinal()) {
            case 4: {
                impressionType = SdkReflector.onePixelImpression;
                break;
            }
            case 5: {
                impressionType = SdkReflector.viewableImpression;
                break;
            }
            case 7: {
                impressionType = SdkReflector.otherImpression;
                break;
            }
            default: {
                reportError(SessionError.VERIFICATION_NOT_SUPPORTED, impressionConfig, new AdError2(AdErrorCode.OMID_UNSUPPORTED_IMPRESSION_TYPE));
                return null;
            }
        }
        final Result<?> adSessionConfigurationResult;
        // creative type ordinal 1 is set up as a video session, ordinal 2 as a native display session
        switch (adConfig.creativeType.ordinal()) {
            // Video sessions give both impression and media events ownership to the native owner.
            case 1: {
                adSessionConfigurationResult = SdkReflector.createAdSessionConfiguration(SdkReflector.videoType, impressionType,
                        SdkReflector.nativeOwner, SdkReflector.nativeOwner, false);
                break;
            }
            // Native display sessions own impressions natively and set the media events owner to
            // none.
            case 2: {
                adSessionConfigurationResult = SdkReflector.createAdSessionConfiguration(SdkReflector.nativeDisplayType, impressionType,
                        SdkReflector.nativeOwner, SdkReflector.noneOwner, false);
                break;
            }
            default: {
                reportError(SessionError.VERIFICATION_NOT_SUPPORTED, impressionConfig, new AdError2(AdErrorCode.OMID_UNSUPPORTED_CREATIVE_TYPE));
                return null;
            }
        }
        if (!adSessionConfigurationResult.success) {
            reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, adSessionConfigurationResult.error);
            return null;
        }
        final Object configuration = adSessionConfigurationResult.value;
        // The explicit array is passed as the varargs array, so the call receives the
        // configuration and the context as two arguments.
        final Result<?> adSessionResult = SdkReflector.invokeMethod(SdkReflector.createAdSessionMethod,
                SdkReflector.adSessionClass, null, new Object[]{configuration, adSessionContext});
        if (!adSessionResult.success) {
            reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, adSessionResult.error);
            return null;
        }
        final Object adSession = adSessionResult.value;
        final Result<?> adEventsResult = SdkReflector.invokeMethod(SdkReflector.createAdEventsMethod,
                SdkReflector.adEventsClass, null, adSession);
        if (!adEventsResult.success) {
            reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, adEventsResult.error);
            return null;
        }
        final Object adEvents = adEventsResult.value;
        final Object mediaEvents;
        // MediaEvents are created only for movie creatives; all other creatives get a null
        // mediaEvents.
        if (adConfig.creativeType == CreativeType.MOVIE) {
            final Result<?> mediaEventsResult = SdkReflector.invokeMethod(SdkReflector.createMediaEventsMethod,
                    SdkReflector.mediaEventsClass, null, adSession);
            if (!mediaEventsResult.success) {
                reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, mediaEventsResult.error);
                return null;
            }
            mediaEvents = mediaEventsResult.value;
        } else {
            mediaEvents = null;
        }
        // The manager passes itself as the listener, so SessionImpression errors come back through
        // onError.
        return new SessionImpression(adSession, adEvents, mediaEvents, impressionConfig, this.errorLogger, this);
    }

    /**
     * Returns the SDK version string, or null when the SDK is absent or the call fails.
     */
    public String getVersion() {
        final Result<String> versionResult = SdkReflector.invokeMethod(SdkReflector.getVersionMethod, String.class, null);
        return versionResult.success ? versionResult.value : null;
    }

    @Override
    public void onChange(final MediaConfig media) {
        // Posting hands the update to the main thread and returns at once; the handler runs posted
        // updates in posting order.
        this.handler.post(new SessionUpdateTask(this, media));
    }

    /**
     * Logs e, then checks every event of every script. Where the status is
     * verificationNotExecuted, it replaces each "[REASON]" in the template with the error code and
     * enqueues the result; e.g. template "r=[REASON]" with VERIFICATION_RESOURCE_REJECTED becomes
     * "r=1". Events with any other status are skipped.
     */
    public final void reportError(final SessionError error, final ImpressionConfig config, final AdError2 e) {
        errorLogger.logError(e);
        for (VerificationScript verificationScript : config.verificationScripts) {
            for (VerificationEvent verificationEvent : verificationScript.events) {
                if (verificationEvent.status == VerificationStatus.verificationNotExecuted) {
                    final String reportUrl = verificationEvent.reasonTemplate.replace("[REASON]", Integer.toString(error.code));
                    this.reporter.enqueueAdLoad(reportUrl);
                }
            }
        }
    }

    /**
     * Every listener error is reported as ERROR_DURING_RESOURCE_LOAD.
     */
    public void onError(final AdError2 error, final ImpressionConfig impressionConfig) {
        reportError(SessionError.ERROR_DURING_RESOURCE_LOAD, impressionConfig, error);
    }

    /**
     * Read under stateLock, so a caller on another thread sees the latest state written by
     * handleSessionEvent.
     */
    public SessionState getState() {
        synchronized (this.stateLock) {
            return this.state;
        }
    }

    /**
     * Updates without an OMSDK feature are ignored, and the previous config stays. The library URL
     * is checked against the cache only for the first config or when the URL changes; e.g. A
     * followed by A again skips the check, while A followed by B checks B. Activation is tried
     * only while enableOmsdk is true and state is INACTIVE. Every attempt leaves INACTIVE for
     * ACTIVE or ERROR, so later updates do not retry.
     */
    public final void handleSessionEvent(final MediaConfig update) {
        if (update.thirdPartyMediaFeature == null || update.thirdPartyMediaFeature.omsdkFeature == null) return;
        final OmsdkFeature previousConfig = this.currentConfig;
        this.currentConfig = update.thirdPartyMediaFeature.omsdkFeature;
        if (previousConfig == null || !previousConfig.omidJsLibUrl.equals(this.currentConfig.omidJsLibUrl)) {
            if (this.scriptLoader.getValue(this.currentConfig.omidJsLibUrl) == null) {
                // the OMID JS library is not cached yet: queue an event for its URL
                final AdDispatcher reporter = this.reporter;
                final String omidJsLibUrl = this.currentConfig.omidJsLibUrl;
                final EventDispatcher eventDispatcher = reporter.taskQueue;
                final QueuedEvent event = new QueuedEvent(omidJsLibUrl, reporter.sdkConfig, reporter.network,
                        reporter.storage);
                eventDispatcher.queue.put(event);
                eventDispatcher.process();
            }
        }
        if (this.currentConfig.enableOmsdk) {
            synchronized (this.stateLock) {
                // The lock covers only this check; activation below runs outside it.
                if (this.state != SessionState.INACTIVE) return;
            }
        } else return;
        // activate is static and takes the stored Context; a failure leaves state at ERROR.
        final Result<Void> activateOmidSdkResult = SdkReflector.invokeMethod(SdkReflector.activateMethod, void.class, null, this.context);
        if (!activateOmidSdkResult.success) {
            synchronized (this.stateLock) {
                this.state = SessionState.ERROR;
            }
            errorLogger.logError(activateOmidSdkResult.error);
            return;
        }
        // Runs only after activate succeeded; a failure here also leaves state at ERROR.
        final Result<?> partnerResult = SdkReflector.invokeMethod(SdkReflector.createPartnerMethod, SdkReflector.partnerClass,
                null, new Object[]{"Linecorp1", "2.3.20210330"});
        if (!partnerResult.success) {
            synchronized (this.stateLock) {
                this.state = SessionState.ERROR;
            }
            errorLogger.logError(partnerResult.error);
            return;
        }
        // partner is stored before state becomes ACTIVE, matching createSessionImpression, which
        // checks state first and partner after.
        this.partner = partnerResult.value;
        synchronized (this.stateLock) {
            this.state = SessionState.ACTIVE;
        }
    }
}
