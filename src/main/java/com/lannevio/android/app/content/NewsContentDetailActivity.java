package com.lannevio.android.app.content;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Newscontent;

import app.support.NumberUtils;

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
            Newscontent article = app.newscontent;
            if (NumberUtils.isSimplifiedChinese()) {
                show(article.getTitleGB(), article.getDate(), article.getContentGB());
            } else if (NumberUtils.isTraditionalChinese()) {
                show(article.getTitleBig5(), article.getDate(), article.getContentBig5());
            } else {
                show(article.getTitleEN(), article.getDate(), article.getContentEN());
            }
        }
    }
}
