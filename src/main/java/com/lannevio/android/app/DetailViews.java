package com.lannevio.android.app;

import android.view.View;
import android.widget.Button;

import popup.ViewFinder;

/**
 * The views of a detail popup: its layout in a popup over the anchor, shown by update, with its
 * close button (btnClose). Each subclass names the layout's other views for the page that fills it.
 */
public abstract class DetailViews {
    public final ViewFinder finder;

    public DetailViews(View anchor, int layout) {
        finder = new ViewFinder(anchor);
        finder.setContentView(layout);
    }

    /** Shows the popup. */
    public void update() {
        finder.show();
    }

    public void dismiss() {
        finder.dismiss();
    }

    public Button getButton() {
        return (Button) finder.findView(R.id.btnClose);
    }
}
