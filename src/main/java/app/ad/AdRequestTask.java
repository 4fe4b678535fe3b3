/*
 * Each attempt builds fresh request info and a URL, fetches it through the HTTP client, and folds
 * every outcome into a Result. Transport failures, status-code classes, empty or missing bodies
 * and parse failures each map to a specific error. A parsed response goes to the event
 * controller's applyBatch, and failed steps are stored with the error reporter before the next
 * attempt. The task returns true only when an attempt's applyBatch succeeds with a false value.
 */
package app.ad;

import ad.core.AdConfig;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import ad.core.PendingError;
import app.ad.core.RequestBuilder;
import app.ad.core.ResponseParser;
import app.ad.core.http.HttpClient;
import app.ad.core.http.HttpResponse;
import app.ad.core.parser.ResponseParseException;
import app.cache.request.RequestFactory;
import app.cache.request.ResultPair;
import app.ad.core.task.Task;
import app.util.Result;

import org.json.JSONException;

/**
 * Fetches and parses an ad response, then hands it to the EventController, making up to two attempts.
 */
public class AdRequestTask extends Task {
    public final RequestFactory adRequester;

    public final RequestBuilder adRequestConfig;

    public final ResponseParser adResponseParser;

    public final EventController adLoader;

    public final HttpClient adCache;

    public final PendingError errorReporter;

    public final AdLogger logger;

    public AdRequestTask(RequestFactory adRequester, RequestBuilder adRequestConfig, ResponseParser adResponseParser, EventController adLoader, HttpClient adCache, PendingError errorReporter, AdLogger logger, AdRequestController controller) {
        super(TaskType.AdRequest, controller);
        this.adRequester = adRequester;
        this.adRequestConfig = adRequestConfig;
        this.adResponseParser = adResponseParser;
        this.adLoader = adLoader;
        this.adCache = adCache;
        this.errorReporter = errorReporter;
        this.logger = logger;
    }

    @Override
    public boolean execute() throws Exception {
        // At most two attempts
        for (int i = 0; i < 2; i++) {
            // Info and URL are rebuilt on every attempt rather than reused from the first one.
            ResultPair info = this.adRequester.createInfo();
            String url = this.adRequestConfig.buildUrl(info);
            Result response = this.adCache.get(url);
            Result result;
            if (!response.success) {
                result = Result.ofError(response.error);
            } else {
                HttpResponse httpResponse = (HttpResponse) response.value;
                int statusCode = httpResponse.statusCode;
                // 403 is checked before the generic 4xx branch, so it reports BAD_APP_ID instead
                // of NETWORK_CLIENT_ERROR; integer division groups codes, e.g. 503 / 100 == 5.
                if (statusCode == 403) {
                    result = Result.ofThrowable(AdErrorCode.BAD_APP_ID);
                } else if (statusCode / 100 == 5) {
                    result = Result.ofThrowable(AdErrorCode.NETWORK_SERVER_ERROR);
                } else if (statusCode / 100 == 4) {
                    result = Result.ofThrowable(AdErrorCode.NETWORK_CLIENT_ERROR);
                } else {
                    // Any other status, including 2xx and 3xx, reaches body handling; a null body
                    // and an empty body are told apart, and only the empty one means NO_FILL.
                    String body = httpResponse.getBody();
                    if (body == null) {
                        result = Result.ofThrowable(AdErrorCode.NETWORK_RESPONSE_ERROR);
                    } else if (body.isEmpty()) {
                        result = Result.ofThrowable(AdErrorCode.NO_FILL);
                    } else {
                        try {
                            result = Result.ofValue(this.adResponseParser.parse(body));
                        } catch (JSONException e) {
                            this.logger.logInfo("com.elvovia.ad.f", "parse AdResponse failed with error " + e);
                            result = Result.ofError(new AdError2(AdErrorCode.NETWORK_RESPONSE_ERROR, e));
                        } catch (ResponseParseException e) {
                            this.logger.logInfo("com.elvovia.ad.f", "parse AdResponse failed with error " + e);
                            result = Result.ofError(new AdError2(e.errorCode, e));
                        }
                    }
                }
            }
            if (result.success) {
                Result handled = this.adLoader.applyBatch((AdConfig) result.value);
                if (handled.success) {
                    // A successful applyBatch with value true stores no error and moves on to the
                    // next attempt.
                    if (!((Boolean) handled.value).booleanValue()) {
                        return true;
                    }
                } else {
                    this.errorReporter.storeError("com.elvovia.ad.f", handled.error);
                }
            } else {
                this.errorReporter.storeError("com.elvovia.ad.f", result.error);
            }
        }
        // Reached after two attempts without the returning outcome, e.g. two 5xx responses, each
        // stored as NETWORK_SERVER_ERROR.
        return false;
    }
}
