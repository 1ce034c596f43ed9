/*
 * Fills the single label lb11 of layout r_t10 for each Master record with its date followed by its
 * title in simplified Chinese, traditional Chinese or English, choosing the language from
 * NumberUtils on every call.
 */
package app.listing;

import android.content.Context;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Master;

import java.util.HashMap;

import app.support.NumberUtils;

/**
 * Adapter for Master listing
 */
public final class MasterAdapter extends KeyedListAdapter<Integer, Master> {

    /**
     * Only one id, so getView asks getText for index 0 alone.
     */
    public final int[][] viewIds = new int[][] {{R.id.lb11}};


    public MasterAdapter(Context context, HashMap<Integer, Master> items) {
        super(context, items);
    }

    @Override
    public final void onItemsChanged() {
    }

    @Override
    public final String getText(int index, Object item) {
        Master t = (Master) item;
        String data = "";

            if (NumberUtils.isSimplifiedChinese()) {
                switch (index) {
                    case 0:
                        // Date and title are joined by two spaces, e.g. date "D" and title "T"
                        // give "D  T".
                        data = t.getDate() + "  " + t.getTitleGB();
                        break;
                }
            } else if (NumberUtils.isTraditionalChinese()) {
                switch (index) {
                    case 0:
                        data = t.getDate()+ "  " + t.getTitleBig5();
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        data = t.getDate() + "  " + t.getTitleEN();
                        break;
                }
            }
        // Any index other than 0 returns the empty string.
        return data;

    }

    @Override
    public final int getLayoutId() {
        return R.layout.r_t10;
    }

    @Override
    public final int[][] getViewIds() {
        return viewIds;
    }

}
