/*
 * Opens the bundled privacy policy HTML in a full-screen WebView that is created in code, with no
 * layout file.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the privacy policy page that ships with the app. */
public class PrivacyWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The file comes from the app's assets through the android_asset path, so it loads without
        // any network connection.
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
