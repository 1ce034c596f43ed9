/*
 * Builds a popup with a wheel of contract names, a submit button and a close button. Each option's
 * nameResId is turned into text, in list order, so wheel index i stands for items.get(i). The
 * buttons are exposed as fields and get no listeners here.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import listeners.StartPageOption;
import app.support.PriceWheelHelper;
import popup.ViewFinder;

import java.util.ArrayList;

public final class ContractPopup{	
    public final Resources resources;
    public ArrayList<String> labels = null;
    
    public final ViewFinder viewFinder;
    public final WheelView wheel;
    public final Button commitButton;
    public final Button closeButton;

    public ContractPopup(Context context, View parent, ArrayList<StartPageOption> items){

        this.resources = context.getResources();
        ArrayList<String> labels = new ArrayList<String>();
        // The text is looked up through the context's resources, so labels follow the current
        // resource configuration.
        for (StartPageOption item: items) labels.add((String) resources.getText(item.nameResId));
        this.labels = labels;
        this.viewFinder = new ViewFinder(parent);
        this.viewFinder.setContentView(R.layout.popup_contract);
        this.wheel = (WheelView) this.viewFinder.findView(R.id.wvContract);

        // Sets up the wheel from the label list just built.
        PriceWheelHelper.setupWheelAdapter(context, this.wheel, this.labels, 0);
        this.commitButton = (Button) this.viewFinder.findView(R.id.btnPopCommit);
        this.commitButton.setText(R.string.btn_submit);
        this.closeButton = (Button) this.viewFinder.findView(R.id.btnClose);	
    }
}
