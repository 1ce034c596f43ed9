package app.ui;

import android.content.res.Resources;
import android.os.Messenger;

import com.lannevio.android.app.MobileTraderApplication;

import app.listeners.ActionClickListener;
import app.listeners.DialogButtons;

/**
 * What a detail popup shows: the popup's views come from dialog, the data from application.
 * Requests go to the service through messenger, answers come back to replyMessenger. setUp() wires
 * the popup's buttons (subclasses add theirs); refresh() in each subclass fills the views.
 */
public abstract class BasePage {
    public final DialogButtons dialog;
    public final Resources resources;
    public final MobileTraderApplication application;
    public final Messenger messenger;
    public final Messenger replyMessenger;

    public BasePage(DialogButtons dialog, Resources resources, MobileTraderApplication application, Messenger messenger, Messenger replyMessenger) {
        this.dialog = dialog;
        this.resources = resources;
        this.application = application;
        this.messenger = messenger;
        this.replyMessenger = replyMessenger;
    }

    /** The popup's own button closes it. */
    public void setUp() {
        dialog.getButton().setOnClickListener(new ActionClickListener(this, 14));
    }
}
