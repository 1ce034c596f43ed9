/*
 * Fills each row of layout r_t11 for a News record. Index 0 gives the title, passed through
 * NumberUtils.formatTitle, in the language NumberUtils reports. Index 1 gives the date-time text,
 * which is the same for all languages.
 */
package app.listing;

import android.content.Context;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.News;

import java.util.HashMap;

import app.support.NumberUtils;

/**
 * Adapter for News Listing
 */
public final class NewsAdapter extends KeyedListAdapter<Integer, News> {

    /**
     * Both ids sit in one inner array, so getView hands them indexes 0 and 1 in order: lb11 takes
     * the title and lb12 the date-time.
     */
    public final int[][] viewIds = new int[][] {{R.id.lb11, R.id.lb12}};


    public NewsAdapter(Context context, HashMap<Integer, News> items) {
        super(context, items);
    }

    @Override
    public final void onItemsChanged() {
    }

    @Override
    public final String getText(int index, Object item) {
        News t = (News) item;
        String data = "";

            // The locale is checked on each call, so a language change shows on the next row bind
            // without rebuilding the adapter.
            if (NumberUtils.isSimplifiedChinese()) {
                switch (index) {
                    case 0:
                        data = NumberUtils.formatTitle(t.getTitleGB());

                        break;
                    case 1:
                        data = t.getDatetime();
                        break;
                }
            } else if (NumberUtils.isTraditionalChinese()) {
                switch (index) {
                    case 0:
                        data = NumberUtils.formatTitle(t.getTitleBig5());
                        break;
                    case 1:
                        data = t.getDatetime();
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        data = NumberUtils.formatTitle(t.getTitleEN());

                        break;
                    case 1:
                        data = t.getDatetime();
                        break;
                }
            }
        // Other indexes return the empty string.
        return data;

    }

    @Override
    public final int getLayoutId() {
        return R.layout.r_t11;
    }

    @Override
    public final int[][] getViewIds() {
        return viewIds;
    }

}
