package com.lannevio.android.app.content;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Strategy;

import app.support.NumberUtils;

/**
 * Page 54: one strategy of app.appState.strategies, opened from StrategyListingActivitiy with the
 * strategy's key: its type, issue date, gold line and caption.
 */
public class StrategyDetailActivity extends ContentDetailActivity {

    @Override
    public final int getPageId() {
        return 54;
    }

    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_day_plan };
    }

    @Override
    public final void refreshData() {
        if (getIntent().getExtras() != null) {
            String key = getIntent().getExtras().getString("key");
            for (Strategy strategy : app.appState.strategies.getStrategyList()) {
                if (strategy.getKey().equals(key)) {
                    app.strategy = strategy;
                }
            }
            Strategy s = app.strategy;
            if (NumberUtils.isSimplifiedChinese()) {
                show(s.type_cn, s.issueDate, (s.gold_cn == null ? "" : (s.gold_cn + "\n")) + s.caption_cn);
            } else if (NumberUtils.isTraditionalChinese()) {
                show(s.type_zh, s.issueDate, (s.gold_zh == null ? "" : (s.gold_zh + "\n")) + s.caption_zh);
            } else {
                show(s.type_en, s.issueDate, (s.gold_en == null ? "" : (s.gold_en + "\n")) + s.caption_en);
            }
        }
    }
}
