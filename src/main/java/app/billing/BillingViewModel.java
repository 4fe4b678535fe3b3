/*
 * Holds the fixed product catalogue and feeds purchase streams from the billing data source into
 * the entitlement store. The constructor registers two permanent observers. Consumed consumable
 * purchases raise the store's paid-ticket count, then save and log it. New subscription purchases
 * request a purchase refresh and extend the expiry by a day. Both observers then log the purchase
 * through the store. Static helpers split the catalogue into SKU arrays by type and find products
 * by SKU.
 */
package app.billing;

import androidx.lifecycle.LiveData;

import app.billing.store.EntitlementStore;

import app.billing.ui.AnalyticsApplication;

import app.lifecycle.SingleLiveEvent;

import c.a.a.a.l;

import com.sample.android.trivialdrivesample.billing.BillingDataSource;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BillingViewModel {
    private static final String TAG = "Billing:TrivialDrive:" + BillingViewModel.class.getSimpleName();

    public static String[] inAppSkus;
    public static String[] subsSkus;
    public static String[] consumableSkus;

    /**
     * Catalogue read in order by findProduct and buildSkuLists; the subscription entry grants no
     * tickets and has ProductType.None, so the consumed-purchase observer skips it.
     */
    public static final Product[] PRODUCTS = {
            new Product(0, "mjminna_ticket01", 10, "inapp", ProductType.Consumable),
            new Product(1, "mjminna_ticket02", 20, "inapp", ProductType.Consumable),
            new Product(2, "mjminna_ticket03", 50, "inapp", ProductType.Consumable),
            new Product(3, "mjminna_subscription", 0, "subs", ProductType.None),
    };

    public final BillingDataSource dataSource;
    public final EntitlementStore entitlementStore;

    public final SingleLiveEvent<Integer> freeTicketCount;
    public final SingleLiveEvent<Integer> ticketCount = new SingleLiveEvent<>();


    public BillingViewModel(BillingDataSource dataSource, EntitlementStore store) {
        Executors.newSingleThreadExecutor();
        this.dataSource = dataSource;
        this.entitlementStore = store;

        final LiveData<String> subsSkuDetails = dataSource.getNewPurchases();

        freeTicketCount = new SingleLiveEvent<>();
        ticketCount.observe(freeTicketCount, ticketCount::setValue);

        ticketCount.observe(subsSkuDetails, x->{
        });

        // observeForever takes no lifecycle owner, so this stays registered as long as the data
        // source lives; each emitted value is a SKU string used to find the product.
        dataSource.getConsumedPurchases().observeForever(skuDetails->{
            Product product = findProduct(skuDetails);
            if (product.productType == ProductType.Consumable) {
                // The next step computes the paid count after purchase, and Math.max keeps it from
                // dropping below the current count. Example: 5 paid plus a 20-ticket product gives
                // 25, so 25 is saved and 20 is logged.
                final int purchaseTickets = product.ticketCount;

                // 購入後の有料チケット数
                int deltaTickets = Math.max(purchaseTickets + store.ticketState.paidTickets, store.ticketState.paidTickets);

                // Only a real increase is saved and logged; a zero ticketCount leaves state
                // untouched, but the purchase is still logged below.
                if (store.ticketState.paidTickets < deltaTickets) {
                    store.ticketState.paidTickets = deltaTickets;
                    store.saveTicketState(store.ticketState);
                    store.application.logTicketEvent(AnalyticsApplication.TicketAction.Get_Paid_Ticket, purchaseTickets);
                }

                store.publishSkuDetails(skuDetails);
            }
        });

        // For the subscription product, purchases are refreshed, then the store moves expiry to a
        // day from now (never earlier than the stored value) and logs the purchase.
        dataSource.getNewPurchases().observeForever(skuDetails->{
            Product product = findProduct(skuDetails);
            if (product.skuType == "subs") {
                // 定期購読の期限を延長する
                dataSource.refreshPurchases();
                store.extendExpiry();
                store.publishSkuDetails(skuDetails);
            }
        });
    }

    public static class SkuLists {
        public String[] skus;
        public String[] subsSkus;
        public String[] consumableSkus;

        /**
         * Copies each list into an exactly sized array, keeping list order.
         */
        public SkuLists(ArrayList<String> skuList, ArrayList<String> subsSkuList, ArrayList<String> consumableSkuList) {
            skus = new String[skuList.size()];
            skuList.toArray(skus);

            subsSkus = new String[subsSkuList.size()];
            subsSkuList.toArray(subsSkus);

            consumableSkus = new String[consumableSkuList.size()];
            consumableSkuList.toArray(consumableSkus);
        }
    }

    /**
     * "inapp" SKUs go to skus and, when Consumable, also to consumableSkus; "subs" SKUs go to
     * subsSkus; any other type is skipped. The current catalogue yields three, one and three SKUs.
     */
    static public SkuLists buildSkuLists() {
        ArrayList<String> skuList = new ArrayList<>();
        ArrayList<String> subsSkuList = new ArrayList<>();
        ArrayList<String> consumableSkuList = new ArrayList<>();

        for (int i = 0; i < PRODUCTS.length; ++i) {
            Product product = PRODUCTS[i];

            switch(product.skuType) {
                case "inapp":
                    skuList.add(product.sku);
                    if (product.productType == ProductType.Consumable) {
                        consumableSkuList.add(product.sku);
                    }
                    break;

                case "subs":
                    subsSkuList.add(product.sku);
                    break;
            }
        }

        return new SkuLists(skuList, subsSkuList, consumableSkuList);
    }

    /**
     * Linear scan returning the first product whose sku equals the argument, or null if none does.
     */
    static public Product findProduct(String sku) {
        for (int i = 0; i < PRODUCTS.length; ++i) {
            Product product = PRODUCTS[i];
            if (product.sku.equals(sku)) {
                return product;
            }
        }

        return null;
    }

    static enum ProductType {
        None,
        Consumable,
        Non_Consumable,
    }

    /**
     * ticketCount is the paid tickets one purchase grants; details and owned stay null and false
     * after construction.
     */
    static public class Product {
        public int index;
        public String sku;
        public int ticketCount;
        public String skuType;
        public l details;
        public ProductType productType;
        public boolean owned;

        public Product(int index, String sku, int ticketCount, String skuType, ProductType productType) {
            this.index = index;
            this.sku = sku;
            this.ticketCount = ticketCount;
            this.skuType = skuType;
            this.productType = productType;
        }
    }
}
