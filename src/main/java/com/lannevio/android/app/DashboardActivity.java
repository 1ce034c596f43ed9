/*
 * Shows a dashboard of menu items split across two grids on a swipe view, with page-indicator dots
 * coloured light grey for the active page and dark grey for the others. initViews inflates the
 * layout, colours the dots, links the SwipeView to the PageControl and then calls refreshGrids.
 * refreshGrids gives each grid a fresh GridAdapter built from the first and second lists in
 * DashboardMenus.pageItems. The grids are rebuilt again on every onResume and whenever
 * handleMessage receives what 57. Pressing back opens a confirmation dialog, and onCreate marks
 * the application as connected.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import app.listeners.ClickDispatcher;
import app.listeners.DashboardItem;
import app.listeners.DialogClickListener;
import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class DashboardActivity extends BaseActivity {

	public static final int NONE = 0;

	@Override
	public final void bindListeners() {
	}

	@Override
	public final int getPageId() {
		return 4;
	}

	@Override
	public final void onBackPressed() 
	{
		// Only the positive button gets a listener: DialogClickListener with code 5 runs on "yes",
		// while "no" passes null, so that button only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AppSettings.dialogTheme);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(resources.getString(R.string.title_information))
				.setMessage(resources.getString(R.string.msg_quit))
				.setPositiveButton(R.string.yes, 
						new DialogClickListener(this, 5))
				.setNegativeButton(R.string.no, null)
				.show();
	}

	public final boolean hasSearch() {
		return true;
	}

	public final boolean hasRefresh() {
		return false;
	}

	public final boolean hasBackButton() {
		return true;
	}

	public final boolean showsHeader() {
		return true;
	}

	public final boolean hasBottomBar() {
		return true;
	}

	@Override
	public final void initViews()
	{
		setContentView(R.layout.v_dashboard);
		PageControl pageControl = (PageControl)findViewById(R.id.page_control);
		// The casts require PageControl to use ShapeDrawable for both indicator states; any other
		// drawable type throws ClassCastException here.
		ShapeDrawable activeDraw = (ShapeDrawable)pageControl.getActiveDrawable();
		activeDraw.getPaint().setColor(Color.LTGRAY);
		ShapeDrawable inactiveDraw = (ShapeDrawable)pageControl.getInactiveDrawable();
		inactiveDraw.getPaint().setColor(Color.DKGRAY);

		SwipeView svMain = (SwipeView) findViewById(R.id.svMain);
		svMain.setPageControl(pageControl);
		// This must come after setContentView, because refreshGrids looks up gvItem and gvItem2 in
		// the inflated layout.
		this.refreshGrids();
	}
	
	//adapter class for gridview
	public final class GridAdapter extends BaseAdapter
	{
		public final ArrayList<DashboardItem> items;
		public final LayoutInflater inflater;
		public final DashboardActivity outer = DashboardActivity.this;
		@Override
		public final int getCount() {
			return this.items.size();
		}

		@Override
		public final Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return this.items.get(position).id;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final ArrayList<DashboardItem> items = this.items;
			// An empty list gets a freshly inflated blank cell. Otherwise a recycled convertView
			// is reused and fully rebound: tag, background, text, click listener and visibility.
			if(items.size()>0){
				if(convertView == null){
					convertView = this.inflater.inflate(R.layout.db_item, null);
				}	
				DashboardItem log = items.get(position);

				Button btn = (Button)convertView.findViewById(R.id.btnItem);
				btn.setTag(log);
				btn.setBackgroundResource(log.iconRes); 

				TextView tv = (TextView) convertView.findViewById(R.id.tvDesc);
				tv.setText(log.textRes);
				btn.setOnClickListener(new ClickDispatcher(this, 6));				
				// Visibility is reset before the check below, because a recycled view may still be
				// GONE from an earlier new-order cell.
				btn.setVisibility(View.VISIBLE);
				MobileTraderApplication app = DashboardActivity.this.app;
				// The new-order button is hidden only when a session is open, the restricted flag is
				// on and debug mode is off.
				if (app.sessionOpen && app.appState.sessionController.limited && !AppSettings.debugMode) {
					if (log.textRes==R.string.db_new_order) {
						btn.setVisibility(View.GONE);
					}
				}

				return convertView;
			}else{
				return this.inflater.inflate(R.layout.db_item, null);
			}	
		}

		public GridAdapter(Context context, ArrayList<DashboardItem> items){
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

	}
	@Override
	public final void refreshData() {
	}


	/**
	 * refresh both up and bottom menu grids
	 */
	public final void refreshGrids(){

		GridView gridView = (GridView)this.findViewById(R.id.gvItem);
		// pageItems must hold at least two lists: index 0 feeds gvItem and index 1 feeds gvItem2,
		// and fewer lists throw IndexOutOfBoundsException.
		ArrayList<ArrayList<DashboardItem>> items = DashboardMenus.pageItems;
		GridAdapter adapter;
		// A new adapter on each refresh makes every cell re-run the session check in getView.
		adapter = new GridAdapter(
				this.getApplicationContext(), 
				items.get(0));

		gridView.setAdapter(adapter);
		GridView gridView2 = (GridView)this.findViewById(R.id.gvItem2);
		adapter = new GridAdapter(
				this.getApplicationContext(), 
				items.get(1));

		gridView2.setAdapter(adapter);

	}

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app.connected = true;
    }
	
	@Override
	public final void onResume() {
		super.onResume();
		// Rebuilding on resume keeps the hidden new-order button in step with session changes made
		// while the screen was away.
		this.refreshGrids();
	}
	@Override
	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		// Only what 57 triggers a rebuild; every other message is ignored.
		case 57:
			this.refreshGrids();
		break;
		}
		
	}
	
}
