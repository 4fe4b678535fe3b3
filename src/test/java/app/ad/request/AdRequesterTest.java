/*
 * Runs the video request chain of NativeVideoConfig.Requester against the test server. requestAd
 * waits until the Deferred has settled and returns it holding either value or error. Tests set
 * connectivity with connect and the reply with server.answer. They then check the parsed
 * SkippableAd, the posted JSON body, and the codes carried by ErrorException and VastError.
 */
package app.ad.request;

import android.net.ConnectivityManager;
import android.net.Network;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;

import ad.error.ErrorException;
import ad.error.VastError;
import ad.net.ErrorCode;
import ad.vast.VastErrorCode;
import app.ads.model.SkippableAd;
import app.nativead.video.NativeVideoConfig;
import app.task.Deferred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video ad request chain: ad id, sensors, request JSON on the main thread, POST, parse. */
public class AdRequesterTest extends AdServerTestBase {

    /** What the interstitial video asks for: the response as a skippable ad. */
    static class SkippableRequest extends AdRequester.ApiRequest<SkippableAd> {
        @Override
        public SkippableAd parseJson(JSONObject response) throws ErrorException, JSONException {
            return new SkippableAd(response);
        }
    }

    // the HTTP task holds its callback weakly
    private final SkippableRequest request = new SkippableRequest();

    private Deferred<Object> requestAd() throws Exception {
        NativeVideoConfig.Requester requester = new NativeVideoConfig.Requester(app);
        requester.enabled = false;
        // The double cast through Object turns the returned task into a Deferred of Object, so
        // tests read value and error without knowing its type parameter.
        Deferred<Object> task = (Deferred<Object>) (Object) requester.requestAd(7, "api-key", null, "Sample", request);
        // isPending turns false on success or failure; callers check which one was set.
        waitFor(() -> !task.isPending());
        return task;
    }

    @Test
    public void requestPostsTheDeviceAndAppAndParsesTheVideoAd() throws Exception {
        connect();
        Deferred<Object> task = requestAd();
        SkippableAd ad = (SkippableAd) task.value;
        assertEquals(server.base + "/files/video.mp4", ad.imageUrl);
        assertEquals(server.base + "/landing", ad.requestUrl);
        assertEquals("Install", ad.ctaButtonText);
        assertEquals(5, ad.skipOffset);
        assertEquals(server.base + "/landing", ad.companionResourceUrl);
        // The recorded request is "POST /v2/ad/sdk " followed by the body, so the prefix is cut
        // off before parsing.
        JSONObject body = new JSONObject(server.requests("POST /v2/ad/sdk").get(0).substring("POST /v2/ad/sdk ".length()));
        assertEquals(7, body.getInt("spotId"));
        assertEquals("Nend SDK", body.getString("sdkName"));
        assertEquals(2, body.getJSONObject("device").getInt("os"));
        assertEquals("Sample", body.getJSONObject("app").getString("appName"));
    }

    @Test
    public void failuresCarryTheirCodes() throws Exception {
        // offline: nothing is sent
        ErrorException offline = (ErrorException) requestAd().error;
        assertEquals(ErrorCode.NETWORK_IS_NOT_ACTIVE.code, offline.code);
        assertTrue(server.requests("POST").isEmpty());
        // a server error keeps its status and body, also once a second network has come and gone
        connect();
        Network other = ShadowNetwork.newInstance(2);
        // Each registered callback hears a second network arrive and then be lost. The request
        // afterwards must still reach the server and return its error.
        for (ConnectivityManager.NetworkCallback callback : networkCallbacks()) {
            callback.onAvailable(other);
            callback.onLost(other);
        }
        server.answer = "ERROR";
        ErrorException failed = (ErrorException) requestAd().error;
        // The error carries the HTTP status 500 as its code and the response body as its message.
        assertEquals(500, failed.code);
        assertEquals("server error", failed.getMessage());
    }

    @Test
    public void unsupportedVastIsReportedToItsErrorUrl() throws Exception {
        connect();
        server.answer = "BAD_VAST";
        VastError error = (VastError) requestAd().error;
        // The unsupported version is kept as the VAST code, while the error's own code is
        // INVALID_AD_DATA.
        assertEquals(VastErrorCode.VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED, error.vastResponse);
        assertEquals(ErrorCode.INVALID_AD_DATA.code, error.code);
        // reportError sends a GET to the error URL from the ad's VAST response.
        error.reportError(app);
        // [ERRORCODE] filled in, the unknown macro dropped
        waitFor(() -> !server.requests("GET /track/error").isEmpty());
        assertEquals("GET /track/error?code=102&t= ", server.requests("GET /track/error").get(0));
    }
}
