package com.lannevio.android.app;

import android.content.res.Resources;
import android.widget.ToggleButton;

/**
 * A ToggleButton with its on and off labels (buy/sell, limit, stop, good-till, one-click). The
 * screens set its state through apply; when the user taps the button itself, the button has
 * already changed and apply only follows it.
 */
public final class CheckableToggle {
	public final ToggleButton toggle;

	public CheckableToggle(ToggleButton toggle, Resources resources, int onTextRes, int offTextRes) {
		this.toggle = toggle;
		toggle.setTextOn(resources.getString(onTextRes));
		toggle.setTextOff(resources.getString(offTextRes));
		toggle.setChecked(toggle.isChecked());
	}

	/** Shows checked; setButton also sets the button's state (false when the button just changed). */
	public final void apply(boolean setButton, boolean checked) {
		if (setButton) {
			toggle.setChecked(checked);
		}
		toggle.setText(checked ? toggle.getTextOn() : toggle.getTextOff());
	}

	public final boolean isOn() {
		return toggle.isChecked();
	}
}
