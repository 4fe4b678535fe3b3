package ad.vast;

import android.app.Application;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VastAdTest {

    /**
     * The \A delimiter makes Scanner return the whole resource as one token.
     */
    private static String vast() {
        InputStream in = VastAdTest.class.getResourceAsStream("/videoadserver/vast.xml");
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().replace("{{base}}", "http://ads.test");
    }

    /**
     * Parses the XML and returns only the error code it recorded.
     */
    private static VastErrorCode errorOf(String xml) {
        return new VastAd(xml).errorTracker.errorCode;
    }

    @Test
    public void parsesAnInlineAd() {
        VastAd ad = new VastAd(vast());
        assertEquals(VastErrorCode.NONE, ad.errorTracker.errorCode);
        assertEquals("http://ads.test/files/video.mp4", ad.mediaFileUrl);
        assertEquals("http://ads.test/landing", ad.videoClickThrough);
        assertEquals("http://ads.test/information", ad.iconClickThrough);
        assertEquals(5, ad.skipOffset);
        assertEquals(10, ad.progressOffset);
        assertEquals("http://ads.test/track/skip", ad.skipTracking);
        assertEquals("http://ads.test/track/click", ad.videoClickTracking);
        assertEquals("http://ads.test/files/endcard.html?lang=en", ad.iframeResource);
        assertEquals("http://ads.test/track/companion-view", ad.trackingEventUrl);
        assertEquals("Sample advertiser", ad.advertiser);
    }

    @Test
    public void firstFaultDecidesTheErrorCode() {
        String xml = vast();
        // A truncated document fails schema validation.
        assertEquals(VastErrorCode.VAST_SCHEMA_VALIDATION_ERROR, errorOf("<VAST version=\"3.0\"><Ad>"));
        // Version "3" is rejected where "3.0" is accepted.
        assertEquals(VastErrorCode.VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED, errorOf(xml.replace("version=\"3.0\"", "version=\"3\"")));
        // two ads: no single InLine
        assertEquals(VastErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS,
                errorOf(xml.replace("</Ad>", "</Ad><Ad id=\"ad-2\"><InLine/></Ad>")));
        // Removing MediaFiles gives FILE_NOT_FOUND.
        assertEquals(VastErrorCode.FILE_NOT_FOUND, errorOf(xml.replaceAll("(?s)<MediaFiles>.*</MediaFiles>", "")));
        // An extra Creative holding only a Skipped element, placed before sequence 1, gives
        // GENERAL_LINEAR_ERROR.
        assertEquals(VastErrorCode.GENERAL_LINEAR_ERROR, errorOf(xml.replace("<Creative sequence=\"1\">", "<Creative sequence=\"1\"><Skipped/></Creative><Creative sequence=\"9\">")));
        // Removing Icons yields the same code as two ads do.
        assertEquals(VastErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS,
                errorOf(xml.replaceAll("(?s)<Icons>.*</Icons>", "")));
        // a companion is optional
        VastAd noCompanion = new VastAd(xml.replaceAll("(?s)<CompanionAds>.*</CompanionAds>", ""));
        assertEquals(VastErrorCode.NONE, noCompanion.errorTracker.errorCode);
        // Without a companion, iframeResource is an empty string rather than null.
        assertEquals("", noCompanion.iframeResource);
    }

    @Test
    public void macrosAndOffsets() throws Exception {
        // Trace: [ERRORCODE] becomes 402 and the unknown [X] is dropped, giving "e=402&t="; with
        // an empty value the template comes back unchanged.
        assertEquals("e=402&t=", VastAd.replaceMacro(VastAd.TrackingMetric.ERRORCODE, "e=[ERRORCODE]&t=[X]", "402"));
        assertEquals("e=[ERRORCODE]", VastAd.replaceMacro(VastAd.TrackingMetric.ERRORCODE, "e=[ERRORCODE]", ""));
        // "00:01:30" is 0 × 3600 + 1 × 60 + 30 = 90 seconds, and a value not in HH:MM:SS form
        // gives -1.
        assertEquals(90, VastAd.parseOffset("00:01:30"));
        assertEquals(-1, VastAd.parseOffset("5s"));
        assertEquals(VastAd.AdType.MRAID, VastAd.parseAdType("MRAID"));
        try {
            VastAd.parseAdType("vast");
            fail();
        } catch (JSONException expected) {
            // names are matched exactly
        }
    }
}
