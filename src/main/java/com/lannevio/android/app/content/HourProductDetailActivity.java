package com.lannevio.android.app.content;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Hourproduct;

/** Page 62: one product of app.appState.hourProducts, opened from HourProductListingActivitiy. */
public class HourProductDetailActivity extends ContentDetailActivity {

    @Override
    public final int getPageId() {
        return 62;
    }

    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_hour_product };
    }

    @Override
    public final void refreshData() {
        if (getIntent().getExtras() != null) {
            app.hourproduct = app.appState.hourProducts.getHourProductList().get(getIntent().getExtras().getInt("key"));
            Hourproduct product = app.hourproduct;
            show(product.getHeadline(), product.getSubTitle(), product.getContent());
        }
    }
}
