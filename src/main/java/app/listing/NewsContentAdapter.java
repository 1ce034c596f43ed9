/*
 * Fills each row of layout r_t4 for a Newscontent record with its formatted title in the current
 * language at lb11 and its date at lb12, following the index order of viewIds.
 */
package app.listing;

import android.content.Context;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Newscontent;

import java.util.HashMap;

import app.support.NumberUtils;

/**
 * Adapter for News contents
 */
public final  class NewsContentAdapter extends KeyedListAdapter<Integer, Newscontent> {

    public final int[][] viewIds = new int[][] {{R.id.lb11}, {R.id.lb12}};


    public NewsContentAdapter(Context context, HashMap<Integer, Newscontent> items) {
        super(context, items);
    }

    @Override
    public final void onItemsChanged() {
    }

    @Override
    public final String getText(int index, Object item) {
        Newscontent t = (Newscontent) item;
        // Starting from null, an index outside 0 and 1 returns null; getView writes only String
        // results, so such a label keeps its previous text.
        String data = null;
            switch (index) {
                // Only the title depends on the language, so the locale check sits inside this
                // case alone.
                case 0:
                    if (NumberUtils.isSimplifiedChinese()) {
                        data = NumberUtils.formatTitle(t.getTitleGB());
                    }
                    else  if (NumberUtils.isTraditionalChinese()) {
                        data = NumberUtils.formatTitle(t.getTitleBig5());
                    }
                    else {
                        data = NumberUtils.formatTitle(t.getTitleEN());
                    }
                    break;
                case 1:
                    // The date is shown as stored, whatever the language.
                    data = t.getDate();
                    break;
            }
        return data;

    }

    @Override
    public final int getLayoutId() {
        return R.layout.r_t4;
    }

    @Override
    public final int[][] getViewIds() {
        return viewIds;
    }

}
