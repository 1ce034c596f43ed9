package com.lannevio.android.app.content;

import com.lannevio.android.app.R;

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
            show(app.news, app.news.getDatetime());
        }
    }
}
