/*
 * Supplies the row text for an economic data list, picking for each of five label positions a
 * field of an Economicdata record in simplified Chinese, traditional Chinese or English, as
 * NumberUtils reports on each call. KeyedListAdapter.getView walks getViewIds in order, calls
 * getText with a running index and writes each returned string into the matching TextView of
 * layout r_t5.
 */
package app.listing;

import android.content.Context;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Economicdata;

import java.util.HashMap;

import app.support.NumberUtils;

/**
 * Adapter for Economic Data
 */
public final class EconomicDataAdapter extends KeyedListAdapter<Integer, Economicdata> {

    /**
     * Flattened, the ids take indexes 0 to 4: lb11 gets index 0 (country and name), and lb21 to
     * lb24 get 1 to 4 (time, country, previous value, forecast value), so reordering them changes
     * which text lands in which label.
     */
    public final int[][] viewIds = new int[][] {{R.id.lb11}, {R.id.lb21, R.id.lb22, R.id.lb23, R.id.lb24}};


    public EconomicDataAdapter(Context context, HashMap<Integer, Economicdata> items) {
        super(context, items);
    }

    @Override
    public final void onItemsChanged() {
    }

    @Override
    public final String getText(int index, Object item) {
        Economicdata t = (Economicdata) item;
        String data = "";

            // Simplified Chinese is checked first, so if both checks were true the GB fields would
            // win; any other locale falls to the English fields.
            if (NumberUtils.isSimplifiedChinese()) {
                switch (index) {
                    case 0:
                        data = t.getCountryGB() + " " + t.getNameGB();

                        // Turns each escaped "&amp;" in the joined text into a plain "&".
                        data = data.replaceAll("&amp;", "&");
                        break;
                    case 1:
                        data = t.getTime();
                        break;
                    case 2:
                        data = t.getCountryGB();
                        break;
                    case 3:
                        // An empty previous value leaves the label blank rather than showing the
                        // unit alone; for example "1.5" with unit "%" gives "1.5%".
                        if (!"".equals(t.getPrevValue())) {
                            data = t.getPrevValue() + t.getUnitGB();
                        }
                        break;
                    case 4:
                        if (!"".equals(t.getForecastValue())) {
                            data = t.getForecastValue() + t.getUnitGB();
                        }
                        break;
                }
            } else if (NumberUtils.isTraditionalChinese()) {
                switch (index) {
                    case 0:
                        data = t.getCountryBig5() + " " + t.getNameBig5();

                        data = data.replaceAll("&amp;", "&");
                        break;
                    case 1:
                        data = t.getTime();
                        break;
                    case 2:
                        data = t.getCountryBig5();
                        break;
                    case 3:
                        if (!"".equals(t.getPrevValue())) {
                            data = t.getPrevValue() + t.getUnitBig5();
                        }
                        break;
                    case 4:
                        if (!"".equals(t.getForecastValue())) {
                            data = t.getForecastValue() + t.getUnitBig5();
                        }
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        data = t.getCountryEN() + " " + t.getNameEN();
                        data = data.replaceAll("&amp;", "&");

                        break;
                    case 1:
                        data = t.getTime();
                        break;
                    case 2:
                        data = t.getCountryEN();
                        break;
                    case 3:
                        if (!"".equals(t.getPrevValue())) {
                            data = t.getPrevValue() + t.getUnitEN();
                        }
                        break;
                    case 4:
                        if (!"".equals(t.getForecastValue())) {
                            data = t.getForecastValue() + t.getUnitEN();
                        }
                        break;
                }
            }
        // An index outside 0 to 4 returns the empty string, which getView still writes, clearing
        // the label.
        return data;

    }

    @Override
    public final int getLayoutId() {
        return R.layout.r_t5;
    }

    @Override
    public final int[][] getViewIds() {
        return viewIds;
    }

}
