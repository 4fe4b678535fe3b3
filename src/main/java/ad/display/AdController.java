/*
 * Abstract base for one ad display slot that holds its load state, readiness, expiry, counters,
 * timing and layered AdConfig objects. loadContent resets the slot to LODING and stamps the start
 * time. It then posts an HtmlLoadTask so the renderer receives the request's HTML later, on the
 * handler's thread. Subclasses supply rendering, layout, expiry and reset.
 */
package ad.display;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 広告表示領域
 *
 */
public abstract class AdController {

    public AdState state = AdState.NONE;

    public Map<String, String> templateParams = new HashMap<String, String>();

    public Boolean ready = false;
    public Date expireDate;

    public int errorCount = 0;

    public int reloadCount = 0;

    public int left, top;

    public Date statusTime;

    public AdLoader loader = null;

    public LoadSettings loadConfig;

    public Date loadStartTime;

    public HtmlRenderer htmlRenderer;

    public AdConfig defaultSettings;

    public AdConfig mediaSettings;

    public AdConfig templateSettings;

    public AdConfig config;

    public Boolean paused = false;

    public Date lastShown = null;

    public final Handler handler = new Handler();

    public abstract void render(AdRequest2 request, AdConfig config, Rect size2, boolean isNumInclude, boolean showImmediately) throws AdException;

    /**
     * 広告の有効期間
     */
    public abstract Date getExpireDate();

    /**
     * Only config is stored here; defaultSettings, mediaSettings and templateSettings stay null
     * until set elsewhere.
     */
    public AdController(AdConfig config) {
        this.config = config;
    }

    public final void setState(AdState value) {
        state = value;
    }

    public final void loadContent(AdRequest2 request) {
        state = AdState.LODING;
        // Expiry and readiness are cleared so a previous load's values cannot make the new,
        // unfinished load look displayable.
        expireDate = null;
        ready = false;
        loadStartTime = new Date();
        // statusTime and loadStartTime refer to the same Date object.
        statusTime = loadStartTime;
        // The task runs asynchronously, so htmlRenderer must be assigned before the handler runs
        // it, not merely before this call.
        handler.post(new HtmlLoadTask(this, request));
    }

    public abstract RelativeLayout createLayout(Activity activity);

    public abstract void reset();

}
