/*
 * Shows a screen where the user picks a display language and enters a brokerage code, then checks
 * that code before moving on to the log-in page. initViews inflates the layout, gives the language
 * toggle a short label and hides choice buttons for languages not in AppSettings.languageNames.
 * bindListeners then gives each view a click listener carrying this activity and an index.
 * submitBrokerageCode either refuses the code with a dialog or applies the company info and
 * navigates on. Closing the screen can also stop the trader service.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannevio.android.app.bo.authserver.CompanyInfoObject;
import com.lannevio.android.app.bo.authserver.SignInStandIn;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.BrokerageCodeClickListener;
import app.listeners.DialogClickListener2;
import app.listeners.LoginBrokerageCodeClickListener;
import state.AppState;

public class LoginBrokerageCodeActivity extends BaseActivity {
	public Button languageButton;
	public Button englishButton;
	public Button traditionalButton;
	public Button simplifiedButton;
	public Button nextButton;
	public RelativeLayout languageBackground;
	public ImageView languageBackgroundImage;
	public EditText brokerageCodeInput;

	public static final int DEFAULT_INDEX = 0;

	public final boolean isRotationSupported() {
		return true;
	}

	public final boolean isBackButtonEnabled() {
		return true;
	}

	public final boolean isSessionRequired() {
		return true;
	}

	public final boolean isFullScreenAllowed() {
		return true;
	}

	public final boolean isSecureScreen() {
		return true;
	}

	@Override
	public final int getPageId() {
		return 6;
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.v_login_brokerage_code);
		englishButton = (Button) findViewById(R.id.btnLanguageEng);
		traditionalButton = (Button) findViewById(R.id.btnLanguageTc);
		simplifiedButton = (Button) findViewById(R.id.btnLanguageSc);
		languageButton = (Button) findViewById(R.id.btnLanguage);
		nextButton = (Button) findViewById(R.id.btnNext);
		languageBackground = (RelativeLayout) findViewById(R.id.view_lang_bg);
		languageBackgroundImage = (ImageView) findViewById(R.id.bg_lang);
		brokerageCodeInput = (EditText) findViewById(R.id.textBrokerageCode);

		// Setup content
		switch (getCurrentLanguage()) {
			case "English":
				languageButton.setText("Eng");
				break;
			case "繁體":
				languageButton.setText("繁");
				break;
			case "简体":
				languageButton.setText("简");
				break;
			// For any other name, the default language label is used only when
			// AppState.useDefaultLanguageLabel is set and getDefaultLanguage() is non-null.
			// Otherwise the current name is shown unabbreviated.
			default:
				languageButton.setText(AppState.useDefaultLanguageLabel &&
						getDefaultLanguage() != null ?
						getDefaultLanguage() : getCurrentLanguage());
				break;
		}

		englishButton.setText("Eng");
		traditionalButton.setText("繁");
		simplifiedButton.setText("简");

		// hide if exclude language
		List<String> languageOptions = new ArrayList<String>(Arrays.asList(AppSettings.languageNames));

		if(!languageOptions.contains("English")){
			englishButton.setVisibility(View.GONE);
		}
		if(!languageOptions.contains("繁體")){
			traditionalButton.setVisibility(View.GONE);
		}
		if(!languageOptions.contains("简体")){
			simplifiedButton.setVisibility(View.GONE);
		}
	}

	public final void onAfterLayout() {

	}

	@Override
	public final void bindListeners() {
		// Both listener classes reuse indices 0 to 2, so a view's behaviour depends on the pair of
		// class and index. A change to one listener must be checked against both classes.
		languageButton.setOnClickListener(new BrokerageCodeClickListener(this, 0));
		englishButton.setOnClickListener(new LoginBrokerageCodeClickListener(this, 0));
		traditionalButton.setOnClickListener(new BrokerageCodeClickListener(this, 1));
		simplifiedButton.setOnClickListener(new LoginBrokerageCodeClickListener(this, 1));
		languageBackgroundImage.setOnClickListener(new BrokerageCodeClickListener(this, 2));
		nextButton.setOnClickListener(new LoginBrokerageCodeClickListener(this, 2));
	}

	/** Checks the code with the broker's sign-in: a known code opens the log-in, an unknown one is refused. */
	public final void submitBrokerageCode(String code) {
		// A null result means the code is unknown. The dialog's OK button has a null listener, so
		// it only dismisses and leaves the user on this screen to try again.
		CompanyInfoObject info = SignInStandIn.getCompanyInfo(code);
		if (info == null) {
			new AlertDialog.Builder(this, AppSettings.dialogTheme)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(resources.getString(R.string.msg_broker_code_invalid))
					.setPositiveButton(R.string.btn_ok, null)
					.show();
		} else {
			// The company info is applied before navigateTo, so it is already in place when the
			// log-in page opens.
			app.applyCompanyInfo(info);
			navigateTo(LoginActivity.PAGE_ID);
		}
	}

	/**
	 * Messages delivered to this page are ignored.
	 */
	@Override
	public final void handleMessage(Message msg) {

	}

	@Override
	public final void onBackPressed() {
		// super.onBackPressed is never called, so Back alone does not close the screen. Only Yes
		// hands off to DialogClickListener2 with index 3, and No just dismisses.
		new AlertDialog.Builder(this, AppSettings.dialogTheme)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(ResourceHelper.getString(R.string.title_information))
				.setMessage(ResourceHelper.getString(R.string.msg_quit))
				.setPositiveButton(R.string.yes, new DialogClickListener2(this, 3))
				.setNegativeButton(R.string.no, null)
				.show();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The service is stopped only when AppState.stopServiceOnExit is set and this activity has
		// no parent activity.
		if (AppState.stopServiceOnExit && getParent() == null) {
			Intent intent = new Intent(this, FxMobileTraderService.class);
			stopService(intent);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		super.onServiceConnected(className, service);
	}
}
