/*
 * Reacts to a compound button's checked change by mirroring the state onto a CheckableToggle and
 * applying its effect. On the order screen that effect is the price side, and on the setting
 * screen it is a stored preference. The target is cast according to kind, so a target and kind
 * that do not match throw ClassCastException.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.support.PriceWheelHelper;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.OrderActivity;
import com.lannevio.android.app.SettingActivity;
import com.lannevio.android.app.CheckableToggle;

/**
 * Keeps a second toggle in step with this button. The target's type depends on kind: CheckableToggle,
 * OrderActivity or SettingActivity.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((CheckableToggle)target).apply(false, checked);
                return;
            case 1: {
                OrderActivity activity = (OrderActivity)target;
                activity.orderTypeToggle.apply(false, checked);
                MobileTraderApplication app = activity.app;
                // Checked selects index 0 and unchecked selects index 1. The price texts are
                // refreshed from the app before updatePrices(2) runs.
                if(checked) {
                    app.selectedIndex = 0;
                } else {
                    app.selectedIndex = 1;
                }

                PriceWheelHelper.applyPriceTextsFromApp(true, app, activity.bidText, activity.askText, activity.priceText, activity.resources);
                activity.updatePrices(2);
                return;
            }
            default: {
                SettingActivity activity = (SettingActivity)target;
                activity.oneClickToggle.apply(false, checked);
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putBoolean("ONE_CLICK_TRADE_ENABLE", checked);
                // apply() writes the preference asynchronously, so the new value is in memory at
                // once but reaches disk later.
                editor.apply();
                return;
            }
        }
    }

    public CheckedChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
