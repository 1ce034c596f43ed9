/*
 * Shows one master entry: a header with its date and localized title, and a WebView with its
 * localized content. refreshData picks the entry from app.appState.masters by the integer "key"
 * extra and stores it in app.master. It rebuilds the header text and the HTML only when that entry
 * differs from the master field, which remembers the last one shown. The HTML is the content
 * wrapped in a body tag whose background color, font color, font and size come from string
 * resources and fixed values. The language checks try simplified Chinese first, then traditional
 * Chinese, and fall back to English.
 */
package com.lannevio.android.app.content;

import android.graphics.Typeface;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Master;

import app.listing.HeaderActivity;

import app.support.NumberUtils;

public class MasterDetailActivity extends HeaderActivity {

    /**
     * Last master rendered; it stays null until the first refreshData with extras, and that null
     * forces the first build.
     */
    public Master master = null;
    /**
     * HTML of the last render, rebuilt from scratch each time master changes.
     */
    public String htmlContent = null;

    /**
     * Returns the request type id of this activity
     */
    public final int getRequestId() {
        return 50;
    }

    /**
     * Returns the type id of this activity
     */
    @Override
    public final int getPageId() {
        return 53;
    }

    /**
     * Returns the title ids of this activity
     */
    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_master };
    }

    @Override
    public final int getHeaderContainerId() {
        return R.id.llHeader;
    }

    @Override
    public final int getHeaderLayoutId() {
        return R.layout.h_t11;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.d_t3;
    }

    @Override
    public final void handleMessage(Message message) {
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final boolean showsOptions() {
        return true;
    }

    public final void onReset() {
    }

    public final void refreshContent() {
    }

    public final boolean isTitleVisible() {
        return true;
    }

    public final boolean isRefreshable() {
        return true;
    }

    public final boolean isScrollable() {
        return true;
    }

    public final boolean isLoadable() {
        return true;
    }

    @Override
    public final void refreshData() {
        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when "key" is absent, so a missing key picks the first
            // master; an index past the end of the list throws from get.
            app.master = app.appState.masters.getMasterList().get(getIntent().getExtras().getInt("key"));
            // Rebuilds only when app.master differs, by equals, from the master already
            // shown. Repeated populate calls for the same master don't reload the WebView.
            if (master == null || !master.equals(app.master)) {
                master = app.master;
                // Opens the body tag only; the localized content and the closing tag are appended
                // below, before the page is loaded.
                htmlContent = "<body style=\"background-color: " + context.getString(R.string.wv_bg_color) + "; " + "color: " + context.getString(R.string.wv_font_color) + "; " + "font-family: Helvetica; " + "font-size: 12pt; " + "word-wrap: break-word \">";

                ((TextView) headerView.findViewById(R.id.lbH21)).setText(master.getDate());

                if (MobileTraderApplication.trueFlag) {
                    ((TextView) headerView.findViewById(R.id.lbH21)).setTypeface(null, Typeface.BOLD);
                }

                if (NumberUtils.isSimplifiedChinese()) {
                    ((TextView) headerView.findViewById(R.id.lbH11)).setText(master.getTitleGB());
                    // formatHtml is applied only to the content; the title goes as plain text into
                    // the header label.
                    htmlContent += NumberUtils.formatHtml(master.getContentGB());
                } else if (NumberUtils.isTraditionalChinese()) {
                    ((TextView) headerView.findViewById(R.id.lbH11)).setText(master.getTitleBig5());
                    htmlContent += NumberUtils.formatHtml(master.getContentBig5());
                } else {
                    ((TextView) headerView.findViewById(R.id.lbH11)).setText(master.getTitleEN());
                    htmlContent += NumberUtils.formatHtml(master.getContentEN());
                }

                htmlContent += "</body>";

                // With trueFlag set, both header labels get the bold title color, a bold typeface
                // and fake bold paint, on top of the bold date typeface set above.
                if (MobileTraderApplication.trueFlag) {
                    ((TextView) headerView.findViewById(R.id.lbH11)).setTextColor(getResources().getColor(R.color.detail_title_bold));
                    ((TextView) headerView.findViewById(R.id.lbH21)).setTextColor(getResources().getColor(R.color.detail_title_bold));
                    ((TextView) headerView.findViewById(R.id.lbH11)).setTypeface(null, Typeface.BOLD);
                    ((TextView) headerView.findViewById(R.id.lbH21)).setTypeface(null, Typeface.BOLD);
                    ((TextView) headerView.findViewById(R.id.lbH11)).getPaint().setFakeBoldText(true);
                    ((TextView) headerView.findViewById(R.id.lbH21)).getPaint().setFakeBoldText(true);
                }

                final WebView wv = (WebView) findViewById(R.id.wvContent);
                // The string is loaded as UTF-8 HTML with a null base URL and a null history URL.
                wv.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        }
    }
}
