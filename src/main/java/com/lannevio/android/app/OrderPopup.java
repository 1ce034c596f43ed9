package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

import model.BaseRecord;
import model.QuoteRate;
import popup.ViewFinder;
import state.AppState;

/**
 * The popup that picks the working order an order is linked to (one cancels the other). The
 * wheel's first item is "-", no link; the others are the working orders of one contract.
 */
public final class OrderPopup {
    public final ViewFinder finder;
    public final WheelView wheel;
    public final WheelOrderAdapter adapter;
    public final Button commitButton;
    public final Button closeButton;

    /** selectedOrder, the order being amended (null for a new one), shows but cannot be picked. */
    public OrderPopup(Context context, View anchor, BaseRecord selectedOrder) {
        this.finder = new ViewFinder(anchor);
        this.finder.setContentView(R.layout.popup_contract);
        this.wheel = (WheelView) finder.findView(R.id.wvContract);
        this.adapter = new WheelOrderAdapter(context, new HashMap<Integer, BaseRecord>(), selectedOrder);
        this.wheel.setViewAdapter(adapter);
        this.wheel.setVisibleItems(5);
        this.commitButton = (Button) finder.findView(R.id.btnPopCommit);
        this.closeButton = (Button) finder.findView(R.id.btnClose);
    }

    /** Fills the wheel with the working orders of this contract and turns it to order id (-1: "-"). */
    public void load(QuoteRate contract, int id) {
        HashMap<Integer, BaseRecord> orders = new HashMap<Integer, BaseRecord>();
        for (BaseRecord order : new ArrayList<BaseRecord>(AppState.instance.orders.values())) {
            if (contract != null && contract.symbol.equals(order.market)) {
                orders.put(order.id, order);
            }
        }
        adapter.setOrders(orders);
        wheel.setCurrentItem(adapter.orderIds.indexOf(id) + 1);
    }

    public void dismiss() {
        finder.dismiss();
    }
}
