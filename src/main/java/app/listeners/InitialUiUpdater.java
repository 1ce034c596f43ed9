package app.listeners;

import com.lannevio.android.app.InitialActivity;

/**
 * Switches from loading to content. The flag only controls serverErrorView: true shows it, false
 * hides it.
 */
public final class InitialUiUpdater implements Runnable {
    public final InitialActivity activity;
    public final boolean loggedIn;

    public InitialUiUpdater(InitialActivity activity, boolean loggedIn) {
        this.activity = activity;
        this.loggedIn = loggedIn;
    }

    @Override
    public final void run() {
        InitialActivity activity = this.activity;
        activity.loadingView.setVisibility(8);
        activity.contentView.setVisibility(0);
        activity.serverErrorView.setVisibility(loggedIn ? 0 : 8);
    }
}
