/*
 * Opens a registration page chosen by the current locale, either inside an embedded web view or by
 * sending an ACTION_VIEW intent to an outside browser. initViews inflates the layout, sets
 * useWebView from isEmbedded and, in web-view mode, finds the close button. bindListeners depends
 * on both being set there. The web-view path sets up JavaScript, a page client, zoom and the close
 * button, then loads the URL in place. The browser path launches the intent and finishes this
 * activity. URLs come from the shared AppState.registrationUrls map.
 */
package com.lannevio.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.util.Locale;

import app.listeners.ActionClickListener;
import state.AppState;
import util.IntentLauncher;

public class DemoRegistrationActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;
    public WebView webView;
    public boolean useWebView = false;
    public Button closeButton;

    public final int getRequestCode() {
        return 73;
    }

    @Override
    public final int getPageId() {
        return 73;
    }

    public final boolean isSecure() {
        return true;
    }

    public final boolean isCancelable() {
        return true;
    }

    public final boolean isAnimated() {
        return true;
    }

    public final boolean hasToolbar() {
        return true;
    }

    public final boolean isSwipeEnabled() {
        return true;
    }

    public final void onPostCreate() {

    }

    @Override
    public final void handleMessage(Message message) {

    }

    @Override
    public final void bindListeners() {
        // pick the registration URL for the current language, empty if none is configured
        String demoUrl = "";
        // Locales are tried in the order English, Simplified Chinese, Traditional Chinese, each
        // only when its key is in the map. Any other locale, or a missing key, keeps the default
        // set above.
        if (getLocale() == Locale.ENGLISH && AppState.registrationUrls.containsKey("EN")) {
            demoUrl = AppState.registrationUrls.get("EN");
        } else if (getLocale() == Locale.SIMPLIFIED_CHINESE && AppState.registrationUrls.containsKey("SC")) {
            demoUrl = AppState.registrationUrls.get("SC");
        } else if (getLocale() == Locale.TRADITIONAL_CHINESE && AppState.registrationUrls.containsKey("TC")) {
            demoUrl = AppState.registrationUrls.get("TC");
        }
        if (useWebView){
            // The view is looked up once and reused if bindListeners runs again.
            if (webView==null) {
                webView = (WebView) findViewById(R.id.wvReport);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new ReportWebViewClient(this));
            // closeButton is assigned in initViews only when useWebView is true, so this branch
            // relies on that lookup having run.
            closeButton.setOnClickListener(new ActionClickListener(this, 1));
            webView.loadUrl(demoUrl);

            // These zoom and wide-viewport settings are applied after loadUrl is issued. With the
            // wide viewport, setInitialScale(1) asks for the page to open fully zoomed out.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            webView.getSettings().setUseWideViewPort(true);
            webView.setInitialScale(1);
        } else {
            // default intent
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // set the custom tabs extra Session
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                // A session extra holding a null binder asks a Custom Tabs capable browser to open
                // the URL without binding to a session.
                Bundle extras = new Bundle();
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(extras);
            }

            // set the custom tabs extra Enable Instant Apps
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

            Bundle extras = new Bundle();
            intent.putExtras(extras);

            // set the default share state
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

            // The URL picked above becomes the intent's data.
            intent.setData(Uri.parse(demoUrl));

            // launch intent
            IntentLauncher.startActivity(this, intent, null);

            // Closing right after the launch keeps this activity off the back stack behind the
            // browser.
            finish();
        }
    }

    @Override
    public final void initViews() {
        // The layout must be set before any findViewById call, here or in bindListeners.
        setContentView(R.layout.v_demo_registration_2022);

        // bindListeners reads this afterwards to choose between the web view and the browser.
        useWebView = isEmbedded();

        // if webview mode
        if (useWebView) {
            if (closeButton==null) {
                closeButton = (Button) findViewById(R.id.btnClose);
            }
        }
    }

}
