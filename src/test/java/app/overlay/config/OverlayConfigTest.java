/*
 * Tests how the ad list parser reads the overlay block of a video ad's view settings, and how the
 * coded enums turn numbers into values. answer() builds a one-ad response whose only slot and
 * second view-settings entry share p 2, and that entry carries the given overlay JSON, so
 * findViewSettings for that slot returns it. Unknown codes must fail in two ways. Through the
 * parser they raise a ResponseParseException whose cause is the ConfigParseException. Called
 * directly, each fromCode raises the field's own error code together with the rejected value.
 */
package app.overlay.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import ad.config.AdConfig;
import ad.core.AdErrorCode;
import app.ad.core.ResponseParser;
import app.ad.core.parser.ResponseParseException;
import app.error.ConfigParseException;
import app.overlay.defaults.ButtonShowType;
import app.overlay.defaults.CornerPosition;
import app.overlay.settings.ViewSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayConfigTest {
    private static String answer(String overlay) {
        // The same trigger object serves for both the imp and the vimp entry.
        String trigger = "{\"type\":\"REAL\",\"mode\":\"SUCCESSION\",\"ms\":1000,\"ratio\":0.5}";
        return "{\"ads\":[{\"a\":\"ad1\",\"av\":1,\"c\":7,\"ct\":1,\"w\":320,\"h\":180,\"exp\":9999999999999,"
                + "\"res\":[{\"id\":\"m\",\"url\":\"https://cdn.example/m.mp4\"}],\"movie\":\"m\",\"dur\":15000,"
                + "\"slots\":[{\"i\":\"slot-1\",\"p\":2}],"
                + "\"vs\":[{\"p\":1},{\"p\":2,\"overlay\":" + overlay + "}],"
                + "\"imp\":" + trigger + ",\"vimp\":" + trigger + "}]}";
    }

    @Test
    public void overlayConfigIsReadFromTheAdListAndFoundForItsSlot() throws Exception {
        // The parser returns the ad.core AdConfig list, a different class from the imported
        // ad.config AdConfig that holds each ad.
        ad.core.AdConfig list = new ResponseParser().parse(answer(
                "{\"bg\":\"FF112233\",\"orientation\":1,\"clickType\":1,\"clickAction\":2,\"keepSystemUi\":true,\"exit\":\"DISABLE\"}"));
        AdConfig ad = list.ads.get(0);

        ViewSettings settings = AdConfig.findViewSettings(ad, "slot-1");
        // The slot's p 2 matches the second view-settings entry, index 1, and that same object is
        // returned.
        assertSame(ad.viewSettings.get(1), settings);
        // A slot id that is not in the ad gives null rather than a default.
        assertNull(AdConfig.findViewSettings(ad, "slot-2"));
        OverlayConfig overlay = settings.overlay;
        assertEquals("FF112233", overlay.backgroundColor);
        // orientation 1 reads as FIX_TO_LANDSCAPE, clickType 1 as PAUSE_RESUME and clickAction 2
        // as REDIRECT.
        assertEquals(Orientation.FIX_TO_LANDSCAPE, overlay.fullScreen.orientation);
        assertTrue(overlay.fullScreen.keepSystemUi);
        assertEquals(ExitPolicy.DISABLE, overlay.fullScreen.policy);
        assertEquals(ConfigKind.BUTTON_PLACEMENT_CONFIG, overlay.holder.kind);
        assertEquals(ClickType.PAUSE_RESUME, overlay.holder.config.clickType);
        assertEquals(ClickAction.REDIRECT, overlay.holder.config.clickAction);
        // locked comes out false although the overlay JSON has no field for it.
        assertFalse(overlay.holder.config.locked);
    }

    @Test
    public void anUnknownCodeFailsTheReadWithThatFieldsError() throws Exception {
        try {
            new ResponseParser().parse(answer("{\"clickType\":9}"));
            fail();
        } catch (ResponseParseException e) {
            // The parser wraps the enum error: its code names the field, and the cause keeps the
            // rejected 9.
            assertEquals(AdErrorCode.ENUM_UNKNOWN_VIDEO_CLICK_TYPE, e.errorCode);
            assertEquals(9, ((ConfigParseException) e.getCause()).value);
        }
        try {
            new ResponseParser().parse(answer("{\"orientation\":4}"));
            fail();
        } catch (ResponseParseException e) {
            assertEquals(AdErrorCode.ENUM_UNKNOWN_ORIENTATION_TYPE, e.errorCode);
        }
    }

    @Test
    public void eachCodedEnumAcceptsItsOwnRangeOnly() throws Exception {
        // Accepted edge codes: Position 0 and 9, CornerPosition 4, ButtonShowType 3, DisplayType
        // 2.
        assertSame(Position.NONE, Position.fromCode(0));
        assertSame(Position.BOTTOM_CENTER, Position.fromCode(9));
        assertSame(CornerPosition.BOTTOM_RIGHT, CornerPosition.fromCode(4));
        assertSame(ButtonShowType.BEFORE_VIEW_THROUGH, ButtonShowType.fromCode(3));
        assertSame(DisplayType.ON_TAP, DisplayType.fromCode(2));
        // Each row pairs a code just outside one enum's range with the error expected for it; that
        // error also chooses which fromCode is called below.
        Object[][] bad = {
                {0, AdErrorCode.ENUM_UNKNOWN_ELEMENT_DISPLAY_TYPE},
                {5, AdErrorCode.ENUM_UNKNOWN_POSITION},
                {10, AdErrorCode.ENUM_UNKNOWN_ELEMENT_POSITION},
                {4, AdErrorCode.ENUM_UNKNOWN_SHOW_BUTTON_TYPE},
                {-1, AdErrorCode.ENUM_UNKNOWN_BLANK_SPACE_CLICK_TYPE},
        };
        for (Object[] row : bad) {
            int code = (Integer) row[0];
            try {
                switch ((AdErrorCode) row[1]) {
                    // ENUM_UNKNOWN_POSITION goes to CornerPosition and
                    // ENUM_UNKNOWN_ELEMENT_POSITION to Position; the default case covers the -1
                    // row with ClickAction.
                    case ENUM_UNKNOWN_ELEMENT_DISPLAY_TYPE: DisplayType.fromCode(code); break;
                    case ENUM_UNKNOWN_POSITION: CornerPosition.fromCode(code); break;
                    case ENUM_UNKNOWN_ELEMENT_POSITION: Position.fromCode(code); break;
                    case ENUM_UNKNOWN_SHOW_BUTTON_TYPE: ButtonShowType.fromCode(code); break;
                    default: ClickAction.fromCode(code); break;
                }
                // Reached only if fromCode returned instead of throwing; the message names the
                // code.
                fail("code " + code);
            } catch (ConfigParseException e) {
                // The exception carries both the field's error code and the rejected value.
                assertEquals(row[1], e.errorCode);
                assertEquals(code, e.value);
            }
        }
    }
}
