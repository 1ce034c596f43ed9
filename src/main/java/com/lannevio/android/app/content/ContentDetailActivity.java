package com.lannevio.android.app.content;

import android.graphics.Typeface;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Article;

import app.listing.HeaderActivity;
import app.support.NumberUtils;

/**
 * Base of the detail pages of the content listings, laid out as MasterDetailActivity: the title
 * and date in the header (h_t11), the text as an HTML body in the WebView (d_t3). The listing
 * passes the item's key in the intent's extras ("key").
 */
public abstract class ContentDetailActivity extends HeaderActivity {

    @Override
    public final int getContentLayoutId() {
        return R.layout.d_t3;
    }

    @Override
    public final int getHeaderLayoutId() {
        return R.layout.h_t11;
    }

    @Override
    public final int getHeaderContainerId() {
        return R.id.llHeader;
    }

    @Override
    public final void handleMessage(Message message) {
    }

    /** Shows an item: title and date in the header, text (plain, line breaks kept) as the page. */
    public final void show(String title, String date, String text) {
        TextView titleView = (TextView) headerView.findViewById(R.id.lbH11);
        TextView dateView = (TextView) headerView.findViewById(R.id.lbH21);
        titleView.setText(title);
        dateView.setText(date);
        for (TextView view : new TextView[] { titleView, dateView }) {
            view.setTextColor(getResources().getColor(R.color.detail_title_bold));
            view.setTypeface(null, Typeface.BOLD);
        }
        String html = "<body style=\"background-color: " + context.getString(R.string.wv_bg_color) + "; " + "color: " + context.getString(R.string.wv_font_color) + "; " + "font-family: Helvetica; " + "font-size: 12pt; " + "word-wrap: break-word \">"
                + NumberUtils.formatHtml(text) + "</body>";
        ((WebView) findViewById(R.id.wvContent)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Shows an article in the language chosen, under this date. */
    public final void show(Article article, String date) {
        if (NumberUtils.isSimplifiedChinese()) {
            show(article.getTitleGB(), date, article.getContentGB());
        } else if (NumberUtils.isTraditionalChinese()) {
            show(article.getTitleBig5(), date, article.getContentBig5());
        } else {
            show(article.getTitleEN(), date, article.getContentEN());
        }
    }
}
