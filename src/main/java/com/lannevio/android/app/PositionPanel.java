package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.ContractViews;
import app.ui.PositionDetailsPage;

/**
 * The popup with one open position's detail (application.currentPosition): header holds its views
 * and shows it, detailsPage fills it and wires its buttons (close the position, add a limit or a
 * stop order).
 */
public final class PositionPanel {
    public final Header header;
    public final PositionDetailsPage detailsPage;

    public PositionPanel(BaseActivity activity, View anchor, MobileTraderApplication app, Messenger messenger, Messenger replyMessenger) {
        this.header = new Header(anchor);
        this.detailsPage = new PositionDetailsPage(header, activity.getResources(), app, messenger, replyMessenger);
    }

    /** The views of v_open_position_detail. */
    public static final class Header extends DetailViews implements ContractViews {
        public Header(View anchor) {
            super(anchor, R.layout.v_open_position_detail);
        }

        @Override
        public Button getFirstButton() {
            return (Button) finder.findView(R.id.btnLimit);
        }

        @Override
        public Button getInfoButton() {
            return (Button) finder.findView(R.id.btnLiquidate);
        }

        @Override
        public Button getSubmitButton() {
            return (Button) finder.findView(R.id.btnStop);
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
            return (TextView) finder.findView(R.id.tvRef);
        }

        @Override
        public TextView getAskView() {
            return (TextView) finder.findView(R.id.tvLot);
        }

        @Override
        public TextView getQuantityView() {
            return (TextView) finder.findView(R.id.tvBuySell);
        }

        @Override
        public TextView getLabelView() {
            return (TextView) finder.findView(R.id.tvDate);
        }

        @Override
        public TextView getValueView() {
            return (TextView) finder.findView(R.id.tvProfit);
        }

        @Override
        public TextView getStatusView() {
            return (TextView) finder.findView(R.id.tvMarketPrice);
        }

        @Override
        public TextView getTimeView() {
            return (TextView) finder.findView(R.id.tvPrice);
        }

        @Override
        public TextView getNoteView() {
            return (TextView) finder.findView(R.id.tvLimit);
        }

        @Override
        public TextView getTotalView() {
            return (TextView) finder.findView(R.id.tvCommission);
        }

        @Override
        public TextView getProfitView() {
            return (TextView) finder.findView(R.id.tvFinance);
        }

        @Override
        public TextView getDateView() {
            return (TextView) finder.findView(R.id.tvStop);
        }

        @Override
        public TextView getCommentView() {
            return (TextView) finder.findView(R.id.tvRefRate);
        }
    }
}
