/*
 * Adds Firebase Analytics on top of BaseApplication: onCreate creates the instance after the
 * superclass setup, and logTicketEvent records ticket actions as select_content events.
 * logTicketEvent must not run before onCreate, because analytics stays null until then.
 */
package app.billing.ui;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsApplication extends BaseApplication {
    public FirebaseAnalytics analytics;

    public enum TicketAction {
        Get_Free_Ticket,
        Get_Paid_Ticket,
        Use_Free_Ticket,
        Use_Paid_Ticket;

        private TicketAction() {
        }
    }

    public AnalyticsApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.analytics = FirebaseAnalytics.getInstance(this);
    }

    public void logTicketEvent(TicketAction action, int hash) {
        String type;
        switch (action) {
            case Get_Free_Ticket:
                type = "Get_Free_Ticket";
                break;
            case Get_Paid_Ticket:
                type = "Get_Paid_Ticket";
                break;
            case Use_Free_Ticket:
                type = "Use_Free_Ticket";
                break;
            case Use_Paid_Ticket:
                type = "Use_Paid_Ticket";
                break;
            // All four constants have a case, so only a new TicketAction constant would reach this
            // return and skip logging. A null action throws NullPointerException at the switch.
            default:
                return;
        }
        String item = String.format("%s", new Object[]{Integer.valueOf(hash)});
        Object[] objArr = new Object[2];
        objArr[0] = type;
        objArr[1] = item;
        Bundle bundle = new Bundle();
        // Example: Use_Paid_Ticket with hash -7 logs item_id "-7" and content_type
        // "Use_Paid_Ticket".
        bundle.putString("item_id", item);
        bundle.putString("content_type", type);
        this.analytics.logEvent("select_content", bundle);
    }
}
