/*
 * Page for a contract list dialog that holds a selected contract record and a currency list, both
 * unset at first; the constructor only forwards its arguments to BasePage.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Messenger;

import com.lannevio.android.app.MobileTraderApplication;

import app.listeners.DialogButtons;
import model.ValuedRecord;

public final class ContractListPage extends BasePage {

    public ValuedRecord contract;
    public String[] ccyList = null;

    public ContractListPage(DialogButtons buttons, Resources resources, MobileTraderApplication application, Messenger messageSender, Messenger messageReceiver) {
        super(
            buttons,
            resources,
            application,
            messageSender,
            messageReceiver
        );
    }

}
