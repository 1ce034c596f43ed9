package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.ContractDetailViews;
import app.ui.SummaryPage;

/**
 * The popup with the totals of one contract and side (application.currentContract, sessionId):
 * headerView holds its views and shows it, summaryView fills it and wires its button (the
 * positions behind the totals).
 */
public final class HeaderPresenter {
    public final HeaderView headerView;
    public final SummaryPage summaryView;

    public HeaderPresenter(BaseActivity activity, View anchor, MobileTraderApplication app, Messenger messenger, Messenger replyMessenger) {
        this.headerView = new HeaderView(anchor);
        this.summaryView = new SummaryPage(headerView, activity.getResources(), app, messenger, replyMessenger);
    }

    /** The views of v_open_summary_detail. */
    public static final class HeaderView extends DetailViews implements ContractDetailViews {
        public HeaderView(View anchor) {
            super(anchor, R.layout.v_open_summary_detail);
        }

        @Override
        public Button getActionButton() {
            return (Button) finder.findView(R.id.btnPositions);
        }

        @Override
        public TextView getTitleView() {
            return (TextView) finder.findView(R.id.tvQuantity);
        }

        @Override
        public TextView getPriceView() {
            return (TextView) finder.findView(R.id.tvContract);
        }

        @Override
        public TextView getBidView() {
            return (TextView) finder.findView(R.id.tvLot);
        }

        @Override
        public TextView getAskView() {
            return (TextView) finder.findView(R.id.tvBuySell);
        }

        @Override
        public TextView getLotView() {
            return (TextView) finder.findView(R.id.tvProfit);
        }

        @Override
        public TextView getTotalView() {
            return (TextView) finder.findView(R.id.tvMarketPrice);
        }

        @Override
        public TextView getStatusView() {
            return (TextView) finder.findView(R.id.tvAvgPrice);
        }
    }
}
