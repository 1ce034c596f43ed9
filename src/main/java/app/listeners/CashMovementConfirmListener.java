/*
 * Sends a cash movement request to the bound service once the user confirms the dialog, then
 * reports the result and closes the screen. It carries the amount and bank account captured when
 * the dialog was built, and it uses the activity's service and reply messengers.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import app.support.AccountHelper;
import com.lannevio.android.app.CashMovementActivity;
import com.lannevio.android.app.R;

public final class CashMovementConfirmListener implements DialogInterface.OnClickListener {
    public final CashMovementActivity activity;
    public final String amount;
    public final String bankAccount;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CashMovementActivity activity = this.activity;
        Messenger service = activity.messenger;
        Messenger reply = activity.replyMessenger;
        // The message code is 69 and the message has no target handler. replyTo is set so that the
        // service can answer through the activity's reply messenger.
        Message message = Message.obtain(null, 69);
        message.replyTo = reply;
        message.getData().putString("amount", this.amount);
        // The amount stays the raw text from the input field, and type is always "2" here.
        message.getData().putString("type", "2");
        message.getData().putString("bankacc", this.bankAccount);
        try {
            service.send(message);
        } catch (RemoteException e) {
            // A RemoteException is only logged, using AccountHelper's simple class name as the
            // tag.
            Log.e(AccountHelper.class.getSimpleName(), "Unable to send CashMovement message", e.fillInStackTrace());
            return;
        }
        // The toast and finish run only when send succeeded; on failure the screen stays open.
        Toast.makeText(activity, activity.resources.getString(R.string.msg_request_sent), Toast.LENGTH_LONG).show();
        activity.finish();
    }

    public CashMovementConfirmListener(CashMovementActivity activity, String amount, String bankAccount) {
        this.activity = activity;
        this.amount = amount;
        this.bankAccount = bankAccount;
    }
}
