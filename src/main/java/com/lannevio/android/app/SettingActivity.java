/*
 * Builds the settings screen, where each setting has a button showing its current value and a
 * popup for picking a new one. initViews creates every button and popup and fills each label from
 * preferences or app state. bindListeners then attaches SettingClickListener or
 * SettingClickListener2 handlers to each button and to its popup's commit and close buttons, so it
 * relies on initViews having run. The language button and its popup are optional in the layout and
 * are handled only when present. refreshData and handleMessage do nothing here.
 */
package com.lannevio.android.app;

import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

import app.listeners.CheckedChangeHandler;
import app.listeners.LocaleHelper;
import app.listeners.SettingClickListener;
import app.listeners.SettingClickListener2;
import listeners.StartPageOption;
import app.support.NumberUtils;
import model.QuoteRate;

/**
 * This activity showing user preference settings and allow user to modify it.
 * 
 * 
 */
public class SettingActivity extends BaseActivity {
	public Button contractButton;
	public Button lotButton;
	
	

	public Button startPageButton;

	public CheckableToggle oneClickToggle;


	public Button okButton;
	
	public Button languageButton;
	
	public ArrayList<QuoteRate> contracts;

	public ContractWheelPopup contractPopup;

	public LotPopup lotPopup;

	public ContractPopup startPagePopup;
	
	
	public Button timeoutButton;
	public SimpleListPopup timeoutPopup;
	
	public Button refreshTimeButton;
	public LotWheelHolder refreshTimePopup;
	
	
	
	public static final int DEFAULT_VALUE = 0;
	public SimpleListPopup languagePopup;
	public String currentLanguage;

	@Override
	public final void initViews() {
		this.setContentView(R.layout.v_setup_new);

		// content
		View content = this.findViewById(R.id.content_function);
		content.setVisibility(View.GONE);

		// ok
		this.okButton = (Button) this.findViewById(R.id.btnOK);

		// contract
		this.contractButton = (Button) this.findViewById(R.id.btnContract);
		// set default selection
		QuoteRate defaultContract = this.getSelectedContract();
		// The contract label is set only when a selected contract exists, using its name in the
		// saved app locale.
		if (defaultContract != null) {
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this.getApplicationContext());
			Locale appLocale = LocaleHelper.getSavedLocale(prefs);
			this.contractButton.setText(defaultContract.getName(appLocale));
		}
		// contract popup
		this.contracts = app.sessionOpen ? app.appState
				.getContracts() : new ArrayList<QuoteRate>(app.appState.getRates());
		// The popup's contracts come from getContracts while a session is open, and otherwise from
		// a new list copied from the rates.
		contractPopup = new ContractWheelPopup(getApplicationContext(),
				this.findViewById(R.id.rlTop), this.contracts);

		// one click
		this.oneClickToggle = new CheckableToggle(
				(ToggleButton) this.findViewById(R.id.tbOneClick), resources,
				R.string.tb_on, R.string.tb_off);

		// language
		this.languageButton = (Button) this.findViewById(R.id.btnLanguage);
		// The layout may lack a language button, so the popup is built only when the button
		// exists, and bindListeners checks the same.
		if (languageButton != null) {
			ArrayList<String> languageItems = new ArrayList<String>();
			languageItems.add("English");
			languageItems.add("繁體");
			languageItems.add("简体");

			this.languagePopup = new SimpleListPopup(getApplicationContext(),
					this.findViewById(R.id.rlTop), languageItems);

			// The current language is shown only while connected and when it is non-null;
			// otherwise the default label is used.
			this.languageButton.setText(app.connected && this.getCurrentLanguage() != null
					? this.getCurrentLanguage() : this.getDefaultLanguage());
		}
		// lot
		this.lotButton = (Button) this.findViewById(R.id.btnLot);
		this.lotButton.setText(this.getLotText());
		// lot popup
		this.lotPopup = new LotPopup(getApplicationContext(),
				this.findViewById(R.id.rlTop));
		
		
		// start page
		this.startPagePopup = new ContractPopup(getApplicationContext(),
				this.findViewById(R.id.rlTop), StartPages.getOptions());
		this.startPageButton = (Button) this.findViewById(R.id.btnStartPage);
		
		//timeout
		int defaultTime = prefs.getInt(MobileTraderApplication.generalInfoKey, 5);
		this.app.maxRetries = defaultTime;
		CharSequence[] times = resources.getTextArray(R.array.sp_time_out);
		this.timeoutButton = (Button) this.findViewById(R.id.btnTimeout);
		this.timeoutPopup = new SimpleListPopup(getApplicationContext(), this.findViewById(R.id.rlTop), NumberUtils.toList(times));
		
		//refreshTime
		this.refreshTimeButton = (Button) this.findViewById(R.id.btnRefreshGeneralTime);
		this.refreshTimeButton.setText(String.valueOf(this.app.maxRetries));
		this.refreshTimePopup = new LotWheelHolder(getApplicationContext(), this.findViewById(R.id.rlTop)); 
		
		
		long savedLimit = this.prefs.getLong("TIMEOUT", -1);
		// A timeout held in app state wins, and the button is disabled and dimmed. Its label is
		// that value divided by 60 in whole numbers, so 1800 shows "30mins". With no such timeout
		// and nothing saved, the last entry of the list is shown.
		if (this.app.appState.timeOut != -1) {
			this.timeoutButton.setText(this.app.appState.timeOut / 60 + "mins");
			this.timeoutButton.setEnabled(false);
			this.timeoutButton.setAlpha(0.5f);
		} else if (savedLimit == -1) {
			this.timeoutButton.setText(times[times.length - 1]);
		} else {
			// saved value is in milliseconds, counted in 15 minute steps
			int index = (int) (savedLimit / 15L / 60000L - 1);
			try {
				this.timeoutButton.setText(times[index]);
			} catch (Exception e) {
				this.timeoutButton.setText(times[times.length - 1]);
			}
		}
		

		// Finds the start page option whose pageId equals the app's default page. The first match
		// wins, and with no match the button keeps its layout text.
		StartPageOption currentStartPage = null;
		int defaultPage = this.app.getDefaultPage();
		for (StartPageOption startPageOption : StartPages.getOptions()) {
			if (defaultPage == startPageOption.pageId) {
				currentStartPage = startPageOption;
				break;
			}
		}

		if (currentStartPage != null) {
			startPageButton.setText(resources.getString(currentStartPage.nameResId));
		}

		// one click
		this.oneClickToggle.apply(true, this.isActive());

		
		View loginFunction = this.findViewById(R.id.login_function);
		// The login section is visible only while a session is open.
		loginFunction.setVisibility(app.sessionOpen ? View.VISIBLE : View.GONE);

	}

	public final boolean hasTopBar() {
		return true;
	}

	public final boolean isScrollable() {
		return true;
	}

	public final boolean isRefreshable() {
		return true;
	}

	public final boolean isAutoRefresh() {
		return true;
	}

	@Override
	public final void refreshData() {

	}

	@Override
	public final void bindListeners() {
		// A handler is picked by its class and number together. The same number recurs across the
		// two classes for different buttons: for example, 7 is used for the refresh time button
		// and for the contract button.
		this.okButton.setOnClickListener(new SettingClickListener(this, 0));

		
		
		if(languageButton!=null){
			languageButton.setOnClickListener(new SettingClickListener2(this, 4));
			this.languagePopup.commitButton.setOnClickListener(new SettingClickListener(this, 6));
			this.languagePopup.closeButton.setOnClickListener(new SettingClickListener2(this, 5));
		}
		
		// Unlike the language controls, the refresh time button and popup are bound without a null
		// check, so the layout must contain them.
		refreshTimeButton.setOnClickListener(new SettingClickListener(this, 7));
		refreshTimePopup.commitButton.setOnClickListener(new SettingClickListener2(this, 6));
		refreshTimePopup.closeButton.setOnClickListener(new SettingClickListener(this, 8));
		
		
		
		this.contractButton.setOnClickListener(new SettingClickListener2(this, 7));
		this.contractPopup.commitButton.setOnClickListener(new SettingClickListener(this, 9));
		this.contractPopup.closeButton.setOnClickListener(new SettingClickListener2(this, 8));

		
		this.startPageButton.setOnClickListener(new SettingClickListener2(this, 0));
		this.startPagePopup.commitButton.setOnClickListener(new SettingClickListener(this, 1));
		this.startPagePopup.closeButton.setOnClickListener(new SettingClickListener2(this, 1));

		
		this.lotButton.setOnClickListener(new SettingClickListener(this, 2));
		this.lotPopup.commitButton.setOnClickListener(new SettingClickListener2(this, 2));
		this.lotPopup.closeButton.setOnClickListener(new SettingClickListener(this, 3));

		
		this.oneClickToggle.toggle
				.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));

		this.timeoutButton.setOnClickListener(new SettingClickListener(this, 4));
		this.timeoutPopup.commitButton.setOnClickListener(new SettingClickListener2(this, 3));
		this.timeoutPopup.closeButton.setOnClickListener(new SettingClickListener(this, 5));

	}

	@Override
	public final void handleMessage(Message msg) {
	}

	public final boolean isVisibleToUser() {
		return true;
	}

	@Override
	public final int getPageId() {
		return 31;
	}

	public final int getTitleId() {
		return 31;
	}
}
