/*
 * Lists open positions in a checkable list and shows a PositionPanel with details on request.
 * refreshData picks the items: appState.positions when not logged in, and when logged in the
 * current contract's bidItems or askItems, chosen by sessionId. The adapter and its SeriesTable
 * helper are created on the first refresh; after that they get new items through setItems. A
 * message with what 23 builds the panel on first use and redraws it. When logged in, onResume adds
 * the current contract's name to the title.
 */
package com.lannevio.android.app;

import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.chart.SeriesTable;
import app.listeners.ActionClickListener;
import app.listeners.ActionRunnable;
import app.listeners.LocaleHelper;
import app.listeners.OpenPositionClickListener;
import app.listeners.TaskRunnable;
import app.support.NumberUtils;
import app.ui.PositionDetailsPage;

import model.Position;
import model.QuoteRate;

import java.util.HashMap;
import java.util.Locale;

public class OpenPositionListActivity extends BaseActivity {
	public static final int ANALYTICS_VERSION;
	public PositionPanel positionPanel;
	public ListView positionList = null;
	public SeriesTable listHelper = null;
	public View functionLayout = null;
	public CheckableListAdapter positionAdapter = null;
	public boolean pendingFlag = false;

    static {
        ANALYTICS_VERSION = 0;
    }

    @Override
    public final void initViews() {
        this.setContentView(R.layout.v_open_position_new);
        this.positionList = (ListView)this.findViewById(R.id.lvPosition);
        this.positionList.setSelected(true);
        this.functionLayout = this.findViewById(R.id.llFunction);
        // Hidden at start with INVISIBLE, which keeps its layout space.
        this.functionLayout.setVisibility(View.INVISIBLE);
        MobileTraderApplication application = this.app;
        // btnLiq is hidden when not logged in, when the session controller is limited, or when
        // AppSettings.logEnabled is false.
        if(!application.loggedIn || application.appState.sessionController.limited || !AppSettings.logEnabled) {
            this.findViewById(R.id.btnLiq).setVisibility(View.INVISIBLE);
        }

        ((TextView)this.findViewById(R.id.lb_market_price)).setText(NumberUtils.getLabel("lb_price") + "/" + NumberUtils.getLabel("lb_market_price_shortform"));
    }

    @Override
    public final void refreshData() {
        MobileTraderApplication application = this.app;
        QuoteRate session = application.currentContract;
        HashMap<Integer, Position> items;
        CheckableListAdapter adapter;
        if(!application.loggedIn) {
            adapter = this.positionAdapter;
            if(adapter != null) {
                adapter.setItems(application.appState.positions);
            } else {
                this.positionAdapter = new CheckableListAdapter(this, this.app.appState.positions, this.messenger, this.replyMessenger);
                this.positionList.setAdapter(this.positionAdapter);
                this.listHelper = new SeriesTable(this.positionList, this.positionAdapter);
            }
        } else {
            // Only a sessionId of exactly "B" selects bidItems; any other value, null included,
            // selects askItems. This branch reads currentContract, so it must be set while logged
            // in.
            if("B".equals(application.sessionId)) {
                items = session.bidItems;
            } else {
                items = session.askItems;
            }

            adapter = this.positionAdapter;
            if(adapter != null) {
                adapter.setItems(items);
            } else {
                this.positionAdapter = new CheckableListAdapter(this, items, this.messenger, this.replyMessenger);
                this.positionList.setAdapter(this.positionAdapter);
                this.listHelper = new SeriesTable(this.positionList, this.positionAdapter);
            }
        }

        // listHelper is set along with the first adapter on both paths, so it exists by now.
        this.listHelper.refreshView();
        PositionPanel panel = this.positionPanel;
        // The panel exists only after a message 23 has arrived, so it may still be null here.
        if(panel != null) {
            panel.detailsPage.refresh();
        }

    }

  @Override
  public final void onResume() {
    super.onResume();
    QuoteRate session = this.app.currentContract;
    TextView title = (TextView)this.findViewById(R.id.tvTitle);
    if(this.app.loggedIn) {
      Locale locale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
      // The contract name is taken in the saved locale and put in brackets after the title text.
      title.setText(this.context.getString(R.string.title_open_position) + "(" + session.getName(locale) + ")");
    } else {
      title.setText(R.string.title_open_position);
    }

  }

    @Override
    public final void handleMessage(Message message) {
        // Other message codes are ignored. The panel is created only once, and each time the
        // header update, setUp and refresh then run in that order.
        if(message.what == 23) {
            if(this.positionPanel == null) {
                this.positionPanel = new PositionPanel(this, this.findViewById(R.id.rlTop), this.app, this.messenger, this.replyMessenger);
            }

            PositionPanel panel = this.positionPanel;
            panel.header.update();
            PositionDetailsPage page = panel.detailsPage;
            page.setUp();
            page.refresh();
        }

    }

    public final boolean hasTitleBar() {
        return true;
    }

    public final boolean hasMenu() {
        return true;
    }

    public final boolean hasBackButton() {
        return true;
    }

    public final boolean requiresLogin() {
        return true;
    }

    public final void updateSelectionState(boolean selected) {
        if(selected) {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise, so this can be called from any thread. true posts ActionRunnable with
            // code 4; false posts TaskRunnable with code 7.
            this.runOnUiThread(new ActionRunnable(this, 4));
        } else {
            this.runOnUiThread(new TaskRunnable(this, 7));
        }

    }

    @Override
    public final void bindListeners() {
        // ANALYTICS_VERSION is 0, so OpenPositionClickListener gets 0 for btnLiq and 1 for
        // llUnSelectAll. llSelectAll uses ActionClickListener with code 4, the same code
        // updateSelectionState passes to ActionRunnable.
        this.findViewById(R.id.btnLiq).setOnClickListener(new OpenPositionClickListener(this, ANALYTICS_VERSION));
        this.findViewById(R.id.llSelectAll).setOnClickListener(new ActionClickListener(this, 4));
        this.findViewById(R.id.llUnSelectAll).setOnClickListener(new OpenPositionClickListener(this, 1));
    }

    @Override
    public final int getPageId() {
        // The same page id, 6, as getMenuPageId.
        return 6;
    }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();

  }

    public final int getMenuPageId() {
        return 6;
    }

    public final boolean isRefreshEnabled() {
        return true;
    }
}
