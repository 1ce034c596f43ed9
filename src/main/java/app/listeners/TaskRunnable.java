/*
 * Runnable that carries one target object and an action code; run casts the target to the type
 * that the code expects and performs one step. Codes 0 and 1 build time-out alerts, code 2 sends
 * two requests to the service, and code 3 loads a chart or shows the no-chart notice. Codes 4 to 8
 * adjust views or the shared progress dialog, code 9 routes the service handler to a start page,
 * and any other code runs the connection pool's cleanup loop until the pool holds nothing. The
 * target passed to the constructor must therefore match the action code.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.BaseActivity.TimeOutDialogTask;
import com.lannevio.android.app.BaseActivity.TimeOutDialogTask.Countdown;
import com.lannevio.android.app.BaseActivity.TimeOutTask;
import com.lannevio.android.app.CashMovementActivity;
import com.lannevio.android.app.ChartActivity;
import com.lannevio.android.app.ContractDetailActivity;
import com.lannevio.android.app.InitialActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.ProgressFailureTask;
import com.lannevio.android.app.R;
import com.lannevio.android.app.TwoFAActivity;
import com.lannevio.android.app.service.FxMobileTraderService;
import chart.ChartUtils;
import net.pelvovan.PooledConnection;
import net.pelvovan.ConnectionPool;
import session.SessionController;
import app.support.AccountHelper;
import app.support.NumberUtils;
import util.IoUtils;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run and also fixes what target must be, since each branch casts target
     * to its own type and a mismatch throws ClassCastException.
     */
    public final int action;
    /**
     * Its type depends on action: an activity, a task, a view holder, the service or a connection
     * pool.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                TimeOutTask timeOutTask = (TimeOutTask) this.target;
                // The Builder's second argument is the dialog theme resource id, so
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(timeOutTask.activity, AppSettings.dialogTheme);
                // setCancelable(false) stops the back key from closing the alert, so its OK
                // button, wired to DialogClickListener with code 1, is the only way out.
                alertBuilder.setMessage(timeOutTask.activity.resources.getText(R.string.lb_alert_time_out)).setCancelable(false).setPositiveButton(timeOutTask.activity.resources.getText(R.string.btn_ok), new DialogClickListener(timeOutTask, 1));
                // The dialog is stored on the activity, not in a local, so it stays reachable
                // after it is shown.
                timeOutTask.activity.timeOutDialog = alertBuilder.create();
                timeOutTask.activity.timeOutDialog.show();
                break;

            case 1:
                TimeOutDialogTask otdt = (TimeOutDialogTask) this.target;
                AlertDialog.Builder timeOutBuilder = new AlertDialog.Builder(otdt.activity, AppSettings.dialogTheme);
                // Built like case 0, but with the lb_time_out text and DialogClickListener code 2.
                timeOutBuilder.setMessage(otdt.activity.resources.getText(R.string.lb_time_out)).setCancelable(false).setPositiveButton(otdt.activity.resources.getText(R.string.btn_ok), new DialogClickListener(otdt, 2));
                AlertDialog ad = timeOutBuilder.create();
                ad.show();
                // The dialog is shown before the Countdown is created with it, and the started
                // countdown is kept on the activity.
                otdt.activity.countdown = new Countdown(otdt, ad).start();
                break;

            case 2:
                CashMovementActivity cma = (CashMovementActivity) this.target;
                // A screen already gone has no service link, and asks nothing.
                if (cma.messenger == null) {
                    break;
                }
                try {
                    // Message codes 70 and 76 are sent one after the other with the screen's reply
                    // messenger; each has its own try, so a failure of the first still lets the
                    // second go.
                    Message msg = Message.obtain(null, 70);
                    msg.replyTo = cma.replyMessenger;
                    cma.messenger.send(msg);
                } catch (RemoteException e) {
                    Log.e(AccountHelper.class.getSimpleName(), "Unable to sendBankInfoRequest message", e.fillInStackTrace());
                }
                try {
                    Message msg = Message.obtain(null, 76);
                    msg.replyTo = cma.replyMessenger;
                    cma.messenger.send(msg);
                } catch (RemoteException e) {
                    Log.e(AccountHelper.class.getSimpleName(), "Unable to sendBankInfoRequest message", e.fillInStackTrace());
                }
                break;

            case 3:
                ChartActivity ca = (ChartActivity) this.target;
                // With no current contract, the chart branch is skipped and the no-chart notice
                // below is shown.
                if (ca.app.currentContract != null) {
                    // The draw toggle is unchecked only when the id lookup gives something other
                    // than -1 and that view exists on this screen.
                    if (NumberUtils.getViewId("btnDraw") != -1 && ca.findViewById(NumberUtils.getViewId("btnDraw")) != null) {
                        ((ToggleButton) ca.findViewById(NumberUtils.getViewId("btnDraw"))).setChecked(false);
                    }
                    try {
                        // Only contracts listed in symbols (those with a chart symbol) get a chart.
                        // The session's symbol is used as the symbol.
                        if (ca.app.appState.symbols.contains(ca.app.currentContract.symbol)) {
                            ca.prepareChart();
                            String symbol = ca.app.currentContract.symbol;
                            // A mapped alias is preferred, and the contract's own symbol is used
                            // when symbolMap has no entry.
                            String alias = NumberUtils.symbolMap.get(symbol);
                            // The selected time scale's label is converted with ChartUtils before
                            // being passed to the chart controller along with the symbol.
                            ca.chartController.load(alias != null ? alias : symbol, ChartUtils.timeScaleValueOf(ca.timeScales[ca.selectedTimeScale]));
                            // Returning here skips the no-chart notice; an exception anywhere in
                            // this block falls through to the notice instead.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // No chart available for this contract
                try {
                    // Shows the no-chart text, then closes the loading dialog under its lock; any
                    // exception in this block is swallowed.
                    ca.findViewById(R.id.txNoChart).setVisibility(View.VISIBLE);
                    ProgressDialog dialog = ca.loadingDialog;
                    if (dialog != null) {
                        synchronized (dialog) {
                            ca.loadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                }
                break;

            case 4:
                ContractDetailActivity.ViewHolder holder = (ContractDetailActivity.ViewHolder) this.target;
                // GONE removes the holder's view from layout as well as hiding it.
                holder.view.setVisibility(View.GONE);
                break;

            case 5:
                InitialActivity al = (InitialActivity) this.target;
                // Hides the loading view and shows dView in its place.
                al.loadingView.setVisibility(View.INVISIBLE);
                ((View) al.findViewById(R.id.dView)).setVisibility(View.VISIBLE);
                break;

            case 6:
                ProgressFailureTask failureTask = (ProgressFailureTask) this.target;
                // The long toast uses the failing callback's activity for its context and its
                // text.
                Toast.makeText(failureTask.callback.activity, failureTask.callback.activity.resources.getText(R.string.msg_317), Toast.LENGTH_LONG).show();
                // The shared static progress dialog is dismissed and set to null, so a later case
                // 8 creates a new one; alerting is cleared after it.
                BaseActivity.progressDialog.dismiss();
                BaseActivity.progressDialog = null;
                failureTask.callback.activity.app.alerting = false;
                break;

            case 7:
                // Leaves multi-select mode: the liquidate button text is reset, the adapter stops
                // multi-selecting and the function bar is hidden.
                OpenPositionListActivity opla = (OpenPositionListActivity) this.target;
                Button liqButton = (Button) opla.findViewById(R.id.btnLiq);
                liqButton.setText(R.string.lb_liquidate);
                opla.positionAdapter.multiSelect = false;
                opla.functionLayout.setVisibility(View.INVISIBLE);
                break;

            case 8:
                TwoFAActivity twofaa = (TwoFAActivity) this.target;
                // Keeps a single shared progress dialog: if one already exists, nothing happens.
                if (BaseActivity.progressDialog == null) {
                    // The dialog is indeterminate, has an empty title and shows the please_wait
                    // text.
                    BaseActivity.progressDialog = ProgressDialog.show(twofaa, "", twofaa.resources.getString(R.string.please_wait), true);
                }
                break;
            case 9:
                FxMobileTraderService fmts = (FxMobileTraderService) this.target;
                MobileTraderApplication fmta = fmts.application;
                SessionController sessionController = fmta.appState.sessionController;
                try {
                    int defaultPage = fmta.getDefaultPage();
                    Message kmsg;
                    // && binds before ||, so message 80 is chosen when the session is limited and
                    // limits are enforced, or when attempts exceed maxAttempts; for example, 4
                    // attempts against a maximum of 3 gives 80 whatever the limit. Otherwise the
                    // default page number is used as the message code.
                    if (sessionController.limited && AppSettings.enforceLimit || sessionController.attempts > sessionController.maxAttempts) {
                        kmsg = Message.obtain(null, 80);
                    } else {
                        kmsg = Message.obtain(null, defaultPage);
                    }
                    // handleMessage is called directly, so the message is processed on this thread
                    // rather than queued; an exception from it or from getDefaultPage is only
                    // printed.
                    fmts.handler.handleMessage(kmsg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                // Cleanup loop: each pass scans the pool under its lock, then either evicts a
                // connection, waits, or returns when the pool is empty.
                ConnectionPool cp = (ConnectionPool) this.target;
                while (true) {
                    // One nanoTime reading per pass is used for every connection, so their idle
                    // times are compared from the same instant.
                    long now = System.nanoTime();
                    long waitNanos;
                    boolean evicted = false;
                    synchronized (cp) {
                        // Long.MIN_VALUE ensures the first idle connection found becomes the
                        // candidate, since any duration exceeds it.
                        long longestIdleNs = Long.MIN_VALUE;
                        PooledConnection longestIdleConnection = null;
                        int inUseConnectionCount = 0;
                        int idleConnectionCount = 0;

                        for (PooledConnection connection : cp.idleConnections) {
                            // Connections still in use are only counted.
                            if (cp.cleanup(connection, now) > 0) {
                                inUseConnectionCount++;
                                continue;
                            }

                            idleConnectionCount++;

                            // Tracks the connection that has been idle longest; on a tie, the one
                            // met first in iteration is kept.
                            long idleDurationNs = now - connection.idleSince;
                            if (idleDurationNs > longestIdleNs) {
                                longestIdleNs = idleDurationNs;
                                longestIdleConnection = connection;
                            }
                        }

                        // The default wait is a full keep-alive period; it applies when only
                        // in-use connections remain.
                        waitNanos = cp.keepAliveNanos;
                        if (longestIdleNs >= cp.keepAliveNanos
                                || idleConnectionCount > cp.maxIdleConnections) {
                            // Evict the longest idle connection and run again without waiting.
                            cp.idleConnections.remove(longestIdleConnection);
                            evicted = true;
                        } else if (idleConnectionCount > 0) {
                            // Waits just until the oldest idle connection would reach the
                            // keep-alive limit; for example, a 5 min keep-alive and 2 min of idle
                            // time give a 3 min wait.
                            waitNanos = cp.keepAliveNanos - longestIdleNs;
                        } else if (inUseConnectionCount == 0) {
                            // No connections left, stop the cleanup loop.
                            return;
                        }
                    }

                    // After an eviction the loop scans again at once, because another connection
                    // may also be due.
                    if (evicted) {
                        IoUtils.closeQuietly(null);
                        continue;
                    }

                    // A wait of zero or less sends the loop straight back to scanning.
                    if (waitNanos > 0L) {
                        synchronized (cp) {
                            // An interrupt only ends the wait early, and the loop then scans
                            // again.
                            try {
                                // waitNanos is split into whole milliseconds and the nanosecond
                                // remainder that Object.wait takes; for example, 2500000 ns
                                // becomes 2 ms and 500000 ns.
                                cp.wait(waitNanos / 1000000, (int) (waitNanos - (1000000 * (waitNanos / 1000000))));
                            } catch (InterruptedException ie) {
                            }
                        }
                    }
                }
        }
    }

    /**
     * Arguments come in the order target then action, the reverse of the listener constructors in
     * this package.
     */
    public TaskRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

}
