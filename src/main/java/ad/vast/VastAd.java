/*
 * Parses a VAST XML response once, in the constructor, into strings and offsets for one inline
 * video ad. These cover the media file, click-through and click-tracking URLs, companion
 * resources, pause, skip, complete and progress tracking URLs, and skip and progress offsets. Each
 * field re-walks the document from the root through getInLine and getCreatives, then getLinearNode
 * or getCompanionAd, and every failed lookup reports a VastErrorCode to errorTracker. Because the
 * tracker keeps only the first code, the order of the constructor's steps decides which error the
 * ad ends up with. Static helpers strip or fill bracketed URL macros, turn time offsets into
 * seconds and validate ad type names.
 */
package ad.vast;

import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import ad.cache.SdkUtils;
import net.dorroria.XmlDocument;
import net.dorroria.XmlNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import static ad.vast.VastAd.TrackingEvent.COMPLETE;
import static ad.vast.VastAd.TrackingEvent.PAUSE;
import static ad.vast.VastAd.TrackingEvent.PROGRESS;
import static ad.vast.VastAd.TrackingEvent.SKIP;
import static ad.vast.VastErrorCode.CANNOT_FIND_MEDIAFILE;
import static ad.vast.VastErrorCode.FILE_NOT_FOUND;
import static ad.vast.VastErrorCode.GENERAL_COMPANIONADS_ERROR;
import static ad.vast.VastErrorCode.GENERAL_LINEAR_ERROR;
import static ad.vast.VastErrorCode.GENERAL_WRAPPER_ERROR;
import static ad.vast.VastErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS;
import static ad.vast.VastErrorCode.UNDEFINED_ERROR;
import static ad.vast.VastErrorCode.VAST_SCHEMA_VALIDATION_ERROR;
import static ad.vast.VastErrorCode.VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED;
import static ad.vast.VastErrorCode.WRAPPER_LIMIT_REACHED;
import static ad.vast.VastErrorCode.XML_PARSING_ERROR;
import static java.util.Locale.ROOT;

public class VastAd {

    /**
     * Holds every AdType constant, so parseAdType rejects only names that are not enum constants.
     */
    public final static ArrayList<AdType> SUPPORTED_AD_TYPES = new AdTypeList();
    public final String mediaFileUrl;
    public final String iconClickThrough;
    public final String videoClickThrough;
    public final String companionClickThrough;
    /**
     * Seconds parsed by parseOffset from the Linear skipOffset attribute, or -1 when there is no
     * Linear or the attribute is missing or unparsable.
     */
    public final int skipOffset;
    public final String adTitle;
    public final String advertiser;
    public final String description;
    public final String errorUrl;
    public final String impressionUrl;
    public final String pauseTracking;
    public final String skipTracking;
    public final String completeTracking;
    public final String progressTracking;
    public final String videoClickTracking;
    public final String companionClickTracking;
    /**
     * Text of the first Tracking element of the companion, whatever its event attribute says.
     */
    public final String trackingEventUrl;
    public final String iframeResource;
    /**
     * Seconds from the offset attribute of the first progress Tracking element, or -1 when there
     * is none.
     */
    public final int progressOffset;
    /**
     * The field initializer runs before the constructor body, which relies on it because every
     * lookup may report into it. Read errorCode after construction to see whether any lookup
     * failed; it stays NONE otherwise.
     */
    public ErrorTracker errorTracker = new ErrorTracker();

    public VastAd(String xml) {

        XmlDocument document = new XmlDocument(xml);

        // A parse failure is mapped to its code here, before any lookup runs, so it outranks every
        // later error. Only a parsed document gets the version check.
        switch (document.errorType) {
            case PARSE_CONFIGURATION_EXCEPTION:
                errorTracker.reportError(XML_PARSING_ERROR);
                break;
            case SAX_EXCEPTION:
                errorTracker.reportError(VAST_SCHEMA_VALIDATION_ERROR);
                break;
            case IO_EXCEPTION:
                errorTracker.reportError(UNDEFINED_ERROR);
                break;
            default:
                boolean valid = false;
                List<XmlNode> vastNodes = document.select("VAST");
                if (!vastNodes.isEmpty()) {
                    XmlNode vastNode = vastNodes.get(0);
                    // Only the exact value 3.0 passes; 2.0, 4.0 or a missing attribute report
                    // VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED. When the VAST root is missing,
                    // UNDEFINED_ERROR is reported first, so the version code that follows is
                    // dropped.
                    valid = "3.0".equals(vastNode.getAttribute("version"));
                } else {
                    errorTracker.reportError(UNDEFINED_ERROR);
                }
                if (!valid) {
                    errorTracker.reportError(VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED);
                }
        }

        // Extraction goes on even after an error above, so a failed ad still gets whatever field
        // values can be found.
        String mediaFileUrl = "";
        // Each field calls getLinearNode anew; every call re-runs the InLine and creative lookups
        // and may report again, which the tracker ignores once a code is set.
        XmlNode linearNode = getLinearNode(document);
        if (linearNode != null) {
            List<XmlNode> mediaFileNodes = SdkUtils.selectNodes("MediaFiles/MediaFile", linearNode.node);
            if (!mediaFileNodes.isEmpty()) {
                // No MediaFile attribute is checked; the first one listed is taken.
                mediaFileUrl = mediaFileNodes.get(0).getText();
            } else {
                errorTracker.reportError(FILE_NOT_FOUND);
            }
        }
        // Also reached when there is no Linear node at all, so a missing media file is reported
        // even without FILE_NOT_FOUND.
        if (TextUtils.isEmpty(mediaFileUrl)) {
            errorTracker.reportError(CANNOT_FIND_MEDIAFILE);
        }
        this.mediaFileUrl = mediaFileUrl;

        String iconClick = "";
        XmlNode linear = getLinearNode(document);
        if (linear != null) {
            List<XmlNode> iconNodes = SdkUtils.selectNodes("Icons/Icon", linear.node);
            if (!iconNodes.isEmpty()) {
                // May be null when the first Icon lacks IconClicks/IconClickThrough, since
                // selectText returns null when nothing matches.
                iconClick = iconNodes.get(0).selectText("IconClicks/IconClickThrough");
            }
        }
        // validateNotEmpty stores the value as it is, null included, and only reports when it is
        // null or empty.
        this.iconClickThrough = validateNotEmpty(iconClick);

        String videoClick = "";
        XmlNode linearNode2 = getLinearNode(document);
        if (linearNode2 != null) {
            // Null when the Linear has no VideoClicks/ClickThrough; validated below just like the
            // icon click.
            videoClick = linearNode2.selectText("VideoClicks/ClickThrough");
        }
        this.videoClickThrough = validateNotEmpty(videoClick);

        String companionClick = "";
        XmlNode companionAd = getCompanionAd(document);
        if (companionAd != null) {
            // Empty when there is no companion, but null when the companion lacks the element;
            // unlike the click-throughs above it is not validated. The same holds for
            // iframeResource below.
            companionClick = companionAd.selectText("CompanionClickThrough");
        }
        this.companionClickThrough = companionClick;

        String iframeResource = "";
        XmlNode companionAd1 = getCompanionAd(document);
        if (companionAd1 != null) {
            iframeResource = companionAd1.selectText("IFrameResource");
        }
        this.iframeResource = iframeResource;

        int progressOffset = -1;
        XmlNode linearNode3 = getLinearNode(document);
        if (linearNode3 != null) {
            List<XmlNode> trackingNodes = SdkUtils.selectNodes("TrackingEvents/Tracking", linearNode3.node);
            for (XmlNode trackingNode : trackingNodes) {
                // Only the first progress Tracking element is used; an offset of 00:00:10 becomes
                // 10 seconds.
                if ("progress".equals(trackingNode.getAttribute("event"))) {
                    progressOffset = parseOffset(trackingNode.getAttribute("offset"));
                    break;
                }
            }
        }
        this.progressOffset = progressOffset;

        int skipOffset = -1;
        XmlNode linearNode4 = getLinearNode(document);
        if (linearNode4 != null) {
            // A missing attribute gives null, which parseOffset maps to -1.
            String skipOffsetValue = linearNode4.getAttribute("skipOffset");
            skipOffset = parseOffset(skipOffsetValue);
        }
        this.skipOffset = skipOffset;

        String adTitle = "";
        XmlNode inLine = getInLine(document);
        if (inLine != null) {
            List<XmlNode> adTitleNodes = SdkUtils.selectNodes("AdTitle", inLine.node);
            if (!adTitleNodes.isEmpty()) {
                adTitle = adTitleNodes.get(0).getText();
            }
        }
        // Turns null or empty text into an empty string so adTitle is never null; advertiser and
        // description below are handled the same way.
        if (TextUtils.isEmpty(adTitle)) {
            adTitle = "";
        }
        this.adTitle = adTitle;

        String advertiser = "";
        XmlNode inLine1 = getInLine(document);
        if (inLine1 != null) {
            List<XmlNode> advertiserNodes = SdkUtils.selectNodes("Advertiser", inLine1.node);
            if (!advertiserNodes.isEmpty()) {
                advertiser = advertiserNodes.get(0).getText();
            }
        }
        if (TextUtils.isEmpty(advertiser)) {
            advertiser = "";
        }
        this.advertiser = advertiser;

        String description = "";
        XmlNode inLine2 = getInLine(document);
        if (inLine2 != null) {
            List<XmlNode> descriptionNodes = SdkUtils.selectNodes("Description", inLine2.node);
            if (!descriptionNodes.isEmpty()) {
                description = descriptionNodes.get(0).getText();
            }
        }
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        this.description = description;

        String error = "";
        XmlNode inLine3 = getInLine(document);
        if (inLine3 != null) {
            List<XmlNode> errorNodes = SdkUtils.selectNodes("Error", inLine3.node);
            if (!errorNodes.isEmpty()) {
                error = errorNodes.get(0).getText();
            }
        }
        // Unlike the title fields this is not normalized; it is the first Error element's text, or
        // empty when there is no InLine or no Error.
        this.errorUrl = error;

        String impression = "";
        XmlNode inLine4 = getInLine(document);
        if (inLine4 != null) {
            List<XmlNode> impressionNodes = SdkUtils.selectNodes("Impression", inLine4.node);
            if (!impressionNodes.isEmpty()) {
                impression = impressionNodes.get(0).getText();
            }
        }
        this.impressionUrl = impression;

        // Each call returns the text of the first Tracking whose event attribute equals the
        // lowercased enum name, e.g. PAUSE matches event="pause"; an absent event leaves the field
        // null.
        this.pauseTracking = getTrackingUrl(document, PAUSE);
        this.skipTracking = getTrackingUrl(document, SKIP);
        this.completeTracking = getTrackingUrl(document, COMPLETE);
        this.progressTracking = getTrackingUrl(document, PROGRESS);

        String videoClickTracking = "";
        XmlNode linearNode5 = getLinearNode(document);
        if (linearNode5 != null) {
            // Null when the Linear has no VideoClicks/ClickTracking; empty only when there is no
            // Linear.
            videoClickTracking = linearNode5.selectText("VideoClicks/ClickTracking");
        }
        this.videoClickTracking = videoClickTracking;

        String companionTracking = "";
        XmlNode companionAd2 = getCompanionAd(document);
        if (companionAd2 != null) {
            companionTracking = companionAd2.selectText("CompanionClickTracking");
        }
        this.companionClickTracking = companionTracking;

        String iframeTracking = "";
        XmlNode companionAd3 = getCompanionAd(document);
        if (companionAd3 != null) {
            // Unlike getTrackingUrl, the event attribute is ignored here and the first companion
            // Tracking element's text is taken.
            List<XmlNode> iframeTrackingNodes = SdkUtils.selectNodes("TrackingEvents/Tracking", companionAd3.node);
            if (!iframeTrackingNodes.isEmpty()) {
                iframeTracking = iframeTrackingNodes.get(0).getText();
            }
        }
        this.trackingEventUrl = iframeTracking;
    }

    /**
     * Reports NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS for null or empty input and returns
     * the input unchanged. The constructor uses it for both the icon and the video click-through.
     */
    public final String validateNotEmpty(String iconClick) {
        if (TextUtils.isEmpty(iconClick)) {
            errorTracker.reportError(NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        }
        return iconClick;
    }

    /**
     * Returns the Creative elements under Creatives of the single InLine. When there is no InLine
     * or no creative, it reports NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS and returns a new
     * empty list, so callers loop zero times instead of checking for null.
     */
    public final List<XmlNode> getCreatives(XmlDocument document) {
        XmlNode inLine = getInLine(document);
        if (inLine != null) {
            List<XmlNode> creativeNodes = SdkUtils.selectNodes("Creatives/Creative", inLine.node);
            if (!creativeNodes.isEmpty()) {
                return creativeNodes;
            }
        }
        errorTracker.reportError(NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        return new ArrayList<>();
    }

    /**
     * Only the first creative that has a CompanionAds element is examined: its first Companion is
     * returned, or GENERAL_COMPANIONADS_ERROR is reported when it has none. Later creatives are
     * skipped either way. Returns null when no creative has CompanionAds.
     */
    public final XmlNode getCompanionAd(XmlDocument document) {
        for (XmlNode creativeNode : getCreatives(document)) {
            List<XmlNode> adNodes = SdkUtils.selectNodes("CompanionAds", creativeNode.node);
            if (!adNodes.isEmpty()) {
                List<XmlNode> companionAdNodes = SdkUtils.selectNodes("Companion", adNodes.get(0).node);
                if (!companionAdNodes.isEmpty()) {
                    return companionAdNodes.get(0);
                } else {
                    errorTracker.reportError(GENERAL_COMPANIONADS_ERROR);
                }
                break;
            }
        }
        return null;
    }

    /**
     * Looks only at the first creative whose sequence attribute is exactly "1"; creatives without
     * it, or with "2", are never used. Returns that creative's first Linear element. Otherwise it
     * reports GENERAL_WRAPPER_ERROR, preceded by GENERAL_LINEAR_ERROR when that creative has no
     * Linear, and returns null.
     */
    public final XmlNode getLinearNode(XmlDocument document) {
        for (XmlNode node : getCreatives(document)) {
            if ("1".equals(node.getAttribute("sequence"))) {
                List<XmlNode> linearNode = SdkUtils.selectNodes("Linear", node.node);
                if (!linearNode.isEmpty()) {
                    return linearNode.get(0);
                } else {
                    errorTracker.reportError(GENERAL_LINEAR_ERROR);
                }
                break;
            }
        }
        errorTracker.reportError(GENERAL_WRAPPER_ERROR);
        return null;
    }

    /**
     * Matching is case-sensitive against the lowercased enum name, so event="Pause" does not match
     * PAUSE. Returns null when there is no Linear or no match.
     */
    public final String getTrackingUrl(XmlDocument document, TrackingEvent event) {
        XmlNode linearNode = getLinearNode(document);
        if (linearNode != null) {
            for (XmlNode xmlNode : SdkUtils.selectNodes("TrackingEvents/Tracking", linearNode.node)) {
                if (event.toString().toLowerCase(ROOT).equals(xmlNode.getAttribute("event"))) {
                    return xmlNode.getText();
                }
            }
        }
        return null;
    }

    /**
     * Requires exactly one VAST/Ad. With zero or several Ad elements, or an Ad without InLine, it
     * reports NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS and returns null. Several InLine
     * elements report WRAPPER_LIMIT_REACHED first, so that code is kept when no earlier error was
     * set.
     */
    public final XmlNode getInLine(XmlDocument document) {
        List<XmlNode> adNodes = SdkUtils.selectNodes("VAST/Ad", document.document);
        if (adNodes.size() == 1) {
            List<XmlNode> inLineNodes = SdkUtils.selectNodes("InLine", adNodes.get(0).node);
            if (!inLineNodes.isEmpty()) {
                if (inLineNodes.size() == 1) {
                    return inLineNodes.get(0);
                } else {
                    errorTracker.reportError(WRAPPER_LIMIT_REACHED);
                }
            }
        }
        errorTracker.reportError(NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        return null;
    }

    /**
     * Removes every bracketed token that is not a TrackingMetric key. The lazy pattern stops at
     * the first ], so e=[ERRORCODE]&r=[RANDOM] keeps [ERRORCODE], drops [RANDOM] and gives
     * e=[ERRORCODE]&r=. The matcher scans the original string while replace removes every copy of
     * a token from template. Null or empty input is returned as is.
     */
    public static String stripMacros(String template) {
        if (!TextUtils.isEmpty(template)) {
            Matcher pattern = Pattern.compile("\\[.+?]").matcher(template);
            while (pattern.find()) {
                String key = pattern.group();

                // Rebuilt for each match; it always holds [TIMESPENTVIEWING] and [ERRORCODE].
                List<String> trackingMacros = new ArrayList<>();
                for (TrackingMetric trackingMetric : TrackingMetric.values()) {
                    trackingMacros.add(toMacroKey(trackingMetric));
                }

                if (!trackingMacros.contains(key)) {
                    template = template.replace(key, "");
                }
            }
        }
        return template;
    }

    /**
     * ERRORCODE gives [ERRORCODE]; the same form stripMacros keeps and replaceMacro substitutes.
     */
    public static String toMacroKey(TrackingMetric metric) {
        return "[" + metric.toString() + "]";
    }

    /**
     * Replaces every copy of the metric's key with value, then strips other unknown macros. For
     * example, ERRORCODE with e=[ERRORCODE]&t=[X] and value 405 gives e=405&t=. The other metric's
     * key is left in place. When template or value is null or empty, the template is returned
     * without stripping.
     */
    public static String replaceMacro(TrackingMetric metric, String template, String value) {
        if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(value)) {
            return stripMacros(template.replace(toMacroKey(metric), value));
        }
        return template;
    }

    /**
     * Turns an HH:mm:ss offset into whole seconds, e.g. 00:01:30 gives 90. Null, empty or
     * unparsable input gives -1.
     */
    public static int parseOffset(String skipOffset) {
        if (!TextUtils.isEmpty(skipOffset)) {
            // API 26 and later use java.time; ISO_LOCAL_TIME also accepts HH:mm and fractional
            // seconds, and toSecondOfDay drops the fraction, so 00:00:05.500 gives 5. Older
            // releases fall back to SimpleDateFormat.
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                try {
                    return LocalTime.parse(skipOffset, DateTimeFormatter.ISO_LOCAL_TIME).toSecondOfDay();
                } catch (DateTimeParseException e) {
                    e.printStackTrace();
                }
            } else {
                final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", ROOT);
                try {
                    final Date date = sdf.parse(skipOffset);
                    if (date != null) {
                        final Calendar cal = Calendar.getInstance();
                        cal.setTime(date);

                        // Sums the calendar fields; 00:00:15 gives 0*3600 + 0*60 + 15 = 15.
                        return cal.get(Calendar.HOUR) * 60 * 60 +
                                cal.get(Calendar.MINUTE) * 60 +
                                cal.get(Calendar.SECOND);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * Maps an exact, case-sensitive enum name to an AdType, so VAST succeeds while vast fails.
     * Unknown names and unsupported types both become a JSONException with the same message.
     */
    public static AdType parseAdType(String name) throws JSONException {
        try {
            AdType adType = AdType.valueOf(name);
            if (SUPPORTED_AD_TYPES.contains(adType)) {
                return adType;
            }
            throw new JSONException("Unknown adType " + name + ".");
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown adType " + name + ".");
        }
    }

    public enum AdType {
        VAST,
        MRAID,
    }

    /**
     * Macro names written as [NAME] in URLs; stripMacros keeps them and replaceMacro fills them
     * in.
     */
    public enum TrackingMetric {
        TIMESPENTVIEWING,
        ERRORCODE
    }

    /**
     * Lowercased names are matched against Tracking event attributes in getTrackingUrl.
     */
    public enum TrackingEvent {
        PAUSE,
        SKIP,
        COMPLETE,
        PROGRESS,
    }

}
