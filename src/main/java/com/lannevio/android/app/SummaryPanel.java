package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import app.listeners.ChartViews;
import app.ui.OrderDetailsPage;

/**
 * The popup with one closed pair of the liquidation history (application.currentClosedPosition):
 * cardView holds its views and shows it, page fills it and wires its close button.
 */
public final class SummaryPanel {
    public final CardView cardView;
    public final OrderDetailsPage page;

    public SummaryPanel(BaseActivity activity, View anchor, MobileTraderApplication app, Messenger messenger, Messenger replyMessenger) {
        this.cardView = new CardView(anchor);
        this.page = new OrderDetailsPage(cardView, activity.getResources(), app, messenger, replyMessenger);
    }

    /** The views of v_liquidation_history_detail, under the names OrderDetailsPage fills. */
    public static final class CardView extends DetailViews implements ChartViews {
        public CardView(View anchor) {
            super(anchor, R.layout.v_liquidation_history_detail);
        }

        /** Shows the popup. */
        public void bind() {
            update();
        }

        /** The buy order number. */
        @Override
        public TextView getLastView() {
            return (TextView) finder.findView(R.id.tvBuyRef);
        }

        @Override
        public TextView getCloseView() {
            return (TextView) finder.findView(R.id.tvBuyPrice);
        }

        @Override
        public TextView getAskView() {
            return (TextView) finder.findView(R.id.tvBuyDate);
        }

        /** The sell order number. */
        @Override
        public TextView getFooterView() {
            return (TextView) finder.findView(R.id.tvSellRef);
        }

        @Override
        public TextView getBidView() {
            return (TextView) finder.findView(R.id.tvSellPrice);
        }

        @Override
        public TextView getHighView() {
            return (TextView) finder.findView(R.id.tvSellDate);
        }

        /** The side that was closed. */
        @Override
        public TextView getOpenView() {
            return (TextView) finder.findView(R.id.tvBuySell);
        }

        @Override
        public TextView getLabelView() {
            return (TextView) finder.findView(R.id.tvAmount);
        }

        @Override
        public TextView getValueView() {
            return (TextView) finder.findView(R.id.tvContract);
        }

        @Override
        public TextView getChangeView() {
            return (TextView) finder.findView(R.id.tvLot);
        }

        /** The day the pair was closed. */
        @Override
        public TextView getIndicatorView() {
            return (TextView) finder.findView(R.id.tvLiqDate);
        }

        @Override
        public TextView getPeriodView() {
            return (TextView) finder.findView(R.id.tvCommission);
        }

        @Override
        public TextView getNameView() {
            return (TextView) finder.findView(R.id.tvProfit);
        }

        /** The price difference times the quantity. */
        @Override
        public TextView getHeaderView() {
            return (TextView) finder.findView(R.id.tvGross);
        }

        @Override
        public TextView getLowView() {
            return (TextView) finder.findView(R.id.tvRefRate);
        }

        @Override
        public TextView getSpreadView() {
            return (TextView) finder.findView(R.id.tvFinance);
        }
    }
}
