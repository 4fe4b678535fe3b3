/*
 * Tells whether the current thread is running inside one of a fixed set of native ad loader,
 * module or client classes by scanning its stack trace. Each private enum builds fully qualified
 * class names by joining its own package prefix to a per-constant simple name. adapterNames
 * collects the eleven resulting names once, when the class loads. isRunningInAdLoader returns true
 * on the first frame whose class name contains any of them.
 */
package image.cache;

import java.util.Arrays;
import java.util.List;

public class AdLoaderDetector {

    /**
     * Matching uses contains, so nested or anonymous classes match too: a frame class such as
     * prefix.NativeAdLoader$1 counts as NativeAdLoader.
     */
    public static final List<String> adapterNames = Arrays.asList(
            GoogleMediationLoader.NATIVE_AD.getClassName(),
            GoogleMediationLoader.NATIVE_VIDEO_AD.getClassName(),
            AdobeAirLoader.NATIVE_VIDEO_AD.getClassName(),
            AdobeAirLoader.NATIVE_AD.getClassName(),
            NendPluginLoader.NATIVE_AD.getClassName(),
            NendPluginLoader.NATIVE_VIDEO_AD.getClassName(),
            ReactModuleLoader.NATIVE_AD.getClassName(),
            ReactModuleLoader.NATIVE_VIDEO_AD.getClassName(),
            UnityLoader.NATIVE_VIDEO_AD.getClassName(),
            UnityLoader.NATIVE_AD.getClassName(),
            NendModuleClient.NATIVE_AD.getClassName()
    );

    /**
     * Walks every frame against all eleven names and stops at the first hit. The frames of this
     * detector and of getStackTrace never contain those names.
     */
    public static boolean isRunningInAdLoader() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            for (String adapterName : adapterNames) {
                if (stackTraceElement.getClassName().contains(adapterName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * getClassName joins a fixed package prefix to the constant's simple name; NATIVE_AD yields
     * the prefix followed by NativeAdLoader. The other enums below work the same way with their
     * own prefixes.
     */
    private enum GoogleMediationLoader {

        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        public final String className;

        GoogleMediationLoader(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "com.google.ads.mediation.nend." + className;
        }
    }

    private enum AdobeAirLoader {

        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        public final String className;

        AdobeAirLoader(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "net.nend.android.adobeair." + className;
        }
    }

    private enum NendPluginLoader {

        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        public final String className;

        NendPluginLoader(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "net.nend.nendplugin." + className;
        }
    }

    /**
     * Here the simple names are module classes rather than loader classes.
     */
    private enum ReactModuleLoader {

        NATIVE_VIDEO_AD("NendVideoNativeAdModule"),
        NATIVE_AD("NendNativeAdModule");

        public final String className;

        ReactModuleLoader(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "net.nend.reactmodule." + className;
        }
    }

    private enum UnityLoader {

        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        /**
         * This NATIVE_AD maps to a client class, not a loader.
         */
        NATIVE_AD("NendUnityNativeAdClient");

        public final String className;

        UnityLoader(String className) {
            this.className = className;
        }

        public String getClassName() {
            return "net.nend.unity.plugin." + className;
        }
    }

    /**
     * Has a single constant; its field is named clientName but is joined to the prefix exactly as
     * in the other enums.
     */
    private enum NendModuleClient {
        NATIVE_AD("NendNativeAdClient");

        public final String clientName;

        NendModuleClient(String clientName) {
            this.clientName = clientName;
        }

        public String getClassName() {
            return "net.nend.NendModule." + clientName;
        }
    }
}
