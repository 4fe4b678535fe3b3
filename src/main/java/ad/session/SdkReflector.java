/*
 * Resolves every OMID class, enum constant and method that the ad session code needs once, at
 * class load, and exposes them as static handles plus one available flag. The static initializer
 * loads the classes first, then looks up the enum constants and the methods whose parameter lists
 * depend on those classes. A failure at any step nulls every handle and sets available to false.
 * Callers go through invokeMethod, which turns a null handle, a null result type or any reflective
 * exception into an error Result rather than an exception. addFriendlyObstruction and
 * createAdSessionConfiguration are thin typed wrappers over invokeMethod.
 */
package ad.session;

import android.content.Context;
import android.view.View;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import com.ads.sdk.core.exception.AdErrorException;
import app.util.Result;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

// Reflective access to the OMID SDK, which may be missing at runtime.
public class SdkReflector {

    /**
     * Class handles for the OMID types: all are non-null when available is true, and all are null
     * otherwise.
     */
    public static Class<?> omidClass;
    public static Class<?> partnerClass;
    public static Class<?> verificationScriptResourceClass;
    public static Class<?> adSessionContextClass;
    public static Class<?> adSessionConfigurationClass;
    public static Class<?> adSessionClass;
    public static Class<?> adEventsClass;
    public static Class<?> mediaEventsClass;
    public static Class<?> creativeTypeClass;
    public static Class<?> impressionTypeClass;
    public static Class<?> ownerClass;
    public static Class<?> friendlyObstructionClass;
    public static Class<?> playerStateClass;
    public static Class<?> interactionTypeClass;
    /**
     * Enum constants found by their toString text through findEnumConstant, for use as arguments
     * to methods whose parameter types they match, such as the creative types and owners for
     * createAdSessionConfiguration.
     */
    public static Object nativeDisplayType;
    public static Object videoType;
    public static Object onePixelImpression;
    public static Object viewableImpression;
    public static Object otherImpression;
    public static Object noneOwner;
    public static Object nativeOwner;
    public static Object videoControlsPurpose;
    public static Object closeAdPurpose;
    public static Object notVisiblePurpose;
    public static Object otherPurpose;
    public static Object collapsedState;
    public static Object expandedState;
    public static Object clickInteraction;
    /**
     * Method handles. The factories, getVersion and activate are invoked with a null receiver; the
     * others run on an AdSession, AdEvents or MediaEvents instance.
     */
    public static Method getVersionMethod;
    public static Method activateMethod;
    public static Method createPartnerMethod;
    public static Method createVerificationScriptWithParametersMethod;
    public static Method createVerificationScriptWithoutParametersMethod;
    public static Method createNativeAdSessionContextMethod;
    public static Method createAdSessionConfigurationMethod;
    public static Method createAdSessionMethod;
    public static Method createAdEventsMethod;
    public static Method createMediaEventsMethod;
    public static Method registerAdViewMethod;
    public static Method addFriendlyObstructionMethod;
    public static Method startAdSessionMethod;
    public static Method finishAdSessionMethod;
    public static Method loadedMethod;
    public static Method impressionOccurredMethod;
    public static Method mediaStartMethod;
    public static Method firstQuartileMethod;
    public static Method midpointMethod;
    public static Method thirdQuartileMethod;
    public static Method completeMethod;
    public static Method pauseMethod;
    public static Method resumeMethod;
    public static Method bufferStartMethod;
    public static Method bufferFinishMethod;
    public static Method volumeChangeMethod;
    public static Method playerStateChangeMethod;
    public static Method adUserInteractionMethod;
    /**
     * True only if every class, constant and method above resolved; it is fixed for the life of
     * the class.
     */
    public static final boolean available;

    static {
        // A blank final field cannot be assigned in both the try and the catch, so the outcome
        // goes through this local and is stored once at the end.
        boolean sdkAvailable;
        try {
            // Classes are resolved first because the enum lookups and the getMethod parameter
            // lists below refer to them; a ClassNotFoundException here jumps straight to the
            // catch.
            omidClass = Class.forName("com.iab.omid.library.linecorp1.Omid");
            partnerClass = Class.forName("com.iab.omid.library.linecorp1.adsession.Partner");
            verificationScriptResourceClass = Class.forName("com.iab.omid.library.linecorp1.adsession.VerificationScriptResource");
            adSessionContextClass = Class.forName("com.iab.omid.library.linecorp1.adsession.AdSessionContext");
            adSessionConfigurationClass = Class.forName("com.iab.omid.library.linecorp1.adsession.AdSessionConfiguration");
            adSessionClass = Class.forName("com.iab.omid.library.linecorp1.adsession.AdSession");
            adEventsClass = Class.forName("com.iab.omid.library.linecorp1.adsession.AdEvents");
            mediaEventsClass = Class.forName("com.iab.omid.library.linecorp1.adsession.media.MediaEvents");
            creativeTypeClass = Class.forName("com.iab.omid.library.linecorp1.adsession.CreativeType");
            impressionTypeClass = Class.forName("com.iab.omid.library.linecorp1.adsession.ImpressionType");
            ownerClass = Class.forName("com.iab.omid.library.linecorp1.adsession.Owner");
            friendlyObstructionClass = Class.forName("com.iab.omid.library.linecorp1.adsession.FriendlyObstructionPurpose");
            playerStateClass = Class.forName("com.iab.omid.library.linecorp1.adsession.media.PlayerState");
            interactionTypeClass = Class.forName("com.iab.omid.library.linecorp1.adsession.media.InteractionType");
            // findEnumConstant throws AdErrorException when a name is absent, and the catch below
            // treats that like a missing class, so one unknown constant disables the whole SDK.
            nativeDisplayType = findEnumConstant(SdkReflector.creativeTypeClass, "nativeDisplay");
            videoType = findEnumConstant(SdkReflector.creativeTypeClass, "video");
            onePixelImpression = findEnumConstant(SdkReflector.impressionTypeClass, "onePixel");
            viewableImpression = findEnumConstant(SdkReflector.impressionTypeClass, "viewable");
            otherImpression = findEnumConstant(SdkReflector.impressionTypeClass, "other");
            noneOwner = findEnumConstant(SdkReflector.ownerClass, "none");
            nativeOwner = findEnumConstant(SdkReflector.ownerClass, "native");
            videoControlsPurpose = findEnumConstant(SdkReflector.friendlyObstructionClass, "VIDEO_CONTROLS");
            closeAdPurpose = findEnumConstant(SdkReflector.friendlyObstructionClass, "CLOSE_AD");
            notVisiblePurpose = findEnumConstant(SdkReflector.friendlyObstructionClass, "NOT_VISIBLE");
            otherPurpose = findEnumConstant(SdkReflector.friendlyObstructionClass, "OTHER");
            collapsedState = findEnumConstant(SdkReflector.playerStateClass, "collapsed");
            expandedState = findEnumConstant(SdkReflector.playerStateClass, "expanded");
            clickInteraction = findEnumConstant(SdkReflector.interactionTypeClass, "click");
            // getMethod matches public methods by exact parameter types, so Context.class and the
            // primitive Float.TYPE and Boolean.TYPE entries must match the SDK signatures, or
            // NoSuchMethodException sends control to the catch.
            getVersionMethod = omidClass.getMethod("getVersion");
            activateMethod = omidClass.getMethod("activate", Context.class);
            createPartnerMethod = partnerClass.getMethod("createPartner", String.class, String.class);
            createVerificationScriptWithParametersMethod = verificationScriptResourceClass.getMethod("createVerificationScriptResourceWithParameters",
                    String.class, URL.class, String.class);
            createVerificationScriptWithoutParametersMethod = verificationScriptResourceClass.getMethod("createVerificationScriptResourceWithoutParameters",
                    URL.class);
            // The parameters are the partner, a String, a List and two Strings;
            // createSessionImpression passes the partner, the cached OMID JS text, the
            // verification resources, the custom reference data and null, in that order.
            createNativeAdSessionContextMethod = adSessionContextClass.getMethod("createNativeAdSessionContext", partnerClass,
                    String.class, List.class, String.class, String.class);
            // Takes the creative type, the impression type, two owners and a primitive boolean;
            // createAdSessionConfiguration below forwards its arguments in this order.
            createAdSessionConfigurationMethod = adSessionConfigurationClass.getMethod("createAdSessionConfiguration",
                    creativeTypeClass, impressionTypeClass, ownerClass, ownerClass, Boolean.TYPE);
            createAdSessionMethod = adSessionClass.getMethod("createAdSession", adSessionConfigurationClass, adSessionContextClass);
            createAdEventsMethod = adEventsClass.getMethod("createAdEvents", adSessionClass);
            createMediaEventsMethod = mediaEventsClass.getMethod("createMediaEvents", adSessionClass);
            // registerAdView, addFriendlyObstruction, start and finish are instance methods and
            // need an AdSession object as the receiver.
            registerAdViewMethod = adSessionClass.getMethod("registerAdView", View.class);
            addFriendlyObstructionMethod = adSessionClass.getMethod("addFriendlyObstruction", View.class, friendlyObstructionClass, String.class);
            startAdSessionMethod = adSessionClass.getMethod("start");
            finishAdSessionMethod = adSessionClass.getMethod("finish");
            loadedMethod = adEventsClass.getMethod("loaded");
            impressionOccurredMethod = adEventsClass.getMethod("impressionOccurred");
            // MediaEvents.start takes two primitive floats, and Method.invoke unwraps boxed Float
            // arguments to fit them.
            mediaStartMethod = mediaEventsClass.getMethod("start", Float.TYPE, Float.TYPE);
            firstQuartileMethod = mediaEventsClass.getMethod("firstQuartile");
            midpointMethod = mediaEventsClass.getMethod("midpoint");
            thirdQuartileMethod = mediaEventsClass.getMethod("thirdQuartile");
            completeMethod = mediaEventsClass.getMethod("complete");
            pauseMethod = mediaEventsClass.getMethod("pause");
            resumeMethod = mediaEventsClass.getMethod("resume");
            bufferStartMethod = mediaEventsClass.getMethod("bufferStart");
            bufferFinishMethod = mediaEventsClass.getMethod("bufferFinish");
            // only checks that the method exists
            mediaEventsClass.getMethod("skipped");
            volumeChangeMethod = mediaEventsClass.getMethod("volumeChange", Float.TYPE);
            playerStateChangeMethod = mediaEventsClass.getMethod("playerStateChange", playerStateClass);
            adUserInteractionMethod = mediaEventsClass.getMethod("adUserInteraction", interactionTypeClass);
            sdkAvailable = true;
        } catch (Exception e) {
            // Any failure nulls every handle, including those set before the failing lookup, so
            // after a partial load invokeMethod reports OMID_METHOD_NOT_FOUND for all of them.
            omidClass = null;
            partnerClass = null;
            verificationScriptResourceClass = null;
            adSessionContextClass = null;
            adSessionConfigurationClass = null;
            adSessionClass = null;
            adEventsClass = null;
            mediaEventsClass = null;
            creativeTypeClass = null;
            impressionTypeClass = null;
            ownerClass = null;
            friendlyObstructionClass = null;
            playerStateClass = null;
            interactionTypeClass = null;
            nativeDisplayType = null;
            videoType = null;
            onePixelImpression = null;
            viewableImpression = null;
            otherImpression = null;
            noneOwner = null;
            nativeOwner = null;
            videoControlsPurpose = null;
            closeAdPurpose = null;
            notVisiblePurpose = null;
            otherPurpose = null;
            collapsedState = null;
            expandedState = null;
            clickInteraction = null;
            getVersionMethod = null;
            activateMethod = null;
            createPartnerMethod = null;
            createVerificationScriptWithParametersMethod = null;
            createVerificationScriptWithoutParametersMethod = null;
            createNativeAdSessionContextMethod = null;
            createAdSessionConfigurationMethod = null;
            createAdSessionMethod = null;
            createAdEventsMethod = null;
            createMediaEventsMethod = null;
            registerAdViewMethod = null;
            addFriendlyObstructionMethod = null;
            startAdSessionMethod = null;
            finishAdSessionMethod = null;
            loadedMethod = null;
            impressionOccurredMethod = null;
            mediaStartMethod = null;
            firstQuartileMethod = null;
            midpointMethod = null;
            thirdQuartileMethod = null;
            completeMethod = null;
            pauseMethod = null;
            resumeMethod = null;
            bufferStartMethod = null;
            bufferFinishMethod = null;
            volumeChangeMethod = null;
            playerStateChangeMethod = null;
            adUserInteractionMethod = null;
            sdkAvailable = false;
        }
        available = sdkAvailable;
    }

    /**
     * Scans the enum's constants and returns the first whose toString equals name exactly and
     * case-sensitively; e.g. "native" on the owner enum yields the constant that prints as native.
     * If nothing matches, it throws AdErrorException carrying OMID_ENUM_UNKNOWN_VALUE and the
     * name. enumParent must be an enum class, since getEnumConstants returns null for other
     * classes.
     */
    public static Object findEnumConstant(final Class<?> enumParent, final String name) throws AdErrorException {
        final Object[] constants = enumParent.getEnumConstants();
        for (Object e : constants) {
            if(e.toString().equals(name)) return e;
        }
        throw new AdErrorException(AdErrorCode.OMID_ENUM_UNKNOWN_VALUE, name);
    }

    /**
     * Single entry point for reflective calls, returning a Result instead of throwing. A null
     * method gives OMID_METHOD_NOT_FOUND, which is the case after a failed static load, and a null
     * resultType gives OMID_RETURN_TYPE_CLASS_NOT_FOUND. Otherwise the call runs with refObject as
     * the receiver, null for static methods. Any exception from the call or from casting its
     * return value, including one thrown inside the SDK, becomes OMID_METHOD_INVOCATION_EXCEPTION
     * wrapping the cause.
     */
    public static <T> Result<T> invokeMethod(final Method method, final Class<T> resultType, final Object refObject, final Object... params) {
        if(method == null) return Result.ofError(new AdError2(AdErrorCode.OMID_METHOD_NOT_FOUND));
        if(resultType == null) return Result.ofError(new AdError2(AdErrorCode.OMID_RETURN_TYPE_CLASS_NOT_FOUND));
        try {
            final Object result = method.invoke(refObject, params);
            // For void methods, pass void.class: invoke returns null and casting null succeeds, so
            // the Result is a success holding null.
            return Result.ofValue(resultType.cast(result));
        } catch (Exception e) {
            return Result.ofError(new AdError2(AdErrorCode.OMID_METHOD_INVOCATION_EXCEPTION, e));
        }
    }

    public static Result<Void> addFriendlyObstruction(final Object adSession, final View obstructionView, final Object purpose, final String reason) {
        // Runs addFriendlyObstruction on the given session with the view, a purpose constant and a
        // reason string; success holds null.
        return invokeMethod(SdkReflector.addFriendlyObstructionMethod, void.class, adSession, obstructionView, purpose, reason);
    }

    public static Result<?> createAdSessionConfiguration(final Object creativeType, final Object impressionType, final Object impressionOwner,
                                                  final Object mediaEventsOwner, final boolean needLoadingInDom) {
        // A static factory, hence the null receiver. needLoadingInDom is boxed into a Boolean and
        // unwrapped for the primitive parameter. On success the value is an instance of
        // adSessionConfigurationClass.
        return invokeMethod(SdkReflector.createAdSessionConfigurationMethod, SdkReflector.adSessionConfigurationClass, null,
                creativeType, impressionType, impressionOwner, mediaEventsOwner, needLoadingInDom);
    }
}
