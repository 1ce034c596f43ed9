/*
 * Lets the user turn fingerprint login on or off and shows which state is stored. The state lives
 * in the preference SETTING_SAVE_TOUCH_ID. refreshData reads it and switches the button text,
 * background, image, message and done label to match, while dialogCallback's onSuccess and
 * resetTouchId write true or false to it and then call refreshData. Scan results arrive through
 * dialogCallback, which dismisses progressDialog and, on a message or a failure, shows a new
 * dialog in its place. closeDialog and onDestroy stop any scan still running through cancelTask.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.DialogClickListener;
import app.listeners.DialogClickListener2;
import fingerprint.DialogHolder;
import auth.AuthCallback;

/**
 * This activity lets the user activate or deactivate touch ID login.
 * 
 * 
 */
public class SettingIDActivity extends BaseActivity {
	
	
	public Button submitButton;
	public Button cancelButton;
	public static final int DEFAULT_VALUE = 0;
	public DialogHolder touchIdManager ;
	public boolean touchIdEnabled;
	public AuthCallback pendingTask;

	public AlertDialog.Builder dialogBuilder;
	public AlertDialog progressDialog;
	
	@Override
	public final void initViews() {
		
		this.setContentView(R.layout.v_setup_id);
		
		this.submitButton = (Button) this.findViewById(R.id.btnSubmit);
		this.cancelButton = (Button) this.findViewById(R.id.btnCancel2);
		
		// Defaults to false, so fingerprint login counts as off until it is turned on.
		this.touchIdEnabled = prefs.getBoolean("SETTING_SAVE_TOUCH_ID", false);
		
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
	
		// Read again on each refresh so the screen follows the values written by the scan
		// callbacks and resetTouchId.
		this.touchIdEnabled = prefs.getBoolean("SETTING_SAVE_TOUCH_ID", false);
		
		
			
			if (this.touchIdEnabled) { // touch ID was activated by the user
				
				this.submitButton.setText(resources.getString(R.string.Deactivate));
				this.submitButton.setBackgroundResource(R.drawable.btn_deactivate);
				((ImageView)this.findViewById(R.id.img_touch)).setImageResource(R.drawable.img_done);
				((TextView)this.findViewById(R.id.txt_id)).setText(resources.getString(R.string.id_text_ok));
				this.findViewById(R.id.txt_done).setVisibility(View.VISIBLE);
				
			} else {
				
				this.submitButton.setText(resources.getString(R.string.Activate));
				this.submitButton.setBackgroundResource(R.drawable.btn_submit);
				((ImageView)this.findViewById(R.id.img_touch)).setImageResource(R.drawable.img_finger);
				((TextView)this.findViewById(R.id.txt_id)).setText(resources.getString(R.string.id_text));
				this.findViewById(R.id.txt_done).setVisibility(View.GONE);
			}
			
	}

	@Override
	public final void bindListeners() {		
	
		this.submitButton.setOnClickListener(new ClickDispatcher(this, 16));
		this.cancelButton.setOnClickListener(new ActionClickListener(this, 11));

	}

	@Override
	public final void handleMessage(Message msg) {
	}

	public final boolean isVisibleToUser() {
		return true;
	}

	@Override
	public final int getPageId() {		
		return 78;
	}

	public final int getTitleId() {		
		return 78;
	}
	
	
	@Override
	public final void onPause(){
		
		super.onPause();
	}

	@Override
	public final void onDestroy(){
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Every method dismisses progressDialog first, so progressDialog, and dialogBuilder for the
	 * other two methods, must be set before a scan reports back.
	 */
	public final TouchIdCallback dialogCallback = new TouchIdCallback() {
		
		@Override
		public final void onSuccess() {
			progressDialog.dismiss();
			SharedPreferences.Editor preferenceEditor = prefs.edit();
			// commit writes synchronously, so the refreshData call below already reads true.
			preferenceEditor.putBoolean("SETTING_SAVE_TOUCH_ID", true);
			preferenceEditor.commit();
			refreshData();
		}
		
		@Override
		public final void onMessage(CharSequence message) {
			progressDialog.dismiss();
			// dialogBuilder is shared, so any setting made on it earlier carries into this dialog
			// unless it is overwritten. The dialog cannot be dismissed with back or an outside
			// touch, so it is closed through its cancel button, whose listener receives this
			// callback and reaches the activity through owner.
			dialogBuilder.setMessage(message)
    				.setCancelable(false)
					.setNegativeButton(resources.getString(R.string.btn_cancel), new DialogClickListener2(this,6));
			progressDialog = dialogBuilder.create();
			progressDialog.show();
		}
		
		@Override
		public final void onFail() {
			progressDialog.dismiss();
			dialogBuilder.setMessage(resources.getString(R.string.id_fail))
    				.setCancelable(false)
					.setNegativeButton(resources.getString(R.string.btn_cancel), new DialogClickListener(this, 12));
			progressDialog = dialogBuilder.create();
			progressDialog.show();
		}
	};
	
	public final void cancelTask(){
		// pendingTask is cleared after it is cancelled, so a second call does nothing.
		if(pendingTask!= null){
			pendingTask.cancel();
			pendingTask = null;
		}
	}

	/** Closes the dialog shown and stops a scan still running. */
	public final void closeDialog() {
		progressDialog.dismiss();
		cancelTask();
	}

	/** After a failed scan: the scan stops and fingerprint log-in stays off. */
	public final void resetTouchId() {
		closeDialog();
		// The value is written with commit before refreshData, so the screen shows the off state.
		prefs.edit().putBoolean("SETTING_SAVE_TOUCH_ID", false).commit();
		refreshData();
	}

	/** The scan's result dialogs reach the screen through this (owner). */
	public abstract class TouchIdCallback implements DialogHolder.DialogCallback {
		/**
		 * Holds the enclosing activity, so handlers that are given a callback as this can reach
		 * it.
		 */
		public final SettingIDActivity owner = SettingIDActivity.this;
	}
}
