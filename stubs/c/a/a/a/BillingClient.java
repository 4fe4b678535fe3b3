// Stand-in for the Play Billing client and the store behind it. No store is behind it, and it answers unpaid:
// a purchase flow ends cancelled, unless a test's own call setPurchase(..) made the next flow for that product paid.
// The store's product list (catalogue) is filled with addProduct by the run or the test. All answers arrive
// later on the main thread, as the real client's do.
package c.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_NOT_OWNED = 8;

    public interface StateListener {
        void onSetupFinished(int responseCode);
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<j> purchases);
    }

    public interface SkuDetailsListener {
        void onSkuDetails(int responseCode, List<l> details);
    }

    public interface PurchasesListener {
        void onPurchases(int responseCode, List<j> purchases);
    }

    public interface ConsumeListener {
        void onConsumed(int responseCode, String purchaseToken);
    }

    public interface AcknowledgeListener {
        void onAcknowledged(int responseCode);
    }

    /** The store's products, by product id. */
    public static final Map<String, l> catalogue = new LinkedHashMap<>();
    /** Owned purchases, by purchase token. */
    public static final Map<String, j> owned = new LinkedHashMap<>();
    /** Products whose next purchase flow a test made paid, with their autoRenewing value. */
    public static final Map<String, Boolean> paidNext = new HashMap<>();
    public static int lastToken;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PurchasesUpdatedListener listener;
    public boolean ready;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts a product into the store's catalogue; type is "inapp" or "subs". */
    public static void addProduct(String type, String productId, String title, String description,
                                  String price, long priceMicros, String currency) throws JSONException {
        JSONObject json = new JSONObject()
                .put("productId", productId).put("type", type).put("title", title).put("description", description)
                .put("price", price).put("price_amount_micros", priceMicros).put("price_currency_code", currency);
        catalogue.put(productId, new l(json.toString()));
    }

    /** A test's own call: the next purchase flow for this product completes paid. */
    public static void setPurchase(String productId, boolean autoRenewing) {
        paidNext.put(productId, autoRenewing);
    }

    public static void reset() {
        catalogue.clear();
        owned.clear();
        paidNext.clear();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(StateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onSetupFinished(OK);
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(String type, List<String> productIds, SkuDetailsListener detailsListener) {
        handler.post(() -> {
            if (!ready) {
                detailsListener.onSkuDetails(SERVICE_DISCONNECTED, null);
                return;
            }
            List<l> result = new ArrayList<>();
            for (String id : productIds) {
                l details = catalogue.get(id);
                if (details != null && details.getType().equals(type)) {
                    result.add(details);
                }
            }
            detailsListener.onSkuDetails(OK, result);
        });
    }

    public void queryPurchasesAsync(String type, PurchasesListener purchasesListener) {
        handler.post(() -> {
            if (!ready) {
                purchasesListener.onPurchases(SERVICE_DISCONNECTED, null);
                return;
            }
            List<j> result = new ArrayList<>();
            for (j purchase : owned.values()) {
                l details = catalogue.get(purchase.c());
                if (details != null && details.getType().equals(type)) {
                    result.add(purchase);
                }
            }
            purchasesListener.onPurchases(OK, result);
        });
    }

    /** Opens the purchase flow; its end arrives through the PurchasesUpdatedListener. oldPurchaseToken: a subscription to replace. */
    public int launchBillingFlow(Activity activity, l details, String oldPurchaseToken) {
        if (!ready) {
            return SERVICE_DISCONNECTED;
        }
        String productId = details.a();
        if (!catalogue.containsKey(productId)) {
            return ITEM_UNAVAILABLE;
        }
        handler.post(() -> {
            Boolean autoRenewing = paidNext.remove(productId);
            if (autoRenewing == null) {
                listener.onPurchasesUpdated(USER_CANCELED, null);
                return;
            }
            try {
                String token = "token-" + (++lastToken);
                j purchase = new j(new JSONObject().put("productId", productId).put("purchaseToken", token)
                        .put("purchaseTime", System.currentTimeMillis()).put("autoRenewing", autoRenewing)
                        .put("acknowledged", false).toString());
                if (oldPurchaseToken != null) {
                    owned.remove(oldPurchaseToken);
                }
                owned.put(token, purchase);
                List<j> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(OK, purchases);
            } catch (JSONException e) {
                listener.onPurchasesUpdated(USER_CANCELED, null);
            }
        });
        return OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeListener consumeListener) {
        handler.post(() -> consumeListener.onConsumed(owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED, purchaseToken));
    }

    public void acknowledgePurchase(String purchaseToken, AcknowledgeListener acknowledgeListener) {
        handler.post(() -> {
            j purchase = owned.get(purchaseToken);
            if (purchase == null) {
                acknowledgeListener.onAcknowledged(ITEM_NOT_OWNED);
                return;
            }
            try {
                purchase.c.put("acknowledged", true);
            } catch (JSONException e) {
                // a boolean always goes in
            }
            acknowledgeListener.onAcknowledged(OK);
        });
    }
}
