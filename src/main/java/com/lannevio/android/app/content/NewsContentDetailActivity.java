package com.lannevio.android.app.content;

import com.lannevio.android.app.R;

/** Page 51: one article of app.appState.newsContentList, opened from NewsContentListingActivitiy. */
public class NewsContentDetailActivity extends ContentDetailActivity {

    @Override
    public final int getPageId() {
        return 51;
    }

    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_news_content };
    }

    @Override
    public final void refreshData() {
        if (getIntent().getExtras() != null) {
            app.newscontent = app.appState.newsContentList.get(getIntent().getExtras().getInt("key"));
            show(app.newscontent, app.newscontent.getDate());
        }
    }
}
