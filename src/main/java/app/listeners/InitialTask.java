/*
 * Runs the startup checks for the initial screen. Kind 0 does the network and server checks and
 * chooses what to show. Any other kind shows the loading view and must run on the UI thread. Kind
 * 0 posts a kind 1 task first, then polls connectivity and probes two hosts, and it either starts
 * a contract-list download or posts an InitialUiUpdater. Results reach the activity as sendState
 * and sendStateWithData codes, and the two reachability flags are stored on the activity.
 */
package app.listeners;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.lannevio.android.app.HttpGetTask;
import com.lannevio.android.app.InitialActivity;
import com.lannevio.android.app.R;

public final class InitialTask implements Runnable {
    public final int kind;
    public final InitialActivity activity;

    @Override
    public final void run() {
        int kind = this.kind;
        InitialActivity activity = this.activity;
        switch(kind) {
        case 0:
            try {
                activity.runOnUiThread(new InitialTask(activity, 1));

                boolean connected = false;

                // Waits up to five seconds for an active network.
                for(int attempts = 5; !connected && attempts > 0; --attempts) {
                    ConnectivityManager manager = (ConnectivityManager)activity.getSystemService("connectivity");
                    if(manager.getActiveNetworkInfo() != null) {
                        connected = true;
                    }

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Without a network, the message is sent with state 42, and the updater below
                // hides the server error view.
                if(!connected) {
                    Bundle bundle = new Bundle();
                    bundle.putString("MESSAGE", (String)activity.resources.getText(R.string.msg_network));
                    activity.sendStateWithData(42, bundle);
                }

                InitialUiUpdater updater;
                if(connected) {
                    activity.primaryReachable = activity.isReachable(2083, "primary.example");
                    activity.backupReachable = activity.isReachable(2083, "backup.example");
                    // If either host is reachable and the app is not configured, the content is
                    // shown with the error view hidden and 45 is sent. Otherwise the server is
                    // initialised, the contract list is fetched on a new thread with a kind 0
                    // PasswordResetCallback, and 44 is sent.
                    if(activity.primaryReachable || activity.backupReachable) {
                        if(!activity.isConfigured()) {
                            activity.runOnUiThread(new InitialUiUpdater(activity, false));
                            activity.sendState(45);
                            return;
                        }

                        activity.initServer();
                        String url = activity.app.getServerBaseUrl() + "/mobile_service/getContractList";
                        PasswordResetCallback callback = new PasswordResetCallback(activity, 0);
                        Thread thread = new Thread(new HttpGetTask(null, callback, url));
                        thread.start();
                        activity.sendState(44);
                        return;
                    }

                    // When the network is up but neither host is reachable, the updater is given
                    // true, which makes the server error view visible.
                    updater = new InitialUiUpdater(activity, true);
                } else {
                    updater = new InitialUiUpdater(activity, false);
                }

                activity.runOnUiThread(updater);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        default:
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.contentView.setVisibility(View.GONE);
            activity.serverErrorView.setVisibility(View.GONE);
        }

    }

    public InitialTask(InitialActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
