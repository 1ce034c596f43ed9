package com.lannevio.android.app.content;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.News;

import app.support.NumberUtils;

/** Page 59: one real-time news item of app.appState.newsItems, opened from NewsListingActivitiy. */
public class NewsDetailActivity extends ContentDetailActivity {

    @Override
    public final int getPageId() {
        return 59;
    }

    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_realtime_news };
    }

    @Override
    public final void refreshData() {
        if (getIntent().getExtras() != null) {
            app.news = app.appState.newsItems.get(getIntent().getExtras().getInt("key"));
            News news = app.news;
            if (NumberUtils.isSimplifiedChinese()) {
                show(news.getTitleGB(), news.getDatetime(), news.getContentGB());
            } else if (NumberUtils.isTraditionalChinese()) {
                show(news.getTitleBig5(), news.getDatetime(), news.getContentBig5());
            } else {
                show(news.getTitleEN(), news.getDatetime(), news.getContentEN());
            }
        }
    }
}
