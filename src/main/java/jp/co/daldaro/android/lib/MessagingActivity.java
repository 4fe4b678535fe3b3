/*
 * Sets up push messaging when the activity is created. On Android 8.0 and later it first registers
 * a low-importance notification channel, then it requests the messaging token, and
 * FcmTokenListener receives the completed task. FCM_getToken returns whatever tokenHolder.token
 * holds, which is null until something assigns it.
 */
package jp.co.daldaro.android.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;

import app.billing.ui.FcmTokenListener;
import app.billing.ui.StringIds;

import com.google.firebase.messaging.FirebaseMessaging;

public class MessagingActivity extends AdMobActivity {

    public TokenHolder tokenHolder = new TokenHolder();
    public class TokenHolder {
        public String token;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Notification channels exist only from API 26. Creating a channel with an id that already
        // exists does not create a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(StringIds.default_notification_channel_id);
            String channelName = getString(StringIds.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // Data accompanying a tapped notification arrives in the intent extras.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
            }
        }

        requestToken();
    }

    public void requestToken() {
        // Completion is delivered to an FcmTokenListener bound to this activity.
        FirebaseMessaging.c().e().addOnCompleteListener(new FcmTokenListener(this));
    }

    @Keep
    public String FCM_getToken() {
        return tokenHolder.token;
    }

    public static void noOp() {}

    public static String getLogPrefix() {
        // Always "FCM:MessagingActivity", even when called for a subclass, because it names the
        // class literal.
        return "FCM:" + MessagingActivity.class.getSimpleName();
    }

    @Keep
    public String FCM_getURL() {
        // Returns a fixed registration endpoint string.
        String url = "https://push.service.example/fcm/games/registToken/";
        return url;
    }
}
