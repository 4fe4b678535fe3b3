/*
 * The activity that adds URL, web page and status bar calls for Unity on top of the billing
 * behaviour it inherits from InAppBillingActivity.
 */
package jp.co.daldaro.android.lib;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Keep;

public class MainActivity extends InAppBillingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        // mUnityPlayer is inherited; a transparent child view is added over the player.
        mUnityPlayer.addView(view);
    }

    @Keep
    public void openURL(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Keep
    public void showURL(String title, String url) {
        // WebActivity reads the "title" and "url" extras set here.
        Intent intent = new Intent(MainActivity.this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Keep
    public void setStatusBarVisible(boolean visible) {
        // Clearing FLAG_FULLSCREEN shows the status bar; adding it hides the bar.
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
