package com.lannevio.android.app.content;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Economicdata;

import app.support.NumberUtils;

/**
 * Page 52: one entry of the economic calendar, app.appState.economicData, opened from
 * EconomicDataListingActivitiy: its name, time, country, previous and forecast values.
 */
public class EconomicDataDetailActivity extends ContentDetailActivity {

    @Override
    public final int getPageId() {
        return 52;
    }

    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_economic_data };
    }

    @Override
    public final void refreshData() {
        if (getIntent().getExtras() != null) {
            app.economicdata = app.appState.economicData.get(getIntent().getExtras().getInt("key"));
            Economicdata d = app.economicdata;
            if (NumberUtils.isSimplifiedChinese()) {
                show(d.getNameGB(), d.getTime(), describe(d.getCountryGB(), d.getUnitGB()));
            } else if (NumberUtils.isTraditionalChinese()) {
                show(d.getNameBig5(), d.getTime(), describe(d.getCountryBig5(), d.getUnitBig5()));
            } else {
                show(d.getNameEN(), d.getTime(), describe(d.getCountryEN(), d.getUnitEN()));
            }
        }
    }

    /** Country, previous and forecast value of the shown entry, one per line. */
    public final String describe(String country, String unit) {
        Economicdata d = app.economicdata;
        return context.getString(R.string.lb_country) + ": " + country + "\n"
                + context.getString(R.string.lb_prev_value) + ": " + withUnit(d.getPrevValue(), unit) + "\n"
                + context.getString(R.string.lb_forecast) + ": " + withUnit(d.getForecastValue(), unit);
    }

    /** The value and its unit; an empty value stays empty, as in the listing. */
    public static String withUnit(String value, String unit) {
        return "".equals(value) ? "" : value + unit;
    }
}
