package ad.display;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * One ad spot (pid, mid, spotId = asid), kept in AdRequestParams.spots under spotName. retry()
 * loads it: it fetches the spot environment, a JSON object
 * {"result":"OK","templateUrl":url,"size":AdSize2 name,"displayMode":DisplayMode name,
 * "spotCount":n,"adLimit":n[,"condition":targeting tree]}, checks the targeting, fetches the
 * template and preloads spotCount ads (none: each show loads its own).
 */
public abstract class AdRequest2 {
    public String pid;
    public String mid;
    public String spotId;
    public String spotName;
    /** The template's URL and HTML, once fetched. */
    public String url;
    public String content;
    public int spotCount;
    public int adLimit;
    public int width;
    public int height;
    public DisplayMode displayMode = DisplayMode.INLINE;
    public PlayState state = PlayState.NONE;
    public final List<AdController> ads = new CopyOnWriteArrayList<AdController>();
    /** Relays the ads' events to callback. */
    public AdConfig listener = new PlayerStateListener(this);
    /** The app's callback of this spot. */
    public AdConfig callback;
    /** The callback of the show in progress. */
    public AdConfig viewContainer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** A template fetch runs. */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public Date errorTime;

    public abstract boolean isAdReady();

    public abstract void pause();

    public abstract void show(Activity activity, AdConfig callback, Point point, boolean allowFallback,
            ViewGroup parentView, AdLoader loader, LoadSettings loadConfig, boolean isLocalFile,
            boolean retryControl, boolean triggerInProgress);

    public String getPid() {
        return pid;
    }

    public String getMid() {
        return mid;
    }

    public String getAsid() {
        return spotId;
    }

    /** The first preloaded ad that is displayable and not expired, else null. */
    public AdController getCurrentAd() {
        Date now = new Date();
        for (AdController ad : ads) {
            if (ad.state == AdState.DISPLAYABLE && ad.expireDate != null && now.before(ad.expireDate)) {
                return ad;
            }
        }
        return null;
    }

    /** Sets the state; ERROR also stamps errorTime, which the retry 60 s later counts from. */
    public final void setPlayState(PlayState value) {
        if (value == PlayState.ERROR) {
            errorTime = new Date();
        }
        state = value;
    }

    /** Tells a show's callback, later on the handler, that the show is over (onAdClosed). */
    public void notifyFailed(AdConfig callback) {
        handler.post(new NotifyRunnable(this, callback));
    }

    /** Fetches the template again in the background, unless none was fetched yet or a fetch runs. */
    public void refresh() {
        if (url != null && loading.compareAndSet(false, true)) {
            new Thread(new TemplateLoadTask(new AdHolder(this), url)).start();
        }
    }

    /** Loads the spot from the start, in the background (see load()). */
    public void retry() {
        setPlayState(PlayState.LODING);
        new Thread(this::load).start();
    }

    /**
     * Fetches and reads the spot environment, checks the targeting, fetches the template and
     * posts the preload. A failure puts the spot in ERROR and goes to listener.onError.
     */
    public void load() {
        ErrorCode code;
        try {
            String network = AdUtils.getNetworkName();
            if (network.equals("")) {
                throw new AdException(ErrorCode.NETWORK_NOT_READY);
            }
            DeviceInfo.instance.networkKey = network;
            if ("".equals(DeviceInfo.instance.gaid)) {
                try {
                    DeviceInfo.instance.gaid = AdvertisingIdClient.getAdvertisingIdInfo(AdRequestParams.instance.context).getId();
                } catch (Exception e) {
                    // no advertising id: none is sent
                }
            }
            JSONObject environment = new JSONObject(new SpotEnvironmentFetcher(this, this).call());
            AdSize2 size = AdSize2.valueOf(environment.getString("size"));
            width = size.width;
            height = size.height;
            displayMode = DisplayMode.valueOf(environment.getString("displayMode"));
            spotCount = environment.getInt("spotCount");
            adLimit = environment.getInt("adLimit");
            if (environment.has("condition")) {
                AdContainer condition = AdContainer.parseCondition(environment.getJSONObject("condition"), new AdContainer());
                // the tree's root must be a "conditions" node
                if (condition == null) {
                    throw new AdException(ErrorCode.RESPONSE);
                }
                if (!condition.evaluate()) {
                    throw new AdException(ErrorCode.NOT_DELIVERY_AD);
                }
            }
            loading.set(true);
            new TemplateLoadTask(new AdHolder(this), environment.getString("templateUrl")).run();
            if (content == null) {
                throw new AdException(ErrorCode.NETWORK);
            }
            if (spotCount > 0) {
                ads.clear();
                handler.post(new LoadSpotsRunnable(new SpotLoadTask(this, this)));
                handler.post(new NotifyListRunnable(this, callback, ads));
            } else {
                setPlayState(PlayState.START);
            }
            return;
        } catch (JSONException | IllegalArgumentException e) {
            code = ErrorCode.RESPONSE;
        } catch (AdException e) {
            code = e.errorCode;
        }
        setPlayState(PlayState.ERROR);
        listener.onError(code);
    }
}
