/*
 * Replaces the StrictMode policy of the thread that runs it with one that permits all operations.
 * After that, disk or network access on that thread is no longer flagged.
 */
package app.listeners;

import android.os.StrictMode;

import com.lannevio.android.app.MobileTraderApplication;

public final class StrictModeRunnable implements Runnable {

    @Override
    public final void run() {
        String tv = MobileTraderApplication.TAG;
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

}
