/*
 * Serves two kinds of clicks, chosen by index, with untyped constructor arguments. Index 0 expects
 * a BaseActivity and a SlideMenuItem; it compares the top running activity's class name with the
 * item, keeps or closes the current screen, then delegates to NavigationClickListener index 3.
 * That listener itself reads the clicked view's tag as a SlideMenuItem. Any other index expects a
 * PriceListAdapter and a Locale and acts as the price list's bid button, the counterpart of
 * LocaleTradeClickListener's ask button.
 */
package app.listeners;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.PriceListAdapter;
import com.lannevio.android.app.R;

import model.QuoteRate;
import app.support.AccountHelper;
import app.support.LocalizedStrings;

import java.util.Locale;

/**
 * Handles slide menu item clicks and bid clicks in the price list
 */
public final class TradeItemClickListener implements View.OnClickListener {

    public final int index;
    /**
     * Their types depend on index; a mismatch only surfaces as a ClassCastException when onClick
     * casts them.
     */
    public final Object first;
    public final Object second;

    public TradeItemClickListener(final int index, final Object a, final Object b) {
        this.index = index;
        this.first = a;
        this.second = b;
    }

    @Override
    public final void onClick(final View view) {
        switch (index) {
            // Handle clicks on Menu Item listed on Sliding Event Listener
            case 0:
                final BaseActivity baseActivity = (BaseActivity) first;
                SlideMenuItem dItem = (SlideMenuItem) second;
                // Get current activity name
                ActivityManager am = (ActivityManager) baseActivity.getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) lists at most one task, and get(0) needs at least one to be
                // listed.
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

                // Reduces the class name to a bare name for comparison: ".OrderActivity" and
                // "com.lannevio.android.app.OrderActivity" both become "OrderActivity".
                String currentActivityName = cn.getShortClassName().replace(".", "").replace("commfinanceandroidapp", "");
                // Prints both compared names to standard output on every menu click.
                System.out.println(" currentActivity " + currentActivityName + " dItem.iActivityName " + dItem.activityName);
                int tag = dItem.activityId;

                // Menu id 80 marks a pending refresh on the app before either branch below runs.
                if (tag == 80)
                    baseActivity.app.pendingRefresh = true;

                // When user choose current activity
                if (currentActivityName.equalsIgnoreCase(dItem.activityName)) {
                    // Choosing the current screen requests a refresh instead of opening a new
                    // page: tabs reset, refreshRequested set and the menu hidden before the check
                    // below.
                    baseActivity.resetTabButtons();
                    baseActivity.refreshRequested = true;

                    // Hide sliding view
                    baseActivity.hideSlideMenu();

                    // Stay on the current screen unless an order screen holds a contract
                    if (!currentActivityName.equalsIgnoreCase("OrderActivity") || baseActivity.app.currentPosition == null)
                        return;
                    // Only an OrderActivity with a currentPosition gets here; it finishes and then
                    // goes on to the navigation below.
                    baseActivity.finish();
                } else {
                    // Leaving one of these five screens for a different page finishes it here.
                    // Other screens are not finished here, though NavigationClickListener may
                    // still finish them.
                    if (currentActivityName.equalsIgnoreCase("DealActivity") || currentActivityName.equalsIgnoreCase("OrderActivity")
                            || currentActivityName.equalsIgnoreCase("LiquidationActivity") || currentActivityName.equalsIgnoreCase("EditOrderActivity") || currentActivityName.equalsIgnoreCase("OpenPositionListActivity")) {
                        baseActivity.finish();
                    }
                }

                // The menu button's own rules (none while a dialog shows, screen 31 while paused) open the page.
                new NavigationClickListener(baseActivity, 3).onClick(view);
                break;
            // Bid click on a price list item
            default:
                final PriceListAdapter adapter = (PriceListAdapter) first;
                final Locale locale = (Locale) second;
                final Context context = adapter.context;
                // Outside a session a bid click does nothing.
                if (((MobileTraderApplication) context.getApplicationContext()).sessionOpen) {
                    // Get QuoteRate item from tag
                    adapter.selectedPrice = (QuoteRate) view.getTag();
                    // An active adapter shows message 307 when isBusy() is false; otherwise it
                    // opens a confirmation whose Yes hands index 0 to OrderConfirmListener. An
                    // inactive adapter sends screen 14 directly with the selected symbol.
                    if (adapter.active) {
                        if (!adapter.app.isBusy()) {
                            Toast.makeText(context, LocalizedStrings.getMessage(adapter.resources, "307", adapter.app.getLocale()), Toast.LENGTH_LONG).show();
                        } else {
                            // Display confirmation alert dialog to ask for confirmation
                            final String lb_bid = context.getString(R.string.lb_bid);
                            final String quoteRate = adapter.selectedPrice.getName(locale);
                            final String lb_lot = context.getString(R.string.lb_lot);
                            // As in the ask handler, the adapter's version field is shown as the
                            // lot.
                            final String lot = adapter.version;
                            final String lb_confirm = context.getString(R.string.are_you_sure);

                            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AppSettings.dialogTheme);
                            final AlertDialog dialog = builder
                                    .create();
                            // Buy for an inverse quote and sell otherwise. The direct message
                            // below uses the same rule, "B" for inverse and "S" otherwise, the
                            // reverse of LocaleTradeClickListener.
                            dialog.setTitle(adapter.selectedPrice.inverse ? R.string.pop_action_buy
                                    : R.string.pop_action_sell);
                            dialog.setMessage(String.format("%s %s\n%s %s\n%s", lb_bid,
                                    quoteRate, lb_lot, lot, lb_confirm));
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, adapter.resources.getText(R.string.yes),

                            /**
                             * When user press "Yes" on Confirmation Message Dialog Box
                             */
                                    new OrderConfirmListener(adapter, 0));
                            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, adapter.resources.getText(R.string.no), new NoOpDialogListener(7));
                            dialog.show();
                        }
                    } else {
                        final Bundle bundle = new Bundle();
                        bundle.putString("contract", adapter.selectedPrice.symbol);
                        bundle.putString("bs", adapter.selectedPrice.inverse ? "B" : "S");
                        AccountHelper.sendMessage(adapter.messenger, adapter.replyMessenger, 14, bundle);
                    }
                }
                break;
        }
    }
}
