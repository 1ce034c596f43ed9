package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import app.listeners.LabelViews;
import app.ui.TransactionListPage;

/**
 * The popup with one order message of the transaction log (application.orderStatus): accountInfo
 * holds its views and shows it, page fills it and wires its close button.
 */
public final class TransactionTopBar {
    public final AccountInfo accountInfo;
    public final TransactionListPage page;

    public TransactionTopBar(BaseActivity activity, View anchor, MobileTraderApplication app, Messenger messenger, Messenger replyMessenger) {
        this.accountInfo = new AccountInfo(anchor);
        this.page = new TransactionListPage(accountInfo, activity.getResources(), app, messenger, replyMessenger);
    }

    /** The views of v_transaction_detail. */
    public static final class AccountInfo extends DetailViews implements LabelViews {
        public AccountInfo(View anchor) {
            super(anchor, R.layout.v_transaction_detail);
        }

        @Override
        public TextView getTitleView() {
            return (TextView) finder.findView(R.id.tvContract);
        }

        @Override
        public TextView getSubtitleView() {
            return (TextView) finder.findView(R.id.tvType);
        }

        @Override
        public TextView getValueView() {
            return (TextView) finder.findView(R.id.tvLot);
        }

        @Override
        public TextView getLabelView() {
            return (TextView) finder.findView(R.id.tvBuySell);
        }

        @Override
        public TextView getPriceView() {
            return (TextView) finder.findView(R.id.tvPrice);
        }

        @Override
        public TextView getAmountView() {
            return (TextView) finder.findView(R.id.tvAmount);
        }

        @Override
        public TextView getTimeView() {
            return (TextView) finder.findView(R.id.tvTime);
        }

        @Override
        public TextView getStatusView() {
            return (TextView) finder.findView(R.id.tvStatus);
        }

        @Override
        public TextView getDetailView() {
            return (TextView) finder.findView(R.id.tvMessage);
        }

        @Override
        public TextView getFooterView() {
            return (TextView) finder.findView(R.id.tvRef);
        }
    }
}
