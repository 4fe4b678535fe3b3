/*
 * Static helpers shared around one application Context, which setAppContext stores and which
 * DeviceInfo and getFilesDirPath read without a null check, so it must be set first. Logging flows
 * from short helpers such as logInfo or errorCode into logWithPriority, which maps Android Log
 * priorities to SdkLog levels. From there it goes to logMessage, which filters by level and hands
 * the text to a registered listener. Other helpers hash URLs into file names, queue JSON events,
 * wrap results in Deferred tasks, and read meta-data, query strings and XPath nodes.
 */
package ad.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.NodeList;

import app.ad.fullboard.SdkLog;
import ad.net.ErrorCode;
import net.dorroria.XmlNode;
import app.task.AllCollector;
import app.task.Cancelable;
import app.task.Deferred;
import app.task.Tuple2;
import prefs.PreferenceStore;
import util.text.TextBuilder;

public class SdkUtils {

    /**
     * Null until setAppContext runs; setAppContext never replaces a context once one is stored.
     */
    public static Context appContext;

    /**
     * Returns its argument unchanged so it can wrap an expression; null or zero-length input
     * throws, with the message turned into text ("null" when message is null).
     */
    public static <T extends CharSequence> T requireNonEmpty(T obj, Object message) {
        if (obj == null || obj.length() == 0) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return obj;
    }


    public static void doNothing() {
    }

    public static String hashedFileName(String url) {
        String ext = "";
        int index = url.lastIndexOf(".");
        if (index != -1) {
            ext = url.substring(index);
            index = ext.indexOf("?");
            if (index != -1) {
                ext = ext.substring(0, index);
            }
            if (ext.indexOf("/") != -1) {
                ext = "";
            }
        }
        return md5Hex(url).toUpperCase() + ext;
    }

    public static String md5Hex(String str) {
        byte[] b = new byte[16];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            b = md.digest();
        } catch (NoSuchAlgorithmException e) {
            logWithPriority(6, e.getMessage(), (Throwable) e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b2 : b) {
            // Adding 256 forces three hex digits, so substring(1) keeps two with any leading zero:
            // byte 0x0A gives 266, then "10a", then "0a". The result is 32 lowercase hex
            // characters.
            hex.append(Integer.toString((b2 & 255) + 256, 16).substring(1));
        }
        return hex.toString();
    }

    /**
     * Decodes an asset and scales it by half the screen density, so it keeps its size at density
     * 2.0 and grows 1.5 times at 3.0. A missing or undecodable asset returns null.
     */
    public static Bitmap loadScaledAsset(Context context, String fileName) {
        Bitmap baseBitmap = null;

        try {
            baseBitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open(fileName));
        } catch (IOException e) {
        }

        if (baseBitmap == null) {
            return null;
        }

        float density = context.getResources().getDisplayMetrics().density;
        Matrix matrix = new Matrix();
        matrix.setScale(density / 2, density / 2);

        Bitmap bitmap = Bitmap.createBitmap(baseBitmap, 0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when nothing changes; recycling it then would
        // invalidate the returned bitmap, so only a distinct source is recycled.
        if (baseBitmap != bitmap) {
            baseBitmap.recycle();
        }

        return bitmap;
    }

    public static <T> Cancelable<T> completedTask(T result) {
        Deferred<T> deffed = new Deferred<>();
        deffed.complete(result);
        return deffed;
    }

    /**
     * Acts only while the log level is OFF: a true boolean manifest meta-data flag raises it to
     * DEBUG, and a missing flag or meta-data leaves it OFF. A level that is already raised is
     * never lowered here.
     */
    public static void initDebugLevel(Context context) {
        if (SdkLog.level.value == SdkLog.LogLevel.OFF.value) {
            Bundle metaData = getAppMetaData(context);
            SdkLog.level = (metaData != null ? metaData.getBoolean("NendDebuggable", false) : false) ? SdkLog.LogLevel.DEBUG : SdkLog.LogLevel.OFF;

            Bundle metaData2 = getAppMetaData(context);

            if (metaData2 != null && metaData2.containsKey("NendDebuggable")) {
            }
        }
    }

    public static int getAttrId(Context context, String attrName) {
        return context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
    }

    public static <T> Cancelable<T> failedTask(Throwable error) {
        Deferred<T> deffed = new Deferred<>();
        deffed.fail(error);
        return deffed;
    }

    /**
     * Waits on both tasks through a shared results array and a countdown starting at 2, with task1
     * given slot 0 and task2 slot 1. Each task is cast to Deferred, so other Cancelable
     * implementations fail with ClassCastException.
     */
    public static <T1, T2> Cancelable<Tuple2<T1, T2>> combineTasks(Cancelable<? extends T1> task1,
            Cancelable<? extends T2> task2) {
        Tuple2<T1, T2> tuple = new Tuple2<>();
        Cancelable[] tasks = {
                task1, task2
        };
        if (tasks.length == 0) {
            return failedTask(new IllegalArgumentException("An empty parameters was passed."));
        }

        int total = tasks.length;
        Object[] results = new Object[total];
        AtomicInteger counter = new AtomicInteger(total);
        Deferred<Tuple2<T1, T2>> deffedResult = new Deferred<>();
        int i = 0;
        for (Cancelable<?> task : tasks) {
            int index = i;
            ((Deferred) task).onComplete(new AllCollector(results, index, counter, tuple, deffedResult));
            i++;
        }
        return deffedResult;
    }


    /**
     * Sizes a square badge at 9% of the window's shorter side and pins it bottom-left: for 1000 by
     * 600, size is 180 and the badge is 54 by 54 px. The new params apply only if the badge is
     * unmeasured (height 0) or would shrink; non-positive window sizes change nothing.
     */
    public static void setBadgeLayout(int winWidth, int winHeight, ImageView badge) {
        if (winWidth > 0 && winHeight > 0) {
            int size = (int) (0.3f * ((float) Math.min(winWidth, winHeight)));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    (int) (size * 0.3f), (int) (size * 0.3f));
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;

            if (badge != null && (lp.height < badge.getHeight() || badge.getHeight() == 0)) {
                badge.setLayoutParams(lp);
            }
        }
    }

    /**
     * Writes one event as a file named by the current time in milliseconds, under a no-backup
     * queue directory that is created if needed. If the directory can't be made, the event is
     * dropped without a log.
     */
    public static void queueEventJson(Context context, JSONObject data) {
        String fileName = System.currentTimeMillis() + ".json";
        String content = data.toString();

        File destDir = getNoBackupDir(context, ".nend_sdk_queue_video_event");
        boolean exists = destDir.exists();

        if (!exists) {
            exists = destDir.mkdirs();
        }

        if (exists) {
            try {
                FileWriter fileWriter = new FileWriter(new File(destDir, fileName));
                fileWriter.write(content);
                fileWriter.close();
            } catch (IOException e) {
                logWithPriority(6, "Failed to write file.", (Throwable) e);
            }
        }
    }

    /**
     * Messages below the current SdkLog level are ignored. Others are prefixed with the class and
     * method of a caller frame, have the error's stack trace appended, and go to the listener, or
     * nowhere if none is set.
     */
    public static void logMessage(String message, Throwable error, SdkLog.LogLevel level) {
        if (level.value >= SdkLog.getLevel().value) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The frame sits at fixed depth 5, so which method gets named depends on how many
            // calls lie between the logging site and here; a different wrapper chain names a
            // different frame.
            int index = 5;

            StackTraceElement currentStack = stackTrace[index];
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(currentStack.getClassName());
            messageBuilder.append(".");
            messageBuilder.append(currentStack.getMethodName());
            messageBuilder.append(":\n");
            messageBuilder.append(message);

            if (error != null) {
                messageBuilder.append("\n");
                messageBuilder.append(Log.getStackTraceString(error));
            }

            if (SdkLog.getInstance().listener != null) {
                ((SdkLog.LogListener) SdkLog.getInstance().listener).onLog(messageBuilder.toString(), level);
            }
        }
    }

    public static int[] getCornerOverlapAttrs(Context context) {
        int[] attrs = new int[] {
                context.getResources().getIdentifier("boardPreventCornerOverlap", "attr", context.getPackageName())
        };
        Arrays.sort(attrs);
        return attrs;
    }

    /**
     * Truncates toward zero: 100 px at density 3.0 gives 33 dp.
     */
    public static int pxToDp(int px, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale);
    }

    /**
     * Rounds to the nearest second with halves going up: 1500 gives 2, and 1499 gives 1.
     */
    public static int millisToSeconds(int millis) {
        return Math.round(((float) millis) / 1000.0f);
    }

    /**
     * Zero and negative values throw; any other value passes through.
     */
    public static int requirePositive(int v, String message) {
        if (v > 0) {
            return v;
        }
        throw new IllegalArgumentException(message);
    }

    /**
     * Concatenates lines with their line breaks removed, so multi-line JSON becomes one string. A
     * read failure is logged at error level and returns "", the same result as an empty file.
     */
    public static String readFile(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            return json.toString();
        } catch (IOException e) {
            logWithPriority(6, "Failed to read file.", (Throwable) e);
            return "";
        }
    }

    /**
     * Returns the manifest's application meta-data, which is null when none is declared, or null
     * after a debug log if the package lookup fails.
     */
    public static Bundle getAppMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
        } catch (PackageManager.NameNotFoundException e) {
            debugCode(ErrorCode.ERR_UNEXPECTED, e);
            return null;
        }
    }

    /**
     * Falls back to end when there is no meta-data or the key holds no string value.
     */
    public static String getMetaString(Context context, String key, String end) {
        Bundle metaData = getAppMetaData(context);
        return (metaData == null || metaData.getString(key) == null) ? end : metaData.getString(key);
    }

    public static String buildQueryString(String url) {
        Uri uri = Uri.parse(url);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames == null || queryParameterNames.isEmpty()) {
            return "";
        }
        StringBuilder result = TextBuilder.of("?");
        for (String string : queryParameterNames) {
            try {
                String queryString = URLEncoder.encode(uri.getQueryParameter(string), "UTF-8");
                result.append(string);
                result.append("=");
                result.append(queryString);
                result.append("&");
            } catch (UnsupportedEncodingException e) {
                errorCode(ErrorCode.ERR_FAILED_TO_PARSE, e);
                return "";
            }
        }
        result.setLength(result.length() - 1);
        return result.toString();
    }

    /**
     * Evaluates the XPath expression against the given DOM object and wraps each matched node, in
     * order; an invalid expression gives an empty list rather than an error.
     */
    public static List<XmlNode> selectNodes(String query, Object xmlNode) {
        XPath engine = XPathFactory.newInstance().newXPath();
        List<XmlNode> nodeList = new ArrayList<XmlNode>();
        try {
            NodeList nodes = (NodeList) engine.evaluate(query, xmlNode, XPathConstants.NODESET);
            int len = nodes.getLength();
            for (int index = 0; index < len; index++) {
                nodeList.add(new XmlNode(nodes.item(index)));
            }
        } catch (XPathExpressionException e) {
        }
        return nodeList;
    }

    /**
     * VERBOSE is folded into DEBUG, while ASSERT and unknown numbers are dropped without logging;
     * the literal 6 used elsewhere is Log.ERROR.
     */
    public static void logWithPriority(int priority, String message, Throwable error) {
        SdkLog.LogLevel l;

        switch (priority) {
            case Log.INFO:
                l = SdkLog.LogLevel.INFO;
                break;

            case Log.WARN:
                l = SdkLog.LogLevel.WARN;
                break;

            case Log.ERROR:
                l = SdkLog.LogLevel.ERROR;
                break;

            case Log.VERBOSE:
            case Log.DEBUG:
                l = SdkLog.LogLevel.DEBUG;
                break;

            default:
                return;

        }
        SdkUtils.logMessage(message, error, l);
    }

    public static void setAppContext(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    public static void openUriWithFlags(Context context, Uri uri, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        openUriWithFlags(context, Uri.parse(url), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void warnCode(ErrorCode errorCode) {
        warnCode(errorCode, null);
    }

    public static void debugCode(ErrorCode errorCode, Throwable error) {
        logWithPriority(Log.DEBUG, errorCode.getMessage(), error);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then flushes; neither stream is closed, so
     * the caller keeps ownership of both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[0x400];
        while (true) {
            int byteCount = inputStream.read(buffer);
            if (byteCount == -1) {
                outputStream.flush();
                return;
            }
            outputStream.write(buffer, 0, byteCount);
        }
    }

    public static void logDebug(String message) {
        logWithPriority(Log.DEBUG, message, null);
    }

    /**
     * Logs the format text followed by the argument count at debug level, so ("done", 1, 2) logs
     * "done2". The arguments themselves are not substituted, and a null array logs nothing.
     */
    public static void logFormatted(String format, Object... objects) {
        if (objects != null) {
            StringBuilder builder = TextBuilder.of(format);
            builder.append(objects.length);
            logDebug(builder.toString());
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            return !context.getPackageManager()
                    .queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static String getFilesDirPath() {
        return appContext.getFilesDir().getAbsolutePath();
    }

    public static void errorCode(ErrorCode errorCode, Throwable error) {
        logWithPriority(Log.ERROR, errorCode.getMessage(), error);
    }

    /**
     * Deletes children before their directory, because a non-empty directory can't be deleted; the
     * delete results are ignored.
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            for (File temp : file.listFiles()) {
                deleteRecursively(temp);
            }
        }

        file.delete();
    }

    /**
     * Before API 23 it asks the PackageManager about this package's grant; both paths compare
     * against PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        }
    }

    public static File getNoBackupDir(Context context, String name) {
        return new File(context.getNoBackupFilesDir().getPath(), name);
    }


    /**
     * Returns the stored identifier, or on first use stores the MD5 hex of a random UUID (32
     * lowercase characters). commit writes synchronously, so the next call reads the same value.
     */
    public static String getOrCreateUuid(Context context) {
        SharedPreferences sharedPreferences = PreferenceStore.getPreferences(context);
        String str = "NENDUUID";

        String uuid = sharedPreferences.getString(str, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = md5Hex(UUID.randomUUID().toString());
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(str, uuid);
            edit.commit();
        }
        return uuid;
    }

    public static void warnCode(ErrorCode errorCode, Throwable error) {
        logWithPriority(Log.WARN, errorCode.getMessage(), error);
    }

    public static void logError(String message) {
        logWithPriority(Log.ERROR, message, null);
    }

    public static String getQueryString(String url) {
        return buildQueryString(url);
    }

    public static void logInfo(String message) {
        logWithPriority(Log.INFO, message, null);
    }

    public static void logWarn(String message) {
        logWithPriority(Log.WARN, message, null);
    }
}
