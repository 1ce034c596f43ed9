package app.listeners;

import android.widget.TextView;

/**
 * Text views a liquidation entry is shown in. Button access comes from DialogButtons.
 */
public interface LiquidationViews extends DialogButtons {

    TextView getTitleView();

    TextView getDateView();

    TextView getTotalView();

    TextView getLotView();

    TextView getPriceView();

    TextView getStatusView();

    TextView getAmountView();

    TextView getProfitView();

    TextView getSymbolView();

    TextView getTimeView();

    TextView getCommentView();
    
}
