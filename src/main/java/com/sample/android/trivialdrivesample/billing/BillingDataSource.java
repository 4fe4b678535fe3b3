/*
 * Construction starts the billing connection, and a successful setup triggers the product-details
 * and owned-purchase queries. Their callbacks fill the purchases map and the per-product
 * PeriodicRefreshLiveData entries. Two shared counters drive the progress flags: pendingQueries
 * drives querying, and pendingFlowWork drives purchasing. purchaseConsumptionInProcess stops a
 * token from being consumed or acknowledged twice when a re-query and a purchase flow overlap.
 * launchBillingFlow turns purchasing on, and onPurchasesUpdated or the last consume/acknowledge
 * callback of that flow turns it off. The static accessors let a caller read or reset the last
 * details time and start a details query, given the instance.
 */
package com.sample.android.trivialdrivesample.billing;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.billing.refresh.PeriodicRefreshLiveData;

import b.l.r;

import c.a.a.a.BillingClient;
import c.a.a.a.j;
import c.a.a.a.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Play Billing wrapper, one per process (per application). It keeps the billing client connected, queries the
 * product details and the owned purchases, runs the purchase flow, consumes the consumable
 * products and acknowledges the others. Progress and results are published as LiveData: the
 * activity watches connecting, querying and purchasing; the view model takes the new and the
 * consumed purchases. Registered on an activity's lifecycle, it connects on create and re-queries
 * the owned purchases on each resume.
 */
public class BillingDataSource implements LifecycleEventObserver, BillingClient.StateListener,
        BillingClient.PurchasesUpdatedListener {
    public static final String TAG = "Billing:TrivialDrive:" + BillingDataSource.class.getSimpleName();

    /**
     * Cached instance from getInstance; it is replaced only when a different Application is
     * passed.
     */
    public static BillingDataSource sInstance;

    public final Application application;
    public final BillingClient billingClient;
    /**
     * Arrays.asList wraps the caller's array, so these lists are fixed-size views of it.
     */
    public final List<String> knownInappSKUs;
    public final List<String> knownSubscriptionSKUs;
    /**
     * A product in this set is consumed after purchase; any other product is acknowledged instead.
     */
    public final Set<String> knownAutoConsumeSKUs;

    /** Details per product; each re-queries the details when it becomes active and they are 4 hours old. */
    public final Map<String, PeriodicRefreshLiveData> skuDetailsLiveDataMap = new HashMap<>();
    /** Owned purchases by product id. */
    public final Map<String, j> purchases = new HashMap<>();
    /** Tokens of purchases being consumed or acknowledged, so a re-query does not start them twice. */
    public final Set<String> purchaseConsumptionInProcess = new HashSet<>();

    public final r<Boolean> connecting = new r<>();
    public final r<Boolean> querying = new r<>();
    public final r<Boolean> purchasing = new r<>();
    /**
     * Receives the product id of each purchase delivered by onPurchasesUpdated; consumedPurchases
     * receives the id after a successful consume.
     */
    public final r<String> newPurchases = new r<>();
    public final r<String> consumedPurchases = new r<>();

    /**
     * Minus four hours (-14400000 ms), so elapsedRealtime minus this is at least four hours and
     * the details count as stale until a query succeeds; failed queries restore this value.
     */
    public long skuDetailsResponseTime = -14400000L;
    /** null while setup went well, else the failed response code. */
    public Object setupError;
    /**
     * Cleared when a details query starts and set when one fails; failed owned-purchase queries
     * never set it.
     */
    public String queryErrorMessage;
    /**
     * Set by a failed launch, a cancelled or failed update, or a failed consume/acknowledge of
     * flow work; cleared by a successful launch or an OK update.
     */
    public String purchaseErrorMessage;
    /** Queries not answered yet; querying is true while this is above 0. */
    public int pendingQueries;
    /** Consumptions and acknowledgements started by a purchase flow; purchasing ends when none is left. */
    public int pendingFlowWork;

    /**
     * Later calls with the same Application return the existing instance and ignore their sku
     * arrays; a new instance starts connecting inside its constructor.
     */
    public static BillingDataSource getInstance(Application application, String[] inAppSkus, String[] subsSkus,
                                                String[] consumableSkus) {
        if (sInstance == null || sInstance.application != application) {
            sInstance = new BillingDataSource(application, inAppSkus, subsSkus, consumableSkus);
        }
        return sInstance;
    }

    /**
     * A product listed as both inapp and subs keeps only the second PeriodicRefreshLiveData put in
     * the map. The flags start false before startConnection sets connecting to true.
     */
    public BillingDataSource(Application application, String[] inAppSkus, String[] subsSkus, String[] consumableSkus) {
        this.application = application;
        // A null array gives an empty list, so the queries for that type are skipped.
        knownInappSKUs = inAppSkus == null ? new ArrayList<>() : Arrays.asList(inAppSkus);
        knownSubscriptionSKUs = subsSkus == null ? new ArrayList<>() : Arrays.asList(subsSkus);
        knownAutoConsumeSKUs = consumableSkus == null ? new HashSet<>() : new HashSet<>(Arrays.asList(consumableSkus));
        for (String sku : knownInappSKUs) {
            skuDetailsLiveDataMap.put(sku, new PeriodicRefreshLiveData(this));
        }
        for (String sku : knownSubscriptionSKUs) {
            skuDetailsLiveDataMap.put(sku, new PeriodicRefreshLiveData(this));
        }
        connecting.setValue(false);
        querying.setValue(false);
        purchasing.setValue(false);
        billingClient = new BillingClient(application, this);
        startConnection();
    }

    public static long getLastSkuDetailsQueryTime(BillingDataSource dataSource) {
        return dataSource.skuDetailsResponseTime;
    }

    /**
     * Writing -14400000 here marks the details stale, the same way a failed query does.
     */
    public static void setLastSkuDetailsQueryTime(BillingDataSource dataSource, long time) {
        dataSource.skuDetailsResponseTime = time;
    }

    public static void querySkuDetails(BillingDataSource dataSource) {
        dataSource.querySkuDetailsAsync();
    }

    public LiveData<Boolean> getConnecting() {
        return connecting;
    }

    public LiveData<Boolean> getQuerying() {
        return querying;
    }

    public LiveData<Boolean> getPurchasing() {
        return purchasing;
    }

    public LiveData<String> getNewPurchases() {
        return newPurchases;
    }

    public LiveData<String> getConsumedPurchases() {
        return consumedPurchases;
    }

    public Object getSetupError() {
        return setupError;
    }

    public String getQueryErrorMessage() {
        return queryErrorMessage;
    }

    public String getPurchaseErrorMessage() {
        return purchaseErrorMessage;
    }

    /**
     * connecting stays true until onSetupFinished; onStateChanged reads it to avoid starting a
     * second connection.
     */
    public void startConnection() {
        connecting.setValue(true);
        billingClient.startConnection(this);
    }

    @Override
    public void onSetupFinished(int responseCode) {
        // A failed setup keeps the boxed code, so a non-null setupError is the failure signal; the
        // queries run only after success.
        setupError = responseCode == BillingClient.OK ? null : Integer.valueOf(responseCode);
        connecting.setValue(false);
        if (setupError == null) {
            querySkuDetailsAsync();
            refreshPurchases();
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // On create, reconnect only when the client is not ready and no connection attempt is
        // still open.
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!billingClient.isReady() && !Boolean.TRUE.equals(connecting.getValue())) {
                startConnection();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            // Each resume re-reads the owned purchases; refreshPurchases returns at once while the
            // client is not ready.
            refreshPurchases();
        }
    }

    /**
     * Each beginQuery must be matched by exactly one endQuery. Only the 0→1 step sets querying
     * true and only 1→0 sets it false. Example: details for both types plus both purchase queries
     * make 4, and querying clears after the fourth callback.
     */
    public void beginQuery() {
        if (pendingQueries++ == 0) {
            querying.setValue(true);
        }
    }

    public void endQuery() {
        if (--pendingQueries == 0) {
            querying.setValue(false);
        }
    }

    /**
     * Each non-empty list starts one query; with both lists empty, querying never turns on and no
     * callback comes.
     */
    public void querySkuDetailsAsync() {
        queryErrorMessage = null;
        if (!knownInappSKUs.isEmpty()) {
            beginQuery();
            billingClient.querySkuDetailsAsync("inapp", knownInappSKUs, this::onSkuDetails);
        }
        if (!knownSubscriptionSKUs.isEmpty()) {
            beginQuery();
            billingClient.querySkuDetailsAsync("subs", knownSubscriptionSKUs, this::onSkuDetails);
        }
    }

    /**
     * Details whose a() id has no map entry are dropped. endQuery runs after either branch so the
     * counter stays balanced.
     */
    public void onSkuDetails(int responseCode, List<l> detailsList) {
        if (responseCode == BillingClient.OK) {
            for (l details : detailsList) {
                PeriodicRefreshLiveData liveData = skuDetailsLiveDataMap.get(details.a());
                if (liveData != null) {
                    liveData.setValue(details);
                }
            }
            skuDetailsResponseTime = SystemClock.elapsedRealtime();
        } else {
            queryErrorMessage = "Product details query failed: " + responseCode;
            skuDetailsResponseTime = -14400000L;
        }
        endQuery();
    }

    /** Re-queries the owned purchases of both types. */
    public void refreshPurchases() {
        // Returning before beginQuery keeps the counter balanced when nothing is sent.
        if (!billingClient.isReady()) {
            return;
        }
        beginQuery();
        // Each callback gets its own type's product list, so a result clears only that type's
        // entries.
        billingClient.queryPurchasesAsync("inapp", (code, owned) -> onOwnedPurchases(knownInappSKUs, code, owned));
        beginQuery();
        billingClient.queryPurchasesAsync("subs", (code, owned) -> onOwnedPurchases(knownSubscriptionSKUs, code, owned));
    }

    /**
     * On success, the known products of this type are removed before the owned ones are re-added,
     * so a purchase no longer returned disappears. A failed query leaves the map unchanged. Owned
     * purchases are processed without counting toward pendingFlowWork.
     */
    public void onOwnedPurchases(List<String> skus, int responseCode, List<j> owned) {
        if (responseCode == BillingClient.OK) {
            for (String sku : skus) {
                purchases.remove(sku);
            }
            for (j purchase : owned) {
                purchases.put(purchase.c(), purchase);
                processPurchase(purchase, false);
            }
        }
        endQuery();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<j> updated) {
        // An OK code with a null list falls to the last branch and is reported as a failure with
        // that code.
        if (responseCode == BillingClient.OK && updated != null) {
            purchaseErrorMessage = null;
            for (j purchase : updated) {
                purchases.put(purchase.c(), purchase);
                newPurchases.setValue(purchase.c());
                processPurchase(purchase, true);
            }
        } else if (responseCode == BillingClient.USER_CANCELED) {
            purchaseErrorMessage = "The purchase was cancelled.";
        } else {
            purchaseErrorMessage = "The purchase failed: " + responseCode;
        }
        // Purchasing ends here only when no counted consume or acknowledge is pending, as after a
        // cancel, an error or already acknowledged products; otherwise flowWorkDone ends it.
        if (pendingFlowWork == 0) {
            purchasing.setValue(false);
        }
    }

    /** Consumes a consumable purchase, or acknowledges any other one that is not acknowledged yet. */
    public void processPurchase(j purchase, boolean fromFlow) {
        final String token = purchase.getPurchaseToken();
        final String sku = purchase.c();
        final boolean consumable = knownAutoConsumeSKUs.contains(sku);
        // A consumable is consumed even if already acknowledged; a non-consumable is skipped once
        // acknowledged.
        if (purchaseConsumptionInProcess.contains(token) || (!consumable && purchase.isAcknowledged())) {
            return;
        }
        // The token is added before the async call and removed in its callback, success or not, so
        // a failed one can be retried by the next refresh.
        purchaseConsumptionInProcess.add(token);
        if (fromFlow) {
            // Only flow purchases are counted, and each counted one is matched by one flowWorkDone
            // in its callback.
            pendingFlowWork++;
        }
        if (consumable) {
            billingClient.consumeAsync(token, (code, consumedToken) -> {
                purchaseConsumptionInProcess.remove(token);
                if (code == BillingClient.OK) {
                    // After a consume the product is no longer owned, so isPurchased returns false
                    // for it.
                    purchases.remove(sku);
                    consumedPurchases.setValue(sku);
                } else if (fromFlow) {
                    purchaseErrorMessage = "The purchase could not be consumed: " + code;
                }
                flowWorkDone(fromFlow);
            });
        } else {
            billingClient.acknowledgePurchase(token, code -> {
                purchaseConsumptionInProcess.remove(token);
                if (code != BillingClient.OK && fromFlow) {
                    purchaseErrorMessage = "The purchase could not be acknowledged: " + code;
                }
                flowWorkDone(fromFlow);
            });
        }
    }

    /**
     * Example: two consumables in one update make pendingFlowWork 2, and purchasing ends only
     * after the second callback.
     */
    public void flowWorkDone(boolean fromFlow) {
        if (fromFlow && --pendingFlowWork == 0) {
            purchasing.setValue(false);
        }
    }

    public l getSkuDetails(String sku) {
        PeriodicRefreshLiveData liveData = skuDetailsLiveDataMap.get(sku);
        // Null when the product is unknown or its details have not arrived yet.
        return liveData == null ? null : liveData.getValue();
    }

    /** The details of a product; throws when there are none, so a purchase of it cannot start. */
    public l getSkuInfo(String sku) {
        l details = getSkuDetails(sku);
        if (details == null) {
            throw new IllegalStateException("No details for product " + sku);
        }
        return details;
    }

    public boolean isPurchased(String sku) {
        // Ownership comes from the map, so it is only as fresh as the last query, update or
        // consume.
        return purchases.containsKey(sku);
    }

    /** Owned purchases of one type ("inapp" or "subs"). */
    public List<j> getPurchases(String skuType) {
        // Any type other than "subs" is treated as inapp, and purchases of unknown products are
        // never returned.
        List<String> skus = "subs".equals(skuType) ? knownSubscriptionSKUs : knownInappSKUs;
        List<j> result = new ArrayList<>();
        for (String sku : skus) {
            j purchase = purchases.get(sku);
            if (purchase != null) {
                result.add(purchase);
            }
        }
        return result;
    }

    /**
     * Opens the purchase flow for sku. oldSku is the owned subscription it replaces, or null.
     * Returns false, with purchaseErrorMessage set, when the flow could not be opened.
     */
    public boolean launchBillingFlow(Activity activity, String sku, String oldSku) {
        // The checks run in order, first the details and then the owned old product, and each
        // failure returns before anything is launched.
        l details = getSkuDetails(sku);
        if (details == null) {
            purchaseErrorMessage = "No details for product " + sku;
            return false;
        }
        String oldToken = null;
        if (oldSku != null) {
            j old = purchases.get(oldSku);
            if (old == null) {
                purchaseErrorMessage = "Product " + oldSku + " is not owned";
                return false;
            }
            oldToken = old.getPurchaseToken();
        }
        int code = billingClient.launchBillingFlow(activity, details, oldToken);
        if (code != BillingClient.OK) {
            purchaseErrorMessage = "The purchase could not be started: " + code;
            return false;
        }
        purchaseErrorMessage = null;
        // purchasing turns on only after the client accepted the launch.
        purchasing.setValue(true);
        return true;
    }
}
