/*
 * Handles clicks on the position dialog's buttons by sending a task message with a Bundle through
 * AccountHelper.sendMessage and then dismissing the dialog. Action 0 sends task 15 with the
 * position index. Any other action looks for an order of stopLimit type 1 tied to the position: if
 * one exists it sends task 20 with that order's id, and if none exists it sends task 17 asking for
 * an order on the opposite side.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.support.AccountHelper;
import model.BaseRecord;

public final class PositionActionListener implements View.OnClickListener {

    public final int action;
    public final PositionDetailsPage owner;

    public PositionActionListener(PositionDetailsPage owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                final Bundle data = new Bundle();
                data.putInt("ref", owner.application.currentPosition.index);
                AccountHelper.sendMessage(owner.messenger, owner.replyMessenger, 15, data);
                owner.dialog.dismiss();
                break;
            }
            default: {
                final Bundle data = new Bundle();
                // findPosition returns the first match in HashMap order, so when there are several
                // such orders only one is sent.
                final BaseRecord lossLimit = owner.findPosition(1, owner.application.currentPosition.getKey());
                int task;
                if (null != lossLimit) {
                    data.putInt("ref", lossLimit.id);
                    task = 20;
                } else {
                    data.putString("contract", owner.application.currentPosition.rate.symbol);
                    // "B" becomes "S", and any other side becomes "B".
                    data.putString("bs", "B".equals(owner.application.currentPosition.side) ? "S" : "B");
                    data.putInt("l/s", 1);
                    data.putInt("did", owner.application.currentPosition.index);
                    task = 17;
                }
                AccountHelper.sendMessage(owner.messenger, owner.replyMessenger, task, data);
                owner.dialog.dismiss();
                break;
            }
        }
    }

}
