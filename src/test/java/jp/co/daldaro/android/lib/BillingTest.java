package jp.co.daldaro.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.billing.store.EntitlementStore;

import c.a.a.a.BillingClient;

import com.appsflyer.AppsFlyerLibCore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sample.android.trivialdrivesample.TrivialDriveApplication;
import com.sample.android.trivialdrivesample.billing.BillingDataSource;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BillingTest extends ShellTestBase {

    private static List<String> ticketEvents() {
        List<String> events = new ArrayList<>();
        for (Object[] event : FirebaseAnalytics.getInstance(null).events) {
            Bundle params = (Bundle) event[1];
            events.add(event[0] + ":" + params.getString("content_type") + ":" + params.getString("item_id"));
        }
        return events;
    }

    @Test
    public void authListsTheStoreProductsWithPricesFromMicros() throws Exception {
        MainActivity m = startApp();
        idle();
        assertFalse(m.SK_isBusy());
        assertTrue(m.mAuthDone);

        JSONArray items = new JSONObject(m.SK_getProducts()).getJSONArray("items");
        assertEquals(4, items.length());
        JSONObject third = items.getJSONObject(2);
        assertEquals(2, third.getInt("itemID"));
        assertEquals(50, third.getInt("value"));
        assertEquals("mjminna_ticket03", third.getString("productIdentifier"));
        assertEquals("50 Tickets", third.getString("title"));
        assertEquals(490, third.getLong("price"));
        assertEquals("¥490", third.getString("localizedPrice"));
    }

    @Test
    public void aProductMissingFromTheStoreFailsAuth() throws Exception {
        BillingClient.catalogue.remove("mjminna_ticket02");
        MainActivity m = startApp();
        idle();
        m.SK_startAuth();
        assertFalse(m.mAuthDone);
        assertFalse(m.SK_isBusy());
        assertEquals(3, new JSONObject(m.SK_getProducts()).getJSONArray("items").length());
    }

    @Test
    public void anUnpaidPurchaseFailsAndAddsNoTicket() {
        MainActivity m = startApp();
        idle();
        m.SK_setTicketCount(0);
        m.SK_startPurchase(0);
        assertTrue(m.SK_isBusy());
        idle();
        assertFalse(m.SK_isBusy());
        assertEquals(0, m.SK_getTicketCount());
        assertNotNull(m.mBillingService.dataSource.getPurchaseErrorMessage());
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    @Test
    public void aPaidPurchaseAddsPaidTicketsAndTellsUnityWhenNotBusy() {
        MainActivity m = startApp();
        idle();
        m.SK_setTicketCount(0);

        // Result while SK_startPurchase's busy flag is set: it only clears the flag.
        BillingClient.setPurchase("mjminna_ticket01", false);
        m.SK_startPurchase(0);
        idle();
        assertEquals(10, m.SK_getTicketCount());
        assertFalse(m.SK_isBusy());
        assertTrue(UnityPlayer.sent.isEmpty());

        // The store's page covers the game: the resume's re-query clears the flag first, so the
        // purchase result reaches Unity.
        BillingClient.setPurchase("mjminna_ticket02", false);
        m.SK_startPurchase(1);
        main.pause();
        main.resume();
        idle();
        assertEquals(30, m.SK_getTicketCount());
        assertEquals(1, UnityPlayer.sent.size());
        assertEquals("onStoreKitFinished", UnityPlayer.sent.get(0)[1]);

        assertTrue(ticketEvents().contains("select_content:Get_Paid_Ticket:20"));
        Object[] purchase = AppsFlyerLibCore.instance.events.get(1);
        assertEquals("af_purchase", purchase[0]);
        Map<?, ?> values = (Map<?, ?>) purchase[1];
        assertEquals("mjminna_ticket02", values.get("af_content_id"));
        assertEquals("20 Tickets", values.get("af_content_type"));
        assertEquals(240f, (Float) values.get("af_revenue"), 0.001f);
        assertEquals("JPY", values.get("af_currency"));
    }

    @Test
    public void aSubscriptionGivesPremiumUntilThreeMinutesAfterExpiry() {
        MainActivity m = startApp();
        idle();
        assertFalse(m.SK_isPremium());

        BillingClient.setPurchase("mjminna_subscription", false);
        m.SK_startPurchase(3);
        idle();
        assertTrue(m.SK_isPremium());
        assertFalse(m.SK_isBusy());

        EntitlementStore store = m.mBillingService.entitlementStore;
        store.expiryState.expiry = System.currentTimeMillis() - 2 * 60 * 1000;
        assertTrue(m.SK_isPremium());
        store.expiryState.expiry = System.currentTimeMillis() - 4 * 60 * 1000;
        assertFalse(m.SK_isPremium());

        // An owned subscription that no longer renews blocks a new one.
        m.SK_startPurchase(3);
        assertFalse(m.SK_isBusy());
        assertEquals(m.getString(app.billing.ui.StringIds.STR_REREGIST_EXPLAIN),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void ticketsAreStoredEncryptedAndADecreaseTakesPaidTicketsFirst() {
        MainActivity m = startApp();
        idle();
        assertEquals(-1, m.SK_getTicketCount());
        m.SK_setTicketData(5, 1234L);
        BillingClient.setPurchase("mjminna_ticket01", false);
        m.SK_startPurchase(0);
        idle();
        assertEquals(15, m.SK_getTicketCount());

        m.SK_setTicketCount(12);
        EntitlementStore.TicketState tickets = m.mBillingService.entitlementStore.ticketState;
        assertEquals(5, tickets.freeTickets);
        assertEquals(7, tickets.paidTickets);
        m.SK_setTicketCount(2);
        assertEquals(2, tickets.freeTickets);
        assertEquals(0, tickets.paidTickets);
        assertEquals(List.of("select_content:Get_Free_Ticket:5", "select_content:Get_Paid_Ticket:10",
                "select_content:Use_Paid_Ticket:3", "select_content:Use_Free_Ticket:3",
                "select_content:Use_Paid_Ticket:7"), ticketEvents());

        // A restart (a new process) reads the store back; a store that does not decrypt counts nothing.
        TrivialDriveApplication app = (TrivialDriveApplication) m.getApplication();
        String stored = b.o.d_2.a(app).getString("ticket_count", null);
        assertFalse(stored.contains("\u0000"));
        BillingDataSource.sInstance = null;
        app.onCreate();
        MainActivity restarted = startApp();
        assertEquals(2, restarted.SK_getTicketCount());
        assertEquals(1234L, restarted.SK_getLastBonusTicketTime());

        b.o.d_2.a(app).edit().putString("ticket_count", "A" + stored.substring(1)).commit();
        BillingDataSource.sInstance = null;
        app.onCreate();
        assertEquals(0, startApp().SK_getTicketCount());
    }
}
