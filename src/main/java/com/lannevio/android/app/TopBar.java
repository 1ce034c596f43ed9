package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.QuoteViews;
import app.ui.OrderListPage;

/**
 * The popup with one working order's detail (application.currentRecord): accountInfo holds its
 * views and shows it, page fills it and wires its buttons (amend, cancel).
 */
public final class TopBar {
    public final AccountInfo accountInfo;
    public final OrderListPage page;

    public TopBar(BaseActivity activity, View anchor, MobileTraderApplication app, Messenger messenger, Messenger replyMessenger) {
        this.accountInfo = new AccountInfo(anchor);
        this.page = new OrderListPage(accountInfo, activity.getResources(), app, messenger, replyMessenger, activity);
    }

    /** The views of v_running_order_detail. */
    public static final class AccountInfo extends DetailViews implements QuoteViews {
        public AccountInfo(View anchor) {
            super(anchor, R.layout.v_running_order_detail);
        }

        @Override
        public Button getCloseButton() {
            return (Button) finder.findView(R.id.btnCancelOrder);
        }

        @Override
        public Button getTradeButton() {
            return (Button) finder.findView(R.id.btnAmend);
        }

        @Override
        public TextView getOpenPriceView() {
            return (TextView) finder.findView(R.id.tvAmount);
        }

        @Override
        public TextView getHighPriceView() {
            return (TextView) finder.findView(R.id.tvContract);
        }

        @Override
        public TextView getLowPriceView() {
            return (TextView) finder.findView(R.id.tvRef);
        }

        @Override
        public TextView getLastPriceView() {
            return (TextView) finder.findView(R.id.tvLot);
        }

        @Override
        public TextView getChangeView() {
            return (TextView) finder.findView(R.id.tvBuySell);
        }

        @Override
        public TextView getVolumeView() {
            return (TextView) finder.findView(R.id.tvPrice);
        }

        @Override
        public TextView getTimeView() {
            return (TextView) finder.findView(R.id.tvLiqRef);
        }

        @Override
        public TextView getNameView() {
            return (TextView) finder.findView(R.id.tvTime);
        }

        @Override
        public TextView getSymbolView() {
            return (TextView) finder.findView(R.id.tvOco);
        }

        @Override
        public TextView getSpreadView() {
            return (TextView) finder.findView(R.id.tvMarketPrice);
        }

        @Override
        public TextView getHoldingView() {
            return (TextView) finder.findView(R.id.tvType);
        }

        @Override
        public TextView getMarginView() {
            return (TextView) finder.findView(R.id.tvTakeProfit);
        }

        @Override
        public TextView getPnlView() {
            return (TextView) finder.findView(R.id.tvGoodTill);
        }

        @Override
        public TextView getBalanceView() {
            return (TextView) finder.findView(R.id.tvStopLoss);
        }
    }
}
