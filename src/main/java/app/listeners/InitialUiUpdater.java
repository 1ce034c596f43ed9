/*
 * Swaps the initial screen from its loading view to its content, and shows the server error view
 * only when loggedIn is true. It changes views, so InitialTask posts it through runOnUiThread.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.InitialActivity;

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
        activity.loadingView.setVisibility(View.GONE);
        activity.contentView.setVisibility(View.VISIBLE);
        activity.serverErrorView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }
}
