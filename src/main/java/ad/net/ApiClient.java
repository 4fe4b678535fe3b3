/*
 * Runs SDK work on a cached thread pool behind a lazily created singleton, and can hand each
 * task's outcome to a listener on the main thread. submit wraps a Callable in CallbackFuture,
 * whose done hook posts a ResultDelivery to the main looper. Cancellation is tracked by a flag, so
 * a cancel that comes after completion still suppresses the callback. HttpRequestTask performs one
 * HTTP request with an optional JSON body and passes the response to a ResponseHandler.
 * AdvertisingIdTask looks up the advertising ID and yields an empty string when it cannot be read
 * or ad tracking is limited.
 */
package ad.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import ad.cache.SdkUtils;
import ad.error.ErrorException;
import app.ad.request.AdRequester;
import app.ad.request.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class runs the SDK's tasks on a shared thread pool.
 *
 */
public class ApiClient {

    /**
     * One pool is shared by every task submitted through this client; a cached pool creates
     * threads on demand and reuses idle ones.
     */
    public ExecutorService executor = Executors.newCachedThreadPool(new ApiThreadFactory(this));
    public static ApiClient instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public synchronized ExecutorService getExecutor() {
        return executor;
    }

    public synchronized <V> Future<V> submit(Callable<V> callable) {
        return submit(callable, null);
    }

    /**
     * The task is started before it is returned, so the caller may cancel it or block on get()
     * right away; with a null listener the outcome is reachable only through the returned Future.
     */
    public synchronized <V> Future<V> submit(Callable<V> callable, ResultListener<V> listener) {
        CallbackFuture<V> task = new CallbackFuture<>(callable, listener);
        executor.execute(task);
        return task;
    }

    /**
     * This interface defines the method of call in api result is read.
     *
     * @param <V> the type of the result
     */
    public interface ResultListener<V> {
        void onResult(V v, Exception error);
    }

    /**
     * This class delivers the result of the task to its listener on the main thread.
     *
     * @param <V> the type of the result
     */
    class CallbackFuture<V> extends FutureTask<V> {

        public final ResultListener<V> listener;

        /**
         * The flag is set before the state check, so a cancel on a finished task returns false yet
         * still makes isCancelled() true, which stops a ResultDelivery that is already queued from
         * calling the listener.
         */
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            cancelRequested = true;
            if (!isDone() && !super.isCancelled()) {
                return super.cancel(mayInterruptIfRunning);
            }
            return false;
        }

        public volatile boolean cancelRequested = false;

        /**
         * Reports a cancel request even when FutureTask itself finished normally, so done() and
         * ResultDelivery both see it.
         */
        @Override
        public boolean isCancelled() {
            return super.isCancelled() || cancelRequested;
        }

        public CallbackFuture(Callable<V> callable, ResultListener<V> listener) {
            super(callable);
            this.listener = listener;
        }

        /**
         * FutureTask calls this once the task completes, normally, exceptionally or by
         * cancellation, on the thread that finished it; delivery is moved to the main looper so
         * listeners may touch views.
         */
        @Override
        public void done() {
            if (isCancelled() || listener == null) {
                return;
            }

            try {
                // get() does not block here because the task is already done; if the callable
                // threw, get() throws ExecutionException and the listener receives that exception
                // with a null result.
                V result = get();
                new Handler(Looper.getMainLooper()).post(new ResultDelivery(this, result, null));
            } catch (InterruptedException | ExecutionException e) {
                SdkUtils.logWithPriority(Log.ERROR, "Failed to execute task.", e);
                new Handler(Looper.getMainLooper()).post(new ResultDelivery(this, null, e));
            }
        }
    }

    /**
     * This interface defines a method to perform various processing in the response of http.
     *
     * @param <T> the type of the parsed result
     */
    public interface ResponseHandler<T> {

        /**
         * This method is an interface definition.
         *
         * @param body Data contained in the http response.
         * @return <T> Generics that receives parsed body data.
         */
        T parse(byte[] body);

        /**
         * This method is an interface definition.
         *
         * @return <String> Request destination url.
         */
        String getRequestUrl();

    }

    /**
     * This interface defines a method to perform various processing in the response of http.
     *
     * Analysis results will return the previous inner data of the processing by interface.
     *
     * @param <T> Generics that receives parsed body data.
     */
    public interface TypedCallback<T> extends ResponseHandler<T> { }

    /**
     * This class performs an http request and parses its response.
     *
     * @param <V> Generics to receive the result after execution.
     */
    public static class HttpRequestTask<V> implements Callable<V> {

        /**
         * Held weakly, so a pending request does not keep its handler alive; if the handler has
         * been collected when call() runs, the request falls back to the url field.
         */
        public final WeakReference<ResponseHandler<V>> callbackRef;
        public final String url;
        public final JSONObject body;
        public final String method;
        public final boolean parseJson;

        public HttpRequestTask(final ResponseHandler<V> callback, final JSONObject jsonBody, final String method) {

            this.callbackRef = new WeakReference<>(callback);
            this.url = null;
            this.body = jsonBody;
            this.method = method;
            // Handlers that are not TypedCallback receive the raw body bytes; TypedCallback
            // handlers go through status checking and JSON parsing in call().
            this.parseJson = !(callback instanceof TypedCallback);
        }

        /**
         * A fire-and-forget GET: with no handler the response is read and then discarded, and
         * call() returns null.
         */
        public HttpRequestTask(final String url) {
            this.callbackRef = null;
            this.url = url;
            this.body = null;
            this.method = "GET";
            this.parseJson = true;
        }

        /**
         * Resolves the target URL, sends the request, buffers the full response into a
         * RawResponse, closes every stream, and only then passes the result to the handler.
         */
        @Override
        public V call() throws ErrorException {
            ResponseHandler<V> callbackObj;
            if (callbackRef != null) {
                callbackObj = callbackRef.get();
            } else {
                callbackObj = null;
            }

            final String urlStr;
            if (callbackObj != null) {
                urlStr = callbackObj.getRequestUrl();
            } else {
                urlStr = url;
            }

            // Covers an empty handler URL and a handler collected before this runs (the first
            // constructor leaves url null); no connection is opened then.
            if (TextUtils.isEmpty(urlStr)) {
                SdkUtils.logWithPriority(Log.WARN, ErrorCode.ERR_UNEXPECTED.getMessage(), null);
                return null;
            }

            // Execution
            final String httpMethod = method;
            final JSONObject jsonBody = body;
            final boolean isJsonExpected = parseJson;

            // Stays at this value when the connection fails before a response code is read, so the
            // RawResponse built in the catch block carries it.
            int statusCode = 500;
            RawResponse response;

            HttpURLConnection connection = null;
            OutputStream out = null;
            InputStream in = null;
            try {
                connection = (HttpURLConnection) new URL(urlStr).openConnection();
                connection.setRequestMethod(httpMethod);
                // Both timeouts are in milliseconds and apply to each connect and each blocking
                // read.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // The body is written before connect(); opening the output stream on its own
                // already starts the connection.
                if (jsonBody != null) {
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setDoOutput(true);
                    out = connection.getOutputStream();
                    out.write(jsonBody.toString().getBytes("UTF-8"));
                    out.flush();
                }

                connection.connect();
                statusCode = connection.getResponseCode();
                if (isJsonExpected) {
                    in = connection.getInputStream();
                } else {
                    // getInputStream throws for error statuses, so this path reads the error
                    // stream instead, letting the status check below report the server's error
                    // text.
                    try {
                        in = connection.getInputStream();
                    } catch (IOException e) {
                        // Error responses carry their body in the error stream
                        in = connection.getErrorStream();
                    }
                }

                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                byte[] data;
                try {
                    int read;
                    // getErrorStream may return null, in which case the loop is skipped and the
                    // body is an empty array rather than null.
                    while (in != null && (read = in.read(chunk)) >= 0) {
                        buffer.write(chunk, 0, read);
                    }
                    data = buffer.toByteArray();
                } catch (IOException e) {
                    // A failure while reading the body keeps the status code but leaves the body
                    // null.
                    data = null;
                }
                response = new RawResponse(statusCode, data);
            } catch (IOException e) {
                // A failure to connect or send still yields a response, with a null body and the
                // status read so far.
                SdkUtils.errorCode(ErrorCode.ERR_HTTP_REQUEST, e);
                response = new RawResponse(statusCode, null);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        SdkUtils.errorCode(ErrorCode.ERR_HTTP_REQUEST, e);
                    }
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        SdkUtils.errorCode(ErrorCode.ERR_HTTP_REQUEST, e);
                    }
                }

                if (connection != null) {
                    // Called in finally so the connection is released on both the success and the
                    // failure path.
                    connection.disconnect();
                }
            }


            // Analysis
            if (callbackObj == null) {
                // Fire-and-forget requests and collected handlers end here after the network
                // exchange, with a null result.
                return null;
            }

            if (isJsonExpected) {
                // Raw path: the handler gets the body bytes as read, possibly null or empty,
                // whatever the status was.
                return callbackObj.parse(response.body);
            } else {
                // TypedCallback path: the handler is cast to AdRequester.ApiRequest so the parsed
                // JSON can go to its parseJson.
                AdRequester.ApiRequest<V> callback = (AdRequester.ApiRequest<V>) callbackObj;
                final int sc = response.code;
                final byte[] responseBody = response.body;
                final String responseString;
                // The body is decoded with the platform default charset; a null or empty body
                // becomes "", which then fails JSON parsing on a success status.
                if (responseBody != null && responseBody.length != 0) {
                    responseString = new String(responseBody);
                } else {
                    responseString = "";
                }

                // Any status other than the success code raises ErrorException with the code and
                // body text, which reaches the listener wrapped in an ExecutionException.
                if (ErrorCode.SUCCESS.code != sc) {
                    throw new ErrorException(sc, responseString);
                }

                try {
                    JSONObject responseJson = new JSONObject(responseString);
                    return callback.parseJson(responseJson);
                } catch (JSONException e) {
                    // A malformed body surfaces as IllegalArgumentException carrying the
                    // JSONException's cause.
                    throw new IllegalArgumentException(e.getCause());
                }
            }
        }
    }

    /**
     * Produces the ad ID as a String inside a raw Callable, so callers cast the result.
     */
    public static class AdvertisingIdTask implements Callable {

        public final WeakReference<Context> contextRef;

        public AdvertisingIdTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public Object call() {
            // The context is held weakly; if it has been collected the task skips the lookup and
            // returns the empty default.
            final Context context = contextRef.get();

            String advertisingId = "";

            if (context != null) {
                try {

                    AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    // The ID is returned only when the info object exists and the user has not
                    // limited ad tracking; otherwise the empty string is returned.
                    if (advertisingIdInfo != null && !advertisingIdInfo.isLimitAdTrackingEnabled()) {

                        return advertisingIdInfo.getId();

                    } else {
                        SdkUtils.logDebug("LimitAdTrackingEnabled");
                    }

                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    SdkUtils.logWithPriority(Log.WARN, "Failed to get the Advertising ID", e);
                }
            }

            return advertisingId;
        }
    }
}
