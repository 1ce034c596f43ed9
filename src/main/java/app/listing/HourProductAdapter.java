/*
 * Fills each row of layout r_hour_product with a Hourproduct's headline and subtitle; getView
 * passes index 0 for lb11 and 1 for lb21, in viewIds order.
 */
package app.listing;

import android.content.Context;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Hourproduct;

import java.util.HashMap;

/**
 * Adapter for HourProduct
 */
public final class HourProductAdapter extends KeyedListAdapter<Integer, Hourproduct> {

    public final int[][] viewIds = new int[][] {{R.id.lb11}, {R.id.lb21}};


    public HourProductAdapter(Context context, HashMap<Integer, Hourproduct> items) {
        super(context, items);
    }

    @Override
    public final void onItemsChanged() {
    }

    @Override
    public final String getText(int index, Object item) {
        Hourproduct t = (Hourproduct) item;
        String data = "";
            // Headline and subtitle are shown as stored, with no locale choice; any other index
            // returns the empty string.
            switch (index) {
                case 0:
                    data = t.getHeadline();
                    break;
                case 1:
                    data = t.getSubTitle();
                    break;
            }
        return data;

    }

    @Override
    public final int getLayoutId() {
        return R.layout.r_hour_product;
    }

    @Override
    public final int[][] getViewIds() {
        return viewIds;
    }

}
