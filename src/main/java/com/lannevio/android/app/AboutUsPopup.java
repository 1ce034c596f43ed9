/*
 * Builds the about popup inside the given view: ViewFinder loads the popup layout, the version
 * label gets the package version name joined by a dot to a release string resource, and the close
 * button is wired to a ClickDispatcher.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.ClickDispatcher;
import popup.ViewFinder;

public final class AboutUsPopup
{

	public final ViewFinder viewFinder;

	public final Button closeButton;

	public AboutUsPopup(Context context, View view)
	{
		super();
		this.viewFinder = new ViewFinder(view);
		this.viewFinder.setContentView(R.layout.popup_about_us);

		closeButton = (Button) this.viewFinder
				.findView(R.id.btnClose);

		try
		{
			boolean debugMode = AppSettings.debugMode;
			String version = "Application Version : "
					+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName +
					"." + context.getResources().getString(R.string.release_date_gen);

			((TextView) this.viewFinder
					.findView(R.id.tvVersion)).setText(version);
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			// If the package lookup fails, the label keeps its layout text and the close button is
			// still wired below.
			e1.printStackTrace();
		}

		closeButton.setOnClickListener(new ClickDispatcher(this, 13));
	}
}
