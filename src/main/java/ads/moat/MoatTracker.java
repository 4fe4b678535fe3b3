/*
 * Drives the optional Moat analytics SDK only through reflection, so no class here refers to SDK
 * types at compile time. initialize decides, from the context and the media config, whether to
 * start the SDK and records the result in the shared static status. Each nested wrapper looks up
 * SDK classes, methods and fields by name at call time and turns any failure into a MoatException.
 * runSafely posts callback work to the main looper, where MoatActionRunnable sends failures to the
 * callback's onError.
 */
package ads.moat;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ads.media.MediaConfig;
import ads.media.MoatMediaConfig;
import ads.media.ThirdPartyMediaFeature;

import java.lang.reflect.Constructor;
import java.util.Map;

public class MoatTracker {
    /**
     * Shared by all callers; written by initialize and by MoatAnalyticsWrapper.start.
     */
    public static MoatStatus status = MoatStatus.UNSPECIFIED;

    /**
     * Work to run on the main thread through runSafely; onError receives the MoatException or any
     * other Throwable that run throws.
     */
    public interface MoatCallback {
        void run() throws MoatException;

        void onError(Throwable t);
    }

    public static String getLogTag() {
        return "com.elvovia.ad.internal.moat.c";
    }

    /**
     * Only an Application context can start the SDK; any other context records NO_MOAT_SDK.
     * Traced: an Application context, a loadable SDK class and a config whose
     * thirdPartyMediaFeature.moatMediaConfig.enabled is true give EXISTS_AND_ENABLED; the same
     * with enabled false, or with a null config, feature or Moat config, give EXISTS_BUT_DISABLED.
     */
    public static void initialize(final Context context, final MediaConfig mediaConfig) {
        try {
            if (!(context instanceof Application)) {
                MoatTracker.status = MoatStatus.NO_MOAT_SDK;
                return;
            }
            final int sdkVersion = Build.VERSION.SDK_INT;
            final MoatStatus newStatus;
            if (MoatAnalyticsWrapper.getAnalyticsClass() != null) {
                // Moat is only started when the media config enables it
                ThirdPartyMediaFeature thirdPartyMediaFeature;
                MoatMediaConfig moatMediaConfig;
                final boolean moatEnabled = mediaConfig != null
                        && (thirdPartyMediaFeature = mediaConfig.thirdPartyMediaFeature) != null
                        && (moatMediaConfig = thirdPartyMediaFeature.moatMediaConfig) != null
                        && moatMediaConfig.enabled;
                if (moatEnabled) {
                    final MoatOptions options = new MoatOptions();
                    // Location services are always turned off for this start, and logging keeps
                    // its default of false.
                    options.disableLocationServices = true;
                    // getInstance creates the wrapper on first use; start sets status itself when
                    // it succeeds, and the assignment below writes the same value.
                    MoatAnalyticsWrapper.getInstance().start(options, (Application) context);
                    newStatus = MoatStatus.EXISTS_AND_ENABLED;
                } else {
                    newStatus = MoatStatus.EXISTS_BUT_DISABLED;
                }
            } else {
                newStatus = MoatStatus.NO_MOAT_SDK;
            }
            MoatTracker.status = newStatus;
        } catch (final MoatException e) {
            MoatTracker.status = MoatStatus.NO_MOAT_SDK;
        }
    }

    /**
     * Always posts, even from the main thread, so the callback runs later, after the current
     * message; actionName is only stored in the runnable, which does not read it.
     */
    public static void runSafely(final String actionName, final MoatCallback callback) {
        new Handler(Looper.getMainLooper()).post(new MoatActionRunnable(callback, actionName));
    }

    /**
     * Process-wide single front for the SDK's MoatAnalytics class.
     */
    public static class MoatAnalyticsWrapper {
        /**
         * Guards the creation of instance in getInstance.
         */
        public static final Object lock = new Object();
        public static MoatAnalyticsWrapper instance = null;

        /**
         * Creates the instance on the first call while holding the lock, so concurrent first calls
         * all get the same object.
         */
        public static MoatAnalyticsWrapper getInstance() throws MoatException {
            synchronized (MoatAnalyticsWrapper.lock) {
                if (MoatAnalyticsWrapper.instance == null) {
                    MoatAnalyticsWrapper.instance = new MoatAnalyticsWrapper();
                }
                return MoatAnalyticsWrapper.instance;
            }
        }

        /**
         * A class that cannot be loaded raises MoatException instead of returning null, so callers
         * learn of a missing SDK through the exception.
         */
        public static Class<?> getAnalyticsClass() throws MoatException {
            final Class<?> cls;
            try {
                cls = Class.forName("com.moat.analytics.mobile.fiv.MoatAnalytics");
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
            return cls;
        }

        /**
         * Gets the SDK singleton, builds the SDK options from these options, then calls
         * start(MoatOptions, Application) on it; status changes only after every step succeeds,
         * and any failure becomes a MoatException.
         */
        public void start(final MoatTracker.MoatOptions options, final Application application)
                throws MoatException {
            try {
                // getInstance is called with a null receiver, which reflection accepts only for a
                // static method.
                final Object instance = getAnalyticsClass().getMethod("getInstance").invoke(null);
                final Object nativeOptions = options.buildOptions();
                instance
                        .getClass()
                        .getMethod(
                                "start",
                                new Class<?>[]{
                                        Class.forName("com.moat.analytics.mobile.fiv.MoatOptions"),
                                        Application.class,
                                })
                        .invoke(instance, nativeOptions, application);
                MoatTracker.status = MoatStatus.EXISTS_AND_ENABLED;
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
        }
    }

    /**
     * Wraps a tracker object handed out by the SDK; each call looks up its method by name and
     * exact parameter types on the object's runtime class, so a missing or changed SDK method
     * fails at call time as a MoatException.
     */
    public static class MoatAdTracker {
        public final Object trackerInstance;

        public MoatAdTracker(final Object trackerInstance) {
            this.trackerInstance = trackerInstance;
        }

        public void stopTracking() throws MoatException {
            try {
                this.trackerInstance.getClass().getMethod("stopTracking").invoke(this.trackerInstance);
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
        }

        /**
         * The wrapper is first turned into the SDK's MoatAdEvent, and that class is also the
         * parameter type used for the lookup.
         */
        public void dispatchEvent(final MoatTracker.MoatAdEventWrapper adEventWrapper)
                throws MoatException {
            try {
                this.trackerInstance
                        .getClass()
                        .getMethod("dispatchEvent", new Class<?>[]{MoatAdEventWrapper.getAdEventClass()})
                        .invoke(this.trackerInstance, adEventWrapper.toNativeEvent());
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
        }

        /**
         * The method is looked up with the boxed Double type, so a null volume is passed through
         * unchanged.
         */
        public void setPlayerVolume(final Double volume) throws MoatException {
            try {
                this.trackerInstance
                        .getClass()
                        .getMethod("setPlayerVolume", new Class<?>[]{Double.class})
                        .invoke(this.trackerInstance, volume);
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
        }

        /**
         * The result is cast to Boolean and unboxed; a null result throws inside the try and so
         * also comes out as a MoatException.
         */
        public boolean trackVideoAd(
                final Map<String, String> metadataMap, final Integer videoDurationInMsec, final View view)
                throws MoatException {
            try {
                return (Boolean)
                        this.trackerInstance
                                .getClass()
                                .getMethod("trackVideoAd", new Class<?>[]{Map.class, Integer.class, View.class})
                                .invoke(this.trackerInstance, metadataMap, videoDurationInMsec, view);
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
        }
    }

    /**
     * Plain settings that buildOptions copies into the SDK's own options object; both flags
     * default to false.
     */
    public static class MoatOptions {
        public boolean disableLocationServices;
        public boolean loggingEnabled;

        public MoatOptions() {
            this.disableLocationServices = false;
            this.loggingEnabled = false;
        }

        /**
         * Creates the SDK options with its public no-argument constructor and sets public boolean
         * fields by name: two are fixed to false and two are copied from this object. A missing
         * field or one that is not boolean makes the call fail with a MoatException.
         */
        public Object buildOptions() throws MoatException {
            try {
                final Object moatOptions =
                        Class.forName("com.moat.analytics.mobile.fiv.MoatOptions").getConstructor().newInstance();
                final Class<?> moatOptionsClass = moatOptions.getClass();
                moatOptionsClass.getField("autoTrackGMAInterstitials").setBoolean(moatOptions, false);
                moatOptionsClass.getField("disableAdIdCollection").setBoolean(moatOptions, false);
                moatOptionsClass
                        .getField("disableLocationServices")
                        .setBoolean(moatOptions, this.disableLocationServices);
                moatOptionsClass.getField("loggingEnabled").setBoolean(moatOptions, this.loggingEnabled);
                return moatOptions;
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
        }
    }

    /**
     * Describes one ad event for MoatAdTracker.dispatchEvent; any of the three values may be null,
     * and which ones are set decides the SDK constructor.
     */
    public static class MoatAdEventWrapper {
        public static final Double VOLUME_MUTED = 0.0;
        public static final Double VOLUME_FULL = 1.0;
        public final MoatTracker.MoatAdEventType eventType;
        public final Integer position;
        public final Double volume;

        public MoatAdEventWrapper(
                final MoatAdEventType eventType, final Integer position, final Double volume) {
            this.eventType = eventType;
            this.position = position;
            this.volume = volume;
        }

        /**
         * Loads the class again on every call; a missing SDK class comes out as a MoatException.
         */
        public static Class<?> getAdEventClass() throws MoatException {
            try {
                return Class.forName("com.moat.analytics.mobile.fiv.MoatAdEvent");
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
        }

        /**
         * Picks the SDK constructor by which fields are set, checked in order: all three use
         * (type, position, volume), type and position use (type, position), and type alone uses
         * (type). For example, PAUSED with position 5000 and a null volume takes the two-argument
         * form, while PAUSED with a null position and volume 1.0 drops the volume and takes the
         * one-argument form. A null type throws, which ends up as a MoatException.
         */
        public Object toNativeEvent() throws MoatException {
            try {
                if (this.eventType != null && this.position != null && this.volume != null) {
                    final Constructor<?> constructor =
                            getAdEventClass().getConstructor(
                                    new Class<?>[]{
                                            MoatAdEventType.getEventTypeClass(), Integer.class, Double.class,
                                    });
                    return constructor.newInstance(this.eventType.toNativeEventType(), this.position, this.volume);
                } else if (this.eventType != null && this.position != null) {
                    final Constructor<?> constructor =
                            getAdEventClass().getConstructor(
                                    new Class<?>[]{MoatAdEventType.getEventTypeClass(), Integer.class});
                    return constructor.newInstance(this.eventType.toNativeEventType(), this.position);
                } else if (this.eventType != null) {
                    final Constructor<?> constructor =
                            getAdEventClass().getConstructor(new Class<?>[]{MoatAdEventType.getEventTypeClass()});
                    return constructor.newInstance(this.eventType.toNativeEventType());
                } else {
                    throw new RuntimeException();
                }
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
        }
    }

    /**
     * Mirrors the SDK's event types; toNativeEventType maps each constant to the SDK constant of
     * the same name.
     */
    public enum MoatAdEventType {
        AD_EVT_COMPLETE,
        AD_EVT_ENTER_FULLSCREEN,
        AD_EVT_EXIT_FULLSCREEN,
        AD_EVT_FIRST_QUARTILE,
        AD_EVT_MID_POINT,
        AD_EVT_PAUSED,
        AD_EVT_PLAYING,
        AD_EVT_SKIPPED,
        AD_EVT_START,
        AD_EVT_STOPPED,
        AD_EVT_THIRD_QUARTILE,
        AD_EVT_VOLUME_CHANGE;

        // Looks up the SDK's own MoatAdEventType enum class by name
        public static Class<Enum> getEventTypeClass() throws MoatException {
            final Class<Enum> cls;
            try {
                cls =
                        (Class<Enum>) Class.forName("com.moat.analytics.mobile.fiv.MoatAdEventType");
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
            return cls;
        }

        /**
         * Resolves the SDK constant with Enum.valueOf, which throws if the SDK has no constant of
         * that name, and that failure becomes a MoatException. AD_EVT_COMPLETE leaves the switch
         * through the assignment and the return after the try, while every other case returns
         * directly.
         */
        public Object toNativeEventType() throws MoatException {
            final Enum cls;
            try {
                switch (this) {
                    case AD_EVT_COMPLETE:
                        cls = Enum.valueOf(getEventTypeClass(), "AD_EVT_COMPLETE");
                        break;
                    case AD_EVT_ENTER_FULLSCREEN:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_ENTER_FULLSCREEN");
                    case AD_EVT_EXIT_FULLSCREEN:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_EXIT_FULLSCREEN");
                    case AD_EVT_FIRST_QUARTILE:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_FIRST_QUARTILE");
                    case AD_EVT_MID_POINT:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_MID_POINT");
                    case AD_EVT_PAUSED:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_PAUSED");
                    case AD_EVT_PLAYING:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_PLAYING");
                    case AD_EVT_SKIPPED:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_SKIPPED");
                    case AD_EVT_START:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_START");
                    case AD_EVT_STOPPED:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_STOPPED");
                    case AD_EVT_THIRD_QUARTILE:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_THIRD_QUARTILE");
                    case AD_EVT_VOLUME_CHANGE:
                        return Enum.valueOf(getEventTypeClass(), "AD_EVT_VOLUME_CHANGE");
                    default:
                        throw new RuntimeException();
                }
            } catch (final Throwable t) {
                throw new MoatException(t);
            }
            return cls;
        }
    }
}
