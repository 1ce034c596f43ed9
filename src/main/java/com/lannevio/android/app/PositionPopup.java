package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import popup.ViewFinder;

/** The popup that picks one of the open positions on a wheel. */
public final class PositionPopup {
    public final ViewFinder popup;
    public final WheelView wheel;
    public final PositionWheelAdapter adapter;
    public final Button commitButton;
    public final Button closeButton;

    public PositionPopup(Context context, View anchor) {
        this.popup = new ViewFinder(anchor);
        this.popup.setContentView(R.layout.popup_contract);
        this.wheel = (WheelView) popup.findView(R.id.wvContract);
        this.adapter = new PositionWheelAdapter(context);
        this.wheel.setViewAdapter(adapter);
        this.wheel.setVisibleItems(5);
        this.commitButton = (Button) popup.findView(R.id.btnPopCommit);
        this.closeButton = (Button) popup.findView(R.id.btnClose);
    }
}
