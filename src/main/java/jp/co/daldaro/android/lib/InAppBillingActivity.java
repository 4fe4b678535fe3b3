/*
 * Bridges calls from the Unity side to the billing layer. The SK_ methods are kept for those
 * calls, and the callbacks registered in onCreate turn changes in the data source's querying and
 * purchasing flags into BillingResult values. Every outcome goes through handleResult, which tells
 * the Unity "Canvas" object about a successful auth or purchase only when mBusy is false, and
 * which chains a successful setup into SK_startAuth. Ticket counts, ticket times and subscription
 * expiry are read from and written to the EntitlementStore held by mBillingService.
 */
package jp.co.daldaro.android.lib;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Keep;

import app.billing.BillingViewModel;
import app.billing.store.EntitlementStore;
import app.billing.ui.BillingActivity;
import app.billing.ui.StringIds;

import c.a.a.a.j;

import com.sample.android.trivialdrivesample.TrivialDriveApplication;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppBillingActivity extends BillingActivity {

    /**
     * Outcomes passed to handleResult. Only SetupSuccess and AuthSuccess change state there, and
     * only AuthSuccess and PurchaseSuccess can reach Unity.
     */
    enum BillingResult {
        None,
        SetupSuccess,
        SetupFail,
        AuthSuccess,
        AuthFail,
        PurchaseSuccess,
        PurchaseFail,
    }

    /**
     * Taken from the application's components in onCreate, so it is null before onCreate runs.
     */
    public BillingViewModel mBillingService;
    /**
     * Set by the first SetupSuccess. SK_startAuth runs setup first while this is false.
     */
    public boolean mSetupDone = false;
    /**
     * Set on AuthSuccess. Once true, SK_startAuth can skip a new product check.
     */
    public boolean mAuthDone = false;
    /**
     * True while a flow started here waits for its result. The next handleResult call clears it
     * and sends nothing to Unity.
     */
    public boolean mBusy = false;
    /**
     * Last values seen from the data source, so each callback reacts only to a change and not to a
     * repeated value.
     */
    public StatusFlags mFlags = new StatusFlags();

    /**
     * Busy results are consumed quietly. For example, at start finishSetup sets mBusy, and
     * SetupSuccess clears it and calls SK_startAuth. That call sets mBusy again, so the
     * AuthSuccess from checkProducts also clears it without messaging Unity.
     */
    public void handleResult(BillingResult result) {
        if (mBusy) {
            mBusy = false;
        } else {
            switch (result) {
                case AuthSuccess:
                case PurchaseSuccess:
                    UnityPlayer.UnitySendMessage("Canvas", "onStoreKitFinished", "");
                    break;
                default:
                    // nothing to do.
            }
        }
        // The state update runs whether or not the result was busy, so setup always chains into
        // auth.
        switch (result) {
            case SetupSuccess:
                mSetupDone = true;
                SK_startAuth();
                break;
            case AuthSuccess:
                mAuthDone = true;
                break;
        }
    }

    class StatusFlags {
        public boolean mConnecting;
        public boolean mQuerying;
        public boolean mPurchasing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException unless the application class is
        // TrivialDriveApplication.
        TrivialDriveApplication ap = (TrivialDriveApplication)getApplication();
        mBillingService = ap.components.billingViewModel;

        // The connecting flag is only recorded; its start and finish transitions take no action.
        mBillingService.dataSource.getConnecting().a(this, value -> {
            boolean changed = mFlags.mConnecting != value;
            mFlags.mConnecting = value;
            if (changed) {
                if (value) {
                    // start
                } else {
                    // finish
                }
            }
        });
        // Only a true-to-false change counts as a finished query. A non-null setup error gives
        // SetupFail, anything else SetupSuccess, which starts auth again.
        mBillingService.dataSource.getQuerying().a(this, value -> {
            boolean changed = mFlags.mQuerying != value;
            mFlags.mQuerying = value;
            if (changed && !value) {
                // finish
                final Object setupResultCode = mBillingService.dataSource.getSetupError();
                handleResult((setupResultCode != null) ? BillingResult.SetupFail : BillingResult.SetupSuccess);
            }
        });
        // A purchase counts as finished on a true-to-false change. It fails when the data source
        // holds a non-null error message.
        mBillingService.dataSource.getPurchasing().a(this, value -> {
            boolean changed = mFlags.mPurchasing != value;
            mFlags.mPurchasing = value;
            if (changed && !value) {
                // finish
                final String purchaseErrorMessage = mBillingService.dataSource.getPurchaseErrorMessage();
                final BillingResult result = (purchaseErrorMessage != null) ? BillingResult.PurchaseFail : BillingResult.PurchaseSuccess;
                handleResult(result);
            }
        });

        // バインドを行います。
        // Lifecycleに登録すると自動でライフサイクルに合わせてくれます。
        getLifecycle().a(mBillingService.dataSource);

        // Setup is reported at once, without waiting for the query callback, so auth starts during
        // onCreate.
        finishSetup();
    }

    /**
     * Whatever mBusy was, handleResult clears it before the SetupSuccess branch calls
     * SK_startAuth, so the busy guard there does not stop that call.
     */
    public void finishSetup() {
        mBusy = true;
        handleResult(BillingResult.SetupSuccess);
    }

    // Unity methods.
    @Keep
    public boolean SK_isPremium() {
        final boolean result = hasPremium();
        return result;
    }

    @Keep
    public long SK_getLastBonusTicketTime() {
        return mBillingService.entitlementStore.getTicketTime();
    }

    @Keep
    public void SK_startPurchase(int itemID) {
        // Because mBusy is set here, the first result after this call clears it instead of
        // messaging Unity.
        mBusy = true;

        BillingViewModel.Product product = null;
        // Linear search by index; the first product with a matching index wins.
        for (int i = 0; i < BillingViewModel.PRODUCTS.length; i++) {
            BillingViewModel.Product p = BillingViewModel.PRODUCTS[i];
            if (p.index == itemID) {
                product = p;
                break;
            }
        }
        List<String> oldSkus = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        // For subscriptions, each owned subscription's c() value goes into oldSkus when its
        // autoRenewing field is true, and into tokens otherwise. In-app products leave both lists
        // empty.
        if (product.skuType.equals("subs")) {
            final List<j> ownedSubs = mBillingService.dataSource.getPurchases("subs");
            for (j purchase : ownedSubs) {
                if (purchase.c.optBoolean("autoRenewing")) {
                    oldSkus.add(purchase.c());
                } else {
                    // 予約解除済みの定期購入を取得
                    tokens.add(purchase.c());
                }
            }
        }

        // Goes on only with at most one auto-renewing subscription and no other owned
        // subscription. One renewing and none other passes that one as oldSku; two renewing, or
        // any non-renewing one, shows the alert instead.
        if (oldSkus.size() <= 1 && tokens.size() <= 0) {
            try {
                // Any exception from this call or from launching the flow is shown as an error and
                // reported as PurchaseFail.
                mBillingService.dataSource.getSkuInfo(product.sku).a();
                final String oldSku = (oldSkus.size() > 0) ? oldSkus.get(0) : null;
                final boolean isSuccess = mBillingService.dataSource.launchBillingFlow(this, product.sku, oldSku);
                // The alert depends on a message being present, but PurchaseFail is reported in
                // every failed launch.
                if (!isSuccess) {
                    final String errorMessage = mBillingService.dataSource.getPurchaseErrorMessage();
                    if (errorMessage != null) {
                        showAlert(errorMessage);
                    }
                    handleResult(BillingResult.PurchaseFail);
                }
            } catch (Exception e) {
                showError(e.getMessage());
                handleResult(BillingResult.PurchaseFail);
            }
        } else {
            // 複数所有は不正
            showAlert(getString(StringIds.STR_REREGIST_EXPLAIN));
            handleResult(BillingResult.PurchaseFail);
        }
    }

    @Keep
    public void SK_startAuth() {
        if (mBusy) return;

        // Before setup, this goes through finishSetup, whose SetupSuccess calls this method again
        // with mSetupDone true.
        if (!mSetupDone) {
            finishSetup();
            return;
        }
        // After a completed auth, a new check runs only when expiryState.flags is 0 or less and no
        // subscription is active.
        if (mAuthDone) {
            // no new check while a stored count or an active subscription is present
            final EntitlementStore store = mBillingService.entitlementStore;
            boolean valid;
            if (store.expiryState.flags > 0) {
                valid = true;
            } else if (!store.isSubscriptionActive()) {
                valid = false;
            } else {
                store.formatDate(store.expiryState.expiry);
                valid = true;
            }
            if (valid) {
                return;
            }
        }

        // Marked busy so that the AuthSuccess or AuthFail from checkProducts clears the flag
        // rather than messaging Unity.
        mBusy = true;
        checkProducts();
    }

    /**
     * Checks every product. A product without details counts as an error, an owned subscription
     * extends the stored expiry, and an unowned subscription initializes the expiry state. Any
     * error gives AuthFail, and so does an exception.
     */
    public void checkProducts() {
        try {
            // 所持チェック
            BillingResult authResult = BillingResult.None;
            int errors = 0;
            for (int i = 0; i < BillingViewModel.PRODUCTS.length; i++) {
                BillingViewModel.Product product = BillingViewModel.PRODUCTS[i];
                // Details are kept on the shared product entries; SK_getProducts lists only the
                // entries where they are non-null.
                product.details = mBillingService.dataSource.getSkuDetails(product.sku);
                if (null == product.details) {
                    // not available for the user/device.
                    errors += 1;
                    continue;
                }

                product.owned = mBillingService.dataSource.isPurchased(product.sku);
                if (product.owned) {
                    if (product.skuType.equals("inapp")) {
                        // do nothing
                    } else if (product.skuType.equals("subs")) {
                        mBillingService.entitlementStore.extendExpiry();
                    }
                } else {
                    if (product.skuType.equals("inapp")) {
                        // do nothing
                    } else if (product.skuType.equals("subs")) {
                        final EntitlementStore.ExpiryState expiryState = mBillingService.entitlementStore.expiryState;
                        // The flags == 0 guard makes this write happen once. Afterward flags is
                        // above 0, which also lets SK_startAuth skip later checks.
                        if (expiryState.flags == 0) {
                            expiryState.flags += 1;
                            expiryState.expiry = 0;
                            mBillingService.entitlementStore.saveExpiry(expiryState);
                        }
                    }
                }
            }

            // ここで商品チェックの結果、異常があればエラーメッセージを表示する。
            if (errors > 0) {
                final String queryErrorMessage = mBillingService.dataSource.getQueryErrorMessage();
                if (queryErrorMessage != null) {
                    // The toast is shown only when the data source holds a query error, but
                    // AuthFail is reported for any missing details.
                    Toast.makeText(this, getString(StringIds.STR_SETUP_ERROR), Toast.LENGTH_SHORT).show();
                }
                handleResult(BillingResult.AuthFail);
            } else {
                handleResult(BillingResult.AuthSuccess);
            }
        } catch (Exception e) {
            showError(e.getMessage());
            handleResult(BillingResult.AuthFail);
        }
    }

    @Keep
    public void SK_openManageSubscriptions() {
        // Opens the store listing for this app's own package through the market scheme.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName())));
    }

    @Keep
    public int SK_getTicketCount() {
        return mBillingService.entitlementStore.getTicketTotal();
    }

    @Keep
    public void SK_setTicketCount(int total) {
        // The value is passed to applyTicketDelta as given.
        mBillingService.entitlementStore.applyTicketDelta(total);
    }

    @Keep
    public void SK_setTicketData(int total, long bonusTime) {
        mBillingService.entitlementStore.applyTicketDeltaAt(total, bonusTime);
    }

    @Keep
    public boolean SK_isBusy() {
        // Also busy while the inherited fetched flag is true or any data-source flag is set.
        return mBusy || fetched || mFlags.mConnecting || mFlags.mQuerying || mFlags.mPurchasing;
    }

    /**
     * Builds {"items":[{itemID, value, productIdentifier, title, description, price,
     * localizedPrice}]} for products with details, or returns null if building throws. Before any
     * check, items is an empty array.
     */
    @Keep
    public String SK_getProducts() {
        JSONObject json;
        try {
            json = new JSONObject();
            JSONArray items = new JSONArray();
            for (int i = 0; i < BillingViewModel.PRODUCTS.length; i++) {
                BillingViewModel.Product p = BillingViewModel.PRODUCTS[i];
                if (p.details != null) {
                    JSONObject item = new JSONObject();
                    item.put("itemID", p.index);
                    item.put("value", p.ticketCount);
                    item.put("productIdentifier", p.sku);
                    item.put("title", p.details.b.optString("title"));
                    item.put("description", p.details.b.optString("description"));
                    // Whole currency units by integer division. For example, 1990000000 micros
                    // gives 1990 and 1500000 gives 1; a missing field gives 0.
                    item.put("price", p.details.b.optLong("price_amount_micros") / 1000000);
                    item.put("localizedPrice", p.details.b.optString("price"));
                    items.put(item);
                }
            }
            json.put("items", items);
        } catch (Exception e) {
            return null;
        }
        return json.toString();
    }

    public boolean hasPremium() {
        return mBillingService.entitlementStore.isSubscriptionActive();
    }

    /**
     * Modal dialog with one neutral OK button that only dismisses it.
     */
    public void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    public static void noOp() {}

    public void showError(String message) {
        // A null message prints as "Error: null".
        showAlert("Error: " + message);
    }
}
