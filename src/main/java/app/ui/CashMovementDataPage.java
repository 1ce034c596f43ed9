/*
 * Page for a cash movement dialog that only adds two public fields, a selected bank record and a
 * list of bank names; both start as null, nothing here sets them, and the constructor passes
 * everything to BasePage.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Messenger;

import com.lannevio.android.app.MobileTraderApplication;

import app.listeners.DialogButtons;
import model.SimpleRecord;

public final class CashMovementDataPage extends BasePage {

    public SimpleRecord bank = null;
    public String[] bankNames = null;

    public CashMovementDataPage(
            final DialogButtons buttons,
            final Resources resources,
            final MobileTraderApplication application,
            final Messenger messageSender,
            final Messenger messageReceiver
    ) {
        super(
            buttons,
            resources,
            application,
            messageSender,
            messageReceiver
        );
    }

}
