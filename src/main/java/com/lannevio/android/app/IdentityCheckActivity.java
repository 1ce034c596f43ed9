/*
 * Opens a page either inside an embedded web view or by handing a view intent to an external
 * browser tab. initViews picks the mode from isEmbedded() and looks up the close button only in
 * web mode. bindListeners then either configures and loads the web view or builds and launches the
 * intent and closes this activity.
 */
package com.lannevio.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import util.IntentLauncher;
import app.listeners.ClickDispatcher;

public class IdentityCheckActivity extends BaseActivity {
	
	public boolean useWebReport = false;
	public WebView reportView;
	public Button closeButton;

	@Override
	public final void initViews() {
		setContentView(R.layout.v_demo_registration_2022);
		// The mode is fixed here, and bindListeners branches on this flag, so initViews must run
		// first.
		useWebReport = isEmbedded();
		if (useWebReport && closeButton == null)
			closeButton = (Button) findViewById(R.id.btnClose);
	}

	@Override
	public final void bindListeners() {
		// The application state must be initialised before this page can open
		if (!app.initialized)
			throw new NullPointerException();
		if (useWebReport) {
			// webView
			if (reportView == null)
				reportView = (WebView) findViewById(R.id.wvReport);
			reportView.getSettings().setJavaScriptEnabled(true);
			reportView.setWebViewClient(new ReportWebViewClient(this));
			// The close button is routed through the shared dispatcher with action 9.
			closeButton.setOnClickListener(new ClickDispatcher(this, 9));
			reportView.loadUrl(null);
			// Built-in zoom, a wide viewport and an initial scale of 1 percent let the page open
			// at the smallest scale, fitted to its full width, while the user can still zoom in.
			reportView.getSettings().setBuiltInZoomControls(true);
			reportView.getSettings().setSupportZoom(true);
			reportView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			reportView.getSettings().setUseWideViewPort(true);
			reportView.setInitialScale(1);
		} else {
			// Custom Tabs view intent, built by hand
			Intent intent = new Intent("android.intent.action.VIEW");
			// A freshly created Intent has no extras, so this branch always runs. Putting the
			// session key, even with a null binder, marks the intent as a Custom Tabs request.
			if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
				Bundle bundle = new Bundle();
				bundle.putBinder("android.support.customtabs.extra.SESSION", null);
				intent.putExtras(bundle);
			}
			intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
			intent.putExtras(new Bundle());
			intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
			intent.setData(Uri.parse(null));
			IntentLauncher.startActivity(this, intent, null);
			// The activity closes as soon as the intent is handed off, so in this mode it never
			// stays on screen.
			finish();
		}
	}

	@Override
	public final void handleMessage(Message msg) {
	}

	@Override
	public final void refreshData() {
	}

	public final boolean isSwipeEnabled() {
		return true;
	}

	public final boolean hasOptionsMenu() {
		return true;
	}

	public final boolean hasBackButton() {
		return true;
	}

	public final boolean isTitleVisible() {
		return true;
	}

	public final boolean isCacheable() {
		return true;
	}

	public static final int PLACEHOLDER_ZERO = (0);

	/**
	 * The page id and help id share the value 75.
	 */
	@Override
	public final int getPageId() {

		return 75;
	}

	public final int getHelpId() {

		return 75;
	}

}
