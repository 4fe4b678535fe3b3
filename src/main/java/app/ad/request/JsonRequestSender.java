/*
 * Final step of the request chain: logs the finished request JSON and, when the shared network
 * checker reports a connection, records the send time and submits an HTTP POST task carrying the
 * caller's callback on the background executor.
 */
package app.ad.request;

import ad.cache.SdkUtils;
import ad.error.ErrorException;
import ad.net.ApiClient;
import ad.net.ErrorCode;
import app.task.Mapper;
import app.task.SubmittedDeferred;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class JsonRequestSender implements Mapper {
    public final AdRequester requester;
    public final ExecutorService executor;
    public final ApiClient.TypedCallback callback;
    @Override
    public Object apply(Object o) {
        JSONObject object = (JSONObject)o;
        SdkUtils.logFormatted("JsonRequestEvent", object);
        // Without a connection nothing is sent, lastRequestTime keeps its old value, and the chain
        // fails with NETWORK_IS_NOT_ACTIVE.
        if (requester.networkChecker.isConnected()) {
            requester.lastRequestTime = System.currentTimeMillis();
            return new SubmittedDeferred<>(executor, new ApiClient.HttpRequestTask<>(callback, object, "POST"));
        } else {
            return SdkUtils.failedTask(new ErrorException(ErrorCode.NETWORK_IS_NOT_ACTIVE));
        }
    }

    public JsonRequestSender(AdRequester requester, ExecutorService executor, ApiClient.TypedCallback callback) {
        this.requester = requester;
        this.executor = executor;
        this.callback = callback;
    }
}
