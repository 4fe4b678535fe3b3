/*
 * Builds the SKU lists at startup and stores them in static fields of BillingViewModel before
 * creating BillingComponents. The components' field initializers pass those statics to
 * BillingDataSource.getInstance, so creating the components first would pass whatever the statics
 * held earlier.
 */
package com.sample.android.trivialdrivesample;

import app.billing.BillingViewModel;
import app.billing.store.EntitlementStore;

import com.sample.android.trivialdrivesample.billing.BillingDataSource;

import app.billing.ui.AnalyticsApplication;

public class TrivialDriveApplication extends AnalyticsApplication {

    public class BillingComponents {
        /**
         * Fields initialize top to bottom, so appCache and billingDataSource exist before
         * billingViewModel is built from them.
         */
        public final EntitlementStore appCache = new EntitlementStore(TrivialDriveApplication.this);

        public final BillingDataSource billingDataSource = BillingDataSource.getInstance(
                TrivialDriveApplication.this, BillingViewModel.inAppSkus, BillingViewModel.subsSkus, BillingViewModel.consumableSkus);

        public final BillingViewModel billingViewModel = new BillingViewModel(billingDataSource, appCache);
        public BillingComponents() {
        }
    };

    /**
     * Null until onCreate runs.
     */
    public BillingComponents components;

    @Override
    public void onCreate() {
        super.onCreate();

        BillingViewModel.SkuLists skuLists = BillingViewModel.buildSkuLists();
        BillingViewModel.inAppSkus = skuLists.skus;
        BillingViewModel.subsSkus = skuLists.subsSkus;
        BillingViewModel.consumableSkus = skuLists.consumableSkus;

        components = new BillingComponents();
    }

}
