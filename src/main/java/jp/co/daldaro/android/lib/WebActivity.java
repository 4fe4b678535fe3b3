/*
 * Shows a title and a web page passed in the "title" and "url" intent extras, with JavaScript on
 * and NoRedirectWebViewClient handling navigation. onClickClose finishes the activity.
 * onWindowFocusChanged moves the title right so it never starts left of the close button's right
 * edge.
 */
package jp.co.daldaro.android.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import app.game.ui.LayoutIds;
import app.billing.ui.NoRedirectWebViewClient;
import app.billing.ui.ViewIds;

public class WebActivity extends Activity {

    public void onClickClose(View view) {
        finish();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.web);

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        // Both extras are optional: without a title the layout's text stays, and without a url
        // nothing loads.
        if (null != title) {
            TextView titleView = findViewById(ViewIds.titleView);
            titleView.setText(title);
        }

        String url = intent.getStringExtra("url");
        if (null != url) {
            WebView webView = findViewById(ViewIds.webView);
            webView.getSettings().setJavaScriptEnabled(true);

            WebViewClient wvc = new NoRedirectWebViewClient(this);
            // The client is set before loadUrl so the first load already goes through it.
            webView.setWebViewClient(wvc);

            webView.loadUrl(url);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Positions are read on focus, after layout has measured the views. For example, a title
        // at x 0 with the close button's right edge at 120 is moved to x 120.
        if (hasFocus) {
            TextView titleView = findViewById(ViewIds.titleView);
            Button closeBtn = findViewById(ViewIds.closeBtn);
            if (titleView.getX() < closeBtn.getRight()) {
                titleView.setX(closeBtn.getRight());
            }
        }
    }
}
