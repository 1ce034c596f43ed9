/*
 * Runs one of eight tasks picked by the action code, casting target to the type that case needs.
 * Action 1 loads a chart on the contract detail screen and posts action 2 to the UI thread to show
 * its loading overlay. Actions 5 and 3 open and close the shared static
 * BaseActivity.progressDialog. Other actions switch the position list into liquidation mode, start
 * a connection, or send one protocol message through a FrameReader's channel and shut the reader
 * down if that write fails.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.server.handlers.ConnectTask;
import app.server.handlers.FrameReader;
import app.support.ProtocolMessage;
import app.support.NumberUtils;
import chart.ChartUtils;
import state.AppState;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.ChartActivity;
import com.lannevio.android.app.ContractDetailActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.R;
import com.lannevio.android.app.TwoFAActivity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public final class ActionRunnable implements Runnable {

    /**
     * Case selector for run(): 0 to 6 have their own cases, and any other value runs the default,
     * which treats target as a FrameReader.
     */
    public final int action;
    public final Object target;
    
    public ActionRunnable(Object object, int action) {
        this.action = action;
        this.target = object;
    }
    
    @Override
    public final void run() {
        switch (this.action) {
            
            case 0 : {
                ChartActivity caller = (ChartActivity) this.target;
                
                // Hands off to TaskRunnable action 3 on the UI thread, so that work runs there
                // whichever thread calls run().
                caller.runOnUiThread(new TaskRunnable(caller, 3));
                return;
            }
            
            case 1 : {
                ContractDetailActivity.ChartLoadTask owner = (ContractDetailActivity.ChartLoadTask) this.target;
                
                // Without a current contract nothing is loaded and the activity reloads.
                if(owner.owner.app.currentContract == null) {
                  owner.owner.reload();
                  return;
                }
                
                // The period index comes from the text now in periodText, looked up in the picker;
                // it later selects the entry of periodCodes.
                int selected = owner.owner.periodPicker.indexOf(owner.owner.periodText.getText().toString());   
                
                try {
                    MobileTraderApplication app = owner.owner.app;
                    
                    AppState metaMap = app.appState;
                    
                    String code = app.currentContract.symbol;
                    
                    // Only symbols listed in appState.symbols get a chart; any other symbol, and
                    // any exception in this block, leads to reload().
                    if (metaMap.symbols.contains(code)) {
                        
                        ContractDetailActivity.LoadingHolder holder = owner.owner.loadingHolder;
                        ActionRunnable r;
                        
                        // The overlay is shown through action 2 on the UI thread; the first time,
                        // a LoadingHolder is made and kept in loadingHolder, and later calls reuse
                        // it.
                        if (holder == null) {
                            
                            View overlay = owner.owner.findViewById(R.id.loadingDialog);
                            holder = new ContractDetailActivity.LoadingHolder(owner.owner, overlay);
                            r = new ActionRunnable(holder, 2);
                            owner.owner.runOnUiThread(r);
                            owner.owner.loadingHolder = holder;
                        
                        } else {
                            // Under the holder's lock loadingHolder is read again; if posting
                            // through it throws, a fresh holder is made as on the first load.
                            synchronized (holder) {
                                
                                try {
                                    holder = owner.owner.loadingHolder;
                                    r = new ActionRunnable(holder, 2);
                                    holder.activity.runOnUiThread(r);
                                } catch (Exception e) {
                                    View overlay = owner.owner.findViewById(R.id.loadingDialog);
                                    holder = new ContractDetailActivity.LoadingHolder(owner.owner, overlay);
                                    r = new ActionRunnable(holder, 2);
                                    owner.owner.runOnUiThread(r);
                                    owner.owner.loadingHolder = holder;
                                }
                            }
                        }
                        
                        ContractDetailActivity inner = owner.owner;
                        
                        String id = inner.app.currentContract.symbol;
                        // The chart title is the mapped display name, falling back to the raw
                        // symbol when symbolMap has no entry.
                        String name = NumberUtils.symbolMap.get(id);
                        name = (name == null) ? id : name;
                        
                        inner.chartPanel.setPeriod(name, ChartUtils.timeScaleValueOf(inner.periodCodes[selected]));
                        
                        // currentSession records which contract the chart was set up for.
                        inner.currentSession = inner.app.currentContract;
                        
                    } else {
                        owner.owner.reload();
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.owner.reload();
                }
                
                return;
            }
            
            case 2 : {
                ContractDetailActivity.LoadingHolder holder = (ContractDetailActivity.LoadingHolder) this.target;
                
                // Posted from action 1 through runOnUiThread, since Android views may only be
                // changed on the UI thread.
                holder.loadingView.setVisibility(View.VISIBLE);
                
                return;
            }
            
            case 3 : {
                // Login timeout: a long toast, then the shared dialog is dismissed and set to null
                // so a later action 5 can create a new one, and alerting is cleared.
                BaseActivity caller = ((LoginActivity.TimeoutTask) this.target).activity;
                
                Toast.makeText(caller, caller.resources.getText(R.string.msg_317), Toast.LENGTH_LONG).show();
                
                BaseActivity.progressDialog.dismiss();
                BaseActivity.progressDialog = null;
                
                caller.app.alerting = false;
                
                return;
            }
            
            case 4 : {
                OpenPositionListActivity caller = (OpenPositionListActivity) this.target;
                
                Button button = (Button) caller.findViewById(R.id.btnLiq);
                // Liquidation mode: the button submits, every check mark is cleared and the rows
                // show their check boxes.
                button.setText(R.string.btn_submit);
                
                caller.positionAdapter.setSelectionMode(false);
                caller.positionAdapter.multiSelect = true;
                
                // The function bar shows only when logged in; INVISIBLE still keeps its space in
                // the layout.
                caller.functionLayout.setVisibility((caller.app.loggedIn) ? View.VISIBLE : View.INVISIBLE);
                return;
            }
            
            case 5 : {
                TwoFAActivity caller = (TwoFAActivity) this.target;
                
                // A dialog is created only when none is open, so repeated runs do not stack
                // dialogs; action 3 is what closes and clears it.
                if (null == BaseActivity.progressDialog) {
                    BaseActivity.progressDialog = ProgressDialog.show(caller, "",
                            caller.resources.getString(R.string.please_wait), true);
                }
                return;
            }
            
            case 6 : {
                ConnectTask runner = (ConnectTask) this.target;
                runner.connect(true);
                return;
            }
            
            default : {
                FrameReader reader = (FrameReader) this.target;
                
                // Sends one ProtocolMessage(8, 0) on the reader's output channel.
                WritableByteChannel channel = reader.output;
                
                ByteBuffer buffer = reader.scratch;
                
                try {
                    // The scratch buffer is cleared before and flipped after writeMessage, so the
                    // channel write sends just the bytes placed in between.
                    buffer.clear();
                    
                    ProtocolMessage request = new ProtocolMessage(8, 0);
                    reader.sessionCipher.writeMessage(request);
                    
                    buffer.flip();
                    
                    int amount = channel.write(buffer);
                    // A write that moves zero bytes is treated like an I/O error.
                    if (amount <= 0) {
                        throw new IOException();
                    }
                } catch (IOException e) {
                    // On failure, input and output are closed and errors while closing are
                    // ignored, so the executor is still shut down.
                    try {
                        reader.input.close();
                        channel.close();
                    } catch (IOException ex) { }
                    
                    reader.executor.shutdown();
                }
                
                return;
            }
        }
    }

}
