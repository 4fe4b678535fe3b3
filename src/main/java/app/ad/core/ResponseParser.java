/*
 * Turns the ad server's config answer into an AdConfig. parse reads the root object and hands the
 * "ads" entries to parseAd, "ss" to parsePlacements, "mcfg" to parseMediaConfig and "cc" to
 * parseEvents. parseAd builds a map of resources keyed by their "id" and passes it down through
 * parseViewSettings, parseLayout, parseContent and keys, so that layout elements can name
 * resources by id. Every enum name goes through named, which turns an unknown name into a
 * ResponseParseException with NETWORK_RESPONSE_ERROR. A missing required field surfaces as the
 * JSONException thrown by the get* calls. The methods keep no state between calls.
 */
package app.ad.core;

import ad.config.AdConfig;
import ad.core.AdErrorCode;
import ad.core.config.LandingAction;
import ads.media.MediaConfig;
import ads.media.MediaSlot;
import app.ad.AdFormat;
import app.ad.CreativeType;
import app.ad.core.model.AdItem;
import app.ad.core.model.CompletionTrigger;
import app.ad.core.model.PlayerType;
import app.ad.core.model.html.HtmlSpec;
import app.ad.core.model.layout.ButtonSpec;
import app.ad.core.model.layout.CarouselSpec;
import app.ad.core.model.layout.ElementType;
import app.ad.core.model.layout.GallerySpec;
import app.ad.core.model.layout.ShapeSpec;
import app.ad.core.model.layout.TextData;
import app.ad.core.parser.ResponseParseException;
import app.ad.sdk.core.error.CreativeTypeException;
import app.ad.sdk.core.model.AdPlaybackType;
import app.ad.sdk.core.model.AdTimingType;
import app.ad.sdk.core.model.event.AdEventTracker;
import app.ad.sdk.core.model.event.AdEventType;
import app.ad.sdk.internal.model.Size;
import app.ad.sdk.internal.model.layout.Viewport;
import app.config.event.AdActionType;
import app.config.event.AdType;
import app.config.event.ProgressMode;
import app.config.event.ViewTrackerConfig;
import app.error.ConfigParseException;
import app.overlay.AdSlotKey;
import app.overlay.anchor.Anchor;
import app.overlay.config.ClickAction;
import app.overlay.config.ClickType;
import app.overlay.config.ConfigHolder;
import app.overlay.config.ConfigKind;
import app.overlay.config.ExitPolicy;
import app.overlay.config.FullScreenConfig;
import app.overlay.config.Orientation;
import app.overlay.config.OverlayConfig;
import app.overlay.config.ViewConfig;
import app.overlay.defaults.ControlAction;
import app.overlay.defaults.PositionGroup;
import app.overlay.layout.Button;
import app.overlay.layout.Element;
import app.overlay.layout.ElementFactory;
import app.overlay.layout.ElementParams;
import app.overlay.settings.ReplayConfig;
import app.overlay.settings.ReplayMode;
import app.overlay.settings.ViewSettings;
import app.sdk.ad.core.model.AdSize;
import app.sdk.ad.core.model.ConfigEvent;
import app.sdk.ad.core.model.PlacementEntry;
import app.sdk.ad.core.model.Slot;
import app.sdk.ad.core.model.TimeRange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the ad server's config answer:
 * {"ads": [ad...], "ss": [{"i": slot id, "s": [{"a","av","c","s"}]}], "cc": [{"a","av","c","t","npt"}], "mcfg": {media config}}.
 * "ss", "cc" and "mcfg" have the shape AdConfigSerializer stores. Enum values are given by name,
 * or by code where the enum has one.
 */
public class ResponseParser {

    /**
     * An absent "ads", "ss" or "cc" gives an empty list or map, and an absent "mcfg" gives a null
     * media config. An exception from any one ad aborts the whole parse.
     */
    public ad.core.AdConfig parse(String body) throws JSONException, ResponseParseException {
        JSONObject root = new JSONObject(body);
        List<AdConfig> ads = new ArrayList<>();
        JSONArray adArray = root.optJSONArray("ads");
        // The null check sits in the loop condition, so a missing "ads" array simply runs zero
        // iterations.
        for (int i = 0; adArray != null && i < adArray.length(); i++) {
            ads.add(parseAd(adArray.getJSONObject(i)));
        }
        JSONObject media = root.optJSONObject("mcfg");
        return new ad.core.AdConfig(ads, parsePlacements(root.optJSONArray("ss")),
                media == null ? null : parseMediaConfig(media), parseEvents(root.optJSONArray("cc")));
    }

    /**
     * "slots", and each slot's "id" and "formats", are required. The optional slot flags default
     * to false, and minViewRatio defaults to 0.
     */
    public MediaConfig parseMediaConfig(JSONObject json) throws JSONException, ResponseParseException {
        List<MediaSlot> slots = new ArrayList<>();
        JSONArray array = json.getJSONArray("slots");
        for (int i = 0; i < array.length(); i++) {
            JSONObject s = array.getJSONObject(i);
            List<AdFormat> formats = new ArrayList<>();
            JSONArray f = s.getJSONArray("formats");
            for (int j = 0; j < f.length(); j++) {
                formats.add(named(AdFormat.class, f.getString(j)));
            }
            MediaSlot slot = new MediaSlot(s.getString("id"), formats, s.optBoolean("required"),
                    s.optBoolean("skippable"), s.optDouble("minViewRatio", 0));
            slot.nativeApiAllowed = s.optBoolean("nativeApi");
            slot.adCheckEnabled = s.optBoolean("adCheck");
            slots.add(slot);
        }
        // The raw JSON text of "mcfg" is passed in as the first argument. When keys are absent,
        // sound defaults to true, timeout to 10, muted and fullscreen to false, and duration to 0.
        MediaConfig config = new MediaConfig(json.toString(), slots, json.optBoolean("sound", true),
                new ArrayList<Integer>(), null, json.optBoolean("muted"), json.optInt("timeout", 10),
                json.optLong("duration"), json.optBoolean("fullscreen"));
        config.isAdVideo = json.optBoolean("adVideo");
        config.legacyCalc = json.optBoolean("legacyCalc");
        return config;
    }

    /**
     * "c", "a" and "av" are required, while a missing "cp" gives 0. For example,
     * {"cp":3,"c":7,"a":"x","av":2} gives AdItem(3, 7, "x", 2). Ads, placement entries and events
     * all carry these keys in their own object.
     */
    public static AdItem parseItem(JSONObject json) throws JSONException {
        return new AdItem(json.optInt("cp"), json.getInt("c"), json.getString("a"), json.getInt("av"));
    }

    /**
     * The result is keyed by the slot's "i". A repeated "i" replaces the earlier list, because
     * HashMap.put overwrites it.
     */
    public Map<String, List<PlacementEntry>> parsePlacements(JSONArray array) throws JSONException {
        Map<String, List<PlacementEntry>> placements = new HashMap<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject slot = array.getJSONObject(i);
            List<PlacementEntry> entries = new ArrayList<>();
            JSONArray s = slot.getJSONArray("s");
            for (int j = 0; j < s.length(); j++) {
                // The item fields and the entry's own "s" integer are read from the same JSON
                // object.
                entries.add(new PlacementEntry(parseItem(s.getJSONObject(j)), s.getJSONObject(j).getInt("s")));
            }
            placements.put(slot.getString("i"), entries);
        }
        return placements;
    }

    /**
     * Each "t" code must match the code of a ConfigEvent.Kind. An unmatched code throws instead of
     * being skipped, so one unknown event rejects the whole answer.
     */
    public List<ConfigEvent> parseEvents(JSONArray array) throws JSONException, ResponseParseException {
        List<ConfigEvent> events = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject e = array.getJSONObject(i);
            int code = e.getInt("t");
            ConfigEvent.Kind kind = null;
            // The scan does not stop at the first match, so if two kinds shared a code, the later
            // one would be kept.
            for (ConfigEvent.Kind k : ConfigEvent.Kind.values()) {
                if (k.code == code) {
                    kind = k;
                }
            }
            if (kind == null) {
                throw new ResponseParseException(AdErrorCode.NETWORK_RESPONSE_ERROR, "unknown event type " + code, null);
            }
            // "npt" is boxed to a Long when present and stays null when absent, so an absent value
            // and 0 remain distinct.
            events.add(new ConfigEvent(kind, parseItem(e), e.has("npt") ? e.getLong("npt") : null));
        }
        return events;
    }

    /**
     * The required keys are "c", "a", "av", "ct", "res", "w", "h", "exp", "slots", "vs", "imp" and
     * "vimp". The resource map must be filled from "res" before the movie, the image and the view
     * settings look ids up in it.
     */
    public AdConfig parseAd(JSONObject json) throws JSONException, ResponseParseException {
        AdConfig ad = new AdConfig();
        ad.item = parseItem(json);
        ad.adId = ad.item.adId;
        // When "pk" is absent, the placement key falls back to the ad id. When "ms" is absent,
        // maxSlots is 1.
        ad.placementKey = json.optString("pk", ad.adId);
        ad.maxSlots = json.optInt("ms", 1);
        try {
            ad.creativeType = CreativeType.fromCode(json.getInt("ct"));
        } catch (CreativeTypeException e) {
            // An unknown creative code is rethrown as a parse error that keeps the original error
            // code.
            throw new ResponseParseException(e.errorCode, e.getMessage(), e);
        }
        ad.playerType = named(PlayerType.class, json.optString("pt", PlayerType.FULL_CACHE_PLAYER.name()));
        Map<String, AdSlotKey> resources = new HashMap<>();
        JSONArray res = json.getJSONArray("res");
        for (int i = 0; i < res.length(); i++) {
            JSONObject r = res.getJSONObject(i);
            // "mem" defaults to false.
            AdSlotKey key = new AdSlotKey(r.getString("id"), r.getString("url"), r.optBoolean("mem"));
            // Two resources with the same id both stay in slotKeys, but the map keeps only the
            // later one for id lookups.
            resources.put(key.id, key);
            ad.slotKeys.add(key);
        }
        // A "movie" or "image" id that is not among the "res" ids leaves the field null.
        ad.slotKey = resources.get(json.optString("movie"));
        ad.image = resources.get(json.optString("image"));
        ad.size = new Size(json.getInt("w"), json.getInt("h"));
        // When "preset" is absent, the size preset is FREE_SIZE.
        ad.adSize = new AdSize(named(AdSize.Preset.class, json.optString("preset", AdSize.Preset.FREE_SIZE.name())));
        ad.density = (float) json.optDouble("density", 1.0);
        // When "dur" is absent the duration stays null, which is not the same as 0.
        ad.duration = json.has("dur") ? Integer.valueOf(json.getInt("dur")) : null;
        // When "vt" is absent, the visibility threshold is 0.5.
        ad.visibilityThreshold = json.optDouble("vt", 0.5);
        ad.completionTrigger = named(CompletionTrigger.class, json.optString("ctr", CompletionTrigger.NONE.name()));
        ad.expireAt = json.getLong("exp");
        JSONArray ranges = json.optJSONArray("tr");
        for (int i = 0; ranges != null && i < ranges.length(); i++) {
            // Each "tr" entry is a two-element array, start then end. An entry with fewer elements
            // throws a JSONException.
            ad.timeRanges.add(new TimeRange(ranges.getJSONArray(i).getLong(0), ranges.getJSONArray(i).getLong(1)));
        }
        JSONArray slots = json.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            // Each slot needs an id "i" and an integer "p".
            ad.slots.add(new Slot(slots.getJSONObject(i).getString("i"), slots.getJSONObject(i).getInt("p")));
        }
        JSONArray settings = json.getJSONArray("vs");
        for (int i = 0; i < settings.length(); i++) {
            ad.viewSettings.add(parseViewSettings(settings.getJSONObject(i), resources));
        }
        // Impression and viewable impression are required, while the extra "actions" triggers are
        // optional.
        ad.impression = parseAction(json.getJSONObject("imp"));
        ad.viewableImpression = parseAction(json.getJSONObject("vimp"));
        JSONArray actions = json.optJSONArray("actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            ad.actionTriggers.add(parseAction(actions.getJSONObject(i)));
        }
        JSONArray trackers = json.optJSONArray("trackers");
        for (int i = 0; trackers != null && i < trackers.length(); i++) {
            JSONObject t = trackers.getJSONObject(i);
            // A tracker that has "e" is keyed by event type and goes to trackers. Any other
            // tracker must have a "trigger" object and goes to eventTrackers, so each tracker
            // lands in exactly one of the two lists.
            if (t.has("e")) {
                ad.trackers.add(new AdEventTracker(named(AdEventType.class, t.getString("e")), t.getString("url")));
            } else {
                ad.eventTrackers.add(new app.config.event.AdEventTracker(parseTrigger(t.getJSONObject("trigger")), t.getString("url")));
            }
        }
        // timing and playback stay null when absent, whereas landing defaults to
        // REDIRECT_IN_BROWSER.
        ad.timing = json.has("timing") ? named(AdTimingType.class, json.getString("timing")) : null;
        ad.playbackType = json.has("playback") ? named(AdPlaybackType.class, json.getString("playback")) : null;
        ad.landingAction = named(LandingAction.class, json.optString("landing", LandingAction.REDIRECT_IN_BROWSER.name()));
        ad.appUrl = json.has("appUrl") ? json.getString("appUrl") : null;
        return ad;
    }

    /**
     * "type", "mode" and "ms" are required, and "ratio" defaults to 0.
     */
    public static ViewTrackerConfig parseTrigger(JSONObject json) throws JSONException, ResponseParseException {
        return new ViewTrackerConfig(named(AdType.class, json.getString("type")),
                named(ProgressMode.class, json.getString("mode")), json.getLong("ms"), json.optDouble("ratio", 0));
    }

    /**
     * The trigger fields are read from the same object as "action". An absent action gives null.
     */
    public static app.config.event.AdItem parseAction(JSONObject json) throws JSONException, ResponseParseException {
        return new app.config.event.AdItem(parseTrigger(json),
                json.has("action") ? named(AdActionType.class, json.getString("action")) : null);
    }

    /**
     * "layout" is the custom layout shown in the slot, "overlay" the full-screen player's settings.
     */
    public ViewSettings parseViewSettings(JSONObject json, Map<String, AdSlotKey> resources)
            throws JSONException, ResponseParseException {
        // "p" is required. Replay, layout and overlay are each optional and independent of one
        // another.
        ViewSettings settings = new ViewSettings();
        settings.priority = json.getInt("p");
        if (json.has("replay")) {
            settings.replay = new ReplayConfig();
            settings.replay.mode = named(ReplayMode.class, json.getString("replay"));
        }
        if (json.has("layout")) {
            settings.group = parseLayout(json.getJSONObject("layout"), resources);
            // A layout always comes with a new, empty PositionGroup.
            settings.positions = new PositionGroup();
        }
        if (json.has("overlay")) {
            settings.overlay = parseOverlay(json.getJSONObject("overlay"));
        }
        return settings;
    }

    public OverlayConfig parseOverlay(JSONObject json) throws JSONException, ResponseParseException {
        try {
            OverlayConfig overlay = new OverlayConfig();
            // Passing the current value as the default keeps the constructor's background colour
            // when "bg" is absent.
            overlay.backgroundColor = json.optString("bg", overlay.backgroundColor);
            overlay.fullScreen = new FullScreenConfig();
            overlay.fullScreen.policy = named(ExitPolicy.class, json.optString("exit", ExitPolicy.ENABLE.name()));
            overlay.fullScreen.keepSystemUi = json.optBoolean("keepSystemUi");
            // An absent orientation is read as code 0. The view config copies the same orientation
            // so that the two agree.
            overlay.fullScreen.orientation = Orientation.fromCode(json.optInt("orientation", 0));
            ViewConfig view = new ViewConfig();
            view.orientation = overlay.fullScreen.orientation;
            view.autoPlay = json.optBoolean("autoPlay", true);
            // Click type and click action are given by code, defaulting to the codes of REDIRECT
            // and NONE. An unknown code raises a ConfigParseException, which is converted below.
            view.clickType = ClickType.fromCode(json.optInt("clickType", ClickType.REDIRECT.code));
            view.clickAction = ClickAction.fromCode(json.optInt("clickAction", ClickAction.NONE.code));
            overlay.holder = new ConfigHolder();
            // The holder kind is fixed to BUTTON_PLACEMENT_CONFIG whatever the JSON contains.
            overlay.holder.kind = ConfigKind.BUTTON_PLACEMENT_CONFIG;
            overlay.holder.config = view;
            return overlay;
        } catch (ConfigParseException e) {
            throw new ResponseParseException(e.errorCode, e.getMessage(), e);
        }
    }

    /**
     * Every element needs "type", "x", "y", "w" and "h", while "p" defaults to 0. MOVIE elements
     * are built from their optional viewport, and all other types go through parseContent. Hit
     * areas ("hits") are optional and their "url" may be absent. The anchor's own "w" and "h" are
     * required.
     */
    public Anchor parseLayout(JSONObject json, Map<String, AdSlotKey> resources) throws JSONException, ResponseParseException {
        List<Element> elements = new ArrayList<>();
        JSONArray array = json.getJSONArray("elements");
        for (int i = 0; i < array.length(); i++) {
            JSONObject e = array.getJSONObject(i);
            ElementType type = named(ElementType.class, e.getString("type"));
            ElementFactory content;
            if (type == ElementType.MOVIE) {
                JSONObject v = e.optJSONObject("viewport");
                // An absent viewport gives null params. A present one must have all four of "x",
                // "y", "w" and "h".
                content = ElementFactory.create(new ElementParams(v == null ? null
                        : new Viewport(v.getInt("x"), v.getInt("y"), v.getInt("w"), v.getInt("h"))));
            } else {
                content = parseContent(type, e, resources);
            }
            elements.add(new Element(content, e.getInt("x"), e.getInt("y"), e.optInt("p"),
                    e.getInt("w"), e.getInt("h"), null, null));
        }
        List<Button> buttons = new ArrayList<>();
        JSONArray hits = json.optJSONArray("hits");
        for (int i = 0; hits != null && i < hits.length(); i++) {
            JSONObject h = hits.getJSONObject(i);
            buttons.add(new Button(named(ControlAction.class, h.getString("type")), h.getInt("x"), h.getInt("y"),
                    h.optInt("p"), h.getInt("w"), h.getInt("h"), null, h.has("url") ? h.getString("url") : null));
        }
        return new Anchor(json.getInt("w"), json.getInt("h"), elements, buttons);
    }

    /**
     * The content of a non-movie element; resources are named by their "id".
     */
    public ElementFactory parseContent(ElementType type, JSONObject e, Map<String, AdSlotKey> resources)
            throws JSONException, ResponseParseException {
        // Only the spec matching the type is filled in and the rest stay null. MOVIE and IMAGE
        // fall through to the default branch, and IMAGE is resolved after the switch.
        TextData text = null;
        HtmlSpec html = null;
        ButtonSpec button = null;
        CarouselSpec carousel = null;
        GallerySpec gallery = null;
        ShapeSpec shape = null;
        switch (type) {
            case TEXT:
                // "text" is required. Align defaults to CENTER, color and bg take the defaults
                // written here, and bold and border default to false. padding and size stay null
                // when absent.
                text = new TextData(e.getString("text"), named(TextData.Align.class, e.optString("align", "CENTER")),
                        e.optString("color", "FF000000"), e.optString("bg", "00000000"), e.optBoolean("bold"),
                        e.optBoolean("border"), e.has("padding") ? e.getInt("padding") : null,
                        e.has("size") ? e.getInt("size") : null);
                break;
            case WEB:
                // "htmlWidth" and "markup" are required. An absent "res" gives an empty resource
                // list.
                html = new HtmlSpec(e.getInt("htmlWidth"), e.getString("markup"), keys(e.optJSONArray("res"), resources));
                break;
            case BUTTON:
                // "text" is required, and the label size defaults to 14.
                button = new ButtonSpec(e.getString("text"), e.optString("color", "FFFFFFFF"),
                        e.optString("bg", "FF000000"), (float) e.optDouble("size", 14));
                break;
            case CAROUSEL:
                // "images" is required. loop defaults to false and delay to 3000 ms.
                carousel = new CarouselSpec(keys(e.getJSONArray("images"), resources), e.optBoolean("loop"), e.optLong("delay", 3000));
                break;
            case GALLERY:
                gallery = new GallerySpec(e.has("bg") ? e.getString("bg") : null, keys(e.getJSONArray("images"), resources));
                break;
            case SHAPE:
                // radius defaults to 0, and an absent "image" gives a null image.
                shape = new ShapeSpec(e.optString("color", "FF000000"), (float) e.optDouble("radius", 0),
                        e.has("image") ? resources.get(e.getString("image")) : null);
                break;
            default:
                break;
        }
        // An IMAGE element must have "image", or getString throws. An id missing from the map
        // gives a null image.
        AdSlotKey image = type == ElementType.IMAGE ? resources.get(e.getString("image")) : null;
        return new ElementFactory(type, text, html, image, button, carousel, gallery, shape, null);
    }

    /**
     * A null array gives an empty list. Unknown ids add null entries, so positions are kept: ids
     * ["a","z"] with only "a" known give [key of a, null].
     */
    public static List<AdSlotKey> keys(JSONArray ids, Map<String, AdSlotKey> resources) throws JSONException {
        List<AdSlotKey> keys = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            keys.add(resources.get(ids.getString(i)));
        }
        return keys;
    }

    /**
     * Enum.valueOf matches the constant name exactly, including case. An unknown name is reported
     * with the enum's simple name and the value received.
     */
    public static <E extends Enum<E>> E named(Class<E> type, String name) throws ResponseParseException {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            throw new ResponseParseException(AdErrorCode.NETWORK_RESPONSE_ERROR,
                    "unknown " + type.getSimpleName() + " " + name, e);
        }
    }
}
