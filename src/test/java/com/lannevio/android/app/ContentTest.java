package com.lannevio.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.android.app.content.EconomicDataDetailActivity;
import com.lannevio.android.app.content.EconomicDataListingActivitiy;
import com.lannevio.android.app.content.HourProductDetailActivity;
import com.lannevio.android.app.content.HourProductListingActivitiy;
import com.lannevio.android.app.content.MasterDetailActivity;
import com.lannevio.android.app.content.MasterListingActivitiy;
import com.lannevio.android.app.content.NewsContentDetailActivity;
import com.lannevio.android.app.content.NewsContentListingActivitiy;
import com.lannevio.android.app.content.NewsDetailActivity;
import com.lannevio.android.app.content.NewsListingActivitiy;
import com.lannevio.android.app.content.StrategyDetailActivity;
import com.lannevio.android.app.content.StrategyListingActivitiy;
import com.lannevio.android.app.service.FxMobileTraderService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.support.ProtocolMessage;
import state.AppState;
import stubserver.ContentService;

import static com.lannevio.android.app.AppFlow.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private AppFlow flow;
    private HttpServer contentServer;

    @Before
    public void logIn() throws Exception {
        flow = AppFlow.loggedIn();
    }

    @After
    public void close() throws Exception {
        if (contentServer != null) {
            contentServer.stop(0);
        }
        flow.close();
    }

    @Test
    public void realTimeNewsListsTheServedItemsAndOpensTheirText() throws Exception {
        NewsListingActivitiy listing = flow.navigate(46, NewsListingActivitiy.class);
        ListView list = loaded(listing);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Gold steadies as the dollar eases", rowText(list, 0, R.id.lb11));
        tapRow(list, 1);
        NewsDetailActivity detail = flow.waitFor(NewsDetailActivity.class);
        assertEquals("Silver rises with industrial metals", headerText(detail, R.id.lbH11));
        assertTrue(page(detail).contains("Silver climbed one per cent to 26.80"));
    }

    @Test
    public void newsContentListsTheServedArticlesInSimplifiedChinese() throws Exception {
        chooseLanguage("简体");
        NewsContentListingActivitiy listing = flow.navigate(49, NewsContentListingActivitiy.class);
        ListView list = loaded(listing);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("每周回顾：贵金属", rowText(list, 0, R.id.lb11));
        assertEquals("2024-04-30", rowText(list, 1, R.id.lb12));
        tapRow(list, 1);
        NewsContentDetailActivity detail = flow.waitFor(NewsContentDetailActivity.class);
        assertEquals("央行维持利率不变", headerText(detail, R.id.lbH11));
        assertTrue(page(detail).contains("央行维持政策利率不变"));
    }

    @Test
    public void hourProductsListTheServedProductsAndOpenTheirText() throws Exception {
        HourProductListingActivitiy listing = flow.navigate(63, HourProductListingActivitiy.class);
        ListView list = loaded(listing);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("OIL 16:00 outlook", rowText(list, 2, R.id.lb11));
        assertEquals("Range 78.20 - 80.00", rowText(list, 2, R.id.lb21));
        tapRow(list, 0);
        HourProductDetailActivity detail = flow.waitFor(HourProductDetailActivity.class);
        assertEquals("GOLD 16:00 outlook", headerText(detail, R.id.lbH11));
        assertTrue(page(detail).contains("Gold trades in a narrow range ahead of the US session.<br/>Support 2,298"));
    }

    @Test
    public void economicCalendarListsTheServedEntriesInTraditionalChinese() throws Exception {
        chooseLanguage("繁體");
        EconomicDataListingActivitiy listing = flow.navigate(48, EconomicDataListingActivitiy.class);
        ListView list = loaded(listing);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("美國 非農就業人數", rowText(list, 0, R.id.lb11));
        assertEquals("303千", rowText(list, 0, R.id.lb23));
        // An entry without a forecast leaves the slot blank, not the unit alone.
        assertEquals("", rowText(list, 2, R.id.lb24));
        tapRow(list, 2);
        EconomicDataDetailActivity detail = flow.waitFor(EconomicDataDetailActivity.class);
        assertEquals("澳洲儲備銀行利率決議", headerText(detail, R.id.lbH11));
        assertTrue(page(detail).contains("澳洲"));
        assertTrue(page(detail).contains("4.35%"));
    }

    @Test
    public void mastersPageThroughTheirAnalystsAndOpenAnArticle() throws Exception {
        chooseLanguage("简体");
        MasterListingActivitiy listing = flow.navigate(50, MasterListingActivitiy.class);
        ListView list = loaded(listing);
        assertEquals("陈志明", headerText(listing, R.id.lbH21));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, listing.findViewById(R.id.llLeft).getVisibility());
        listing.findViewById(R.id.btnRight).performClick();
        assertEquals("黄美玲", headerText(listing, R.id.lbH21));
        assertEquals("2024-05-01  白银：留意27.10", rowText(list, 0, R.id.lb11));
        assertEquals(View.VISIBLE, listing.findViewById(R.id.llLeft).getVisibility());
        assertEquals(View.INVISIBLE, listing.findViewById(R.id.llRight).getVisibility());
        listing.findViewById(R.id.btnLeft).performClick();
        assertEquals("陈志明", headerText(listing, R.id.lbH21));
        tapRow(list, 1);
        MasterDetailActivity detail = flow.waitFor(MasterDetailActivity.class);
        assertEquals("下周展望：关注就业数据", headerText(detail, R.id.lbH11));
        assertTrue(page(detail).contains("就业报告将主导本周金属走势。"));
    }

    @Test
    public void strategiesPageThroughTheirIssueDaysAndOpenAStrategy() throws Exception {
        chooseLanguage("繁體");
        StrategyListingActivitiy listing = flow.navigate(47, StrategyListingActivitiy.class);
        flow.waitFor(() -> listing.findViewById(R.id.flLoading).getVisibility() == View.GONE);
        ExpandableListView list = listing.strategyListView;
        assertEquals("2024-05-02", headerText(listing, R.id.lbH11));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        listing.findViewById(R.id.btnRight).performClick();
        assertEquals("2024-05-01", headerText(listing, R.id.lbH11));
        assertEquals(View.INVISIBLE, listing.findViewById(R.id.llRight).getVisibility());
        listing.findViewById(R.id.btnLeft).performClick();
        assertEquals("2024-05-02", headerText(listing, R.id.lbH11));
        assertEquals(View.INVISIBLE, listing.findViewById(R.id.llLeft).getVisibility());
        int silver = 0;
        while (!"白銀".equals(((TextView) list.getExpandableListAdapter().getGroupView(silver, true, null, list).findViewById(R.id.lbH11)).getText().toString())) {
            silver++;
        }
        View row = list.getExpandableListAdapter().getChildView(silver, 0, true, null, list);
        assertEquals("沽出 27.10 止蝕 27.40，目標 26.50。", ((TextView) row.findViewById(R.id.lb11)).getText().toString());
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(silver, 0));
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
        StrategyDetailActivity detail = flow.waitFor(StrategyDetailActivity.class);
        assertEquals("白銀", headerText(detail, R.id.lbH11));
        assertTrue(page(detail).contains("止蝕 27.40，目標 26.50。"));
    }

    @Test
    public void anEmptyContentListShowsAnEmptyListing() throws Exception {
        StrategyListingActivitiy before = flow.navigate(47, StrategyListingActivitiy.class);
        flow.waitFor(() -> before.strategyListView.getExpandableListAdapter().getGroupCount() == 2);
        Path data = Files.createTempDirectory("content");
        Files.createDirectory(data.resolve("content"));
        for (String kind : new String[] { "news", "newscontent", "hourproduct", "economicdata", "master", "strategy" }) {
            Files.write(data.resolve("content").resolve(kind + ".xml"), ("<content type=\"" + kind + "\"/>").getBytes(StandardCharsets.UTF_8));
        }
        serveContent(data);
        for (int page : new int[] { 46, 49, 63, 48, 50 }) {
            BaseActivity listing = flow.navigate(page, BaseActivity.SCREENS.get(page));
            assertEquals(0, loaded(listing).getAdapter().getCount());
        }
        assertEquals(View.INVISIBLE, flow.activity.findViewById(R.id.llLeft).getVisibility());
        assertEquals(View.INVISIBLE, flow.activity.findViewById(R.id.llRight).getVisibility());
        // The strategies shown before give way to none.
        StrategyListingActivitiy strategies = flow.navigate(47, StrategyListingActivitiy.class);
        flow.waitFor(() -> strategies.findViewById(R.id.flLoading).getVisibility() == View.GONE);
        // Lets the list lay out its rows, as the next frames do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, strategies.strategyListView.getExpandableListAdapter().getGroupCount());
        assertEquals(View.INVISIBLE, strategies.findViewById(R.id.llRight).getVisibility());
        assertFalse(contentErrorShown());
    }

    @Test
    public void contentTheServerCannotGiveShowsTheLoadError() throws Exception {
        Path data = Files.createTempDirectory("content");
        serveContent(data);
        NewsListingActivitiy listing = flow.navigate(46, NewsListingActivitiy.class);
        loaded(listing);
        flow.waitFor(this::contentErrorShown);
    }

    @Test
    public void newsContentFromTheTradingServerIsKeptWithoutChangingTheScreen() throws Exception {
        Activity dashboard = flow.activity;
        ProtocolMessage message = ProtocolMessage.create(5, 1);
        message.put("msg1", "Gold breaks 2,320");
        FxMobileTraderService.dispatch(message);
        flow.waitFor(() -> "Gold breaks 2,320".equals(AppState.instance.newsContent));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dashboard, flow.activity);
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }

    private boolean contentErrorShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && flow.activity.getString(R.string.msg_content_error).equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    /** Points the content host at a content server of its own, serving dataDir. */
    private void serveContent(Path dataDir) throws Exception {
        contentServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ContentService.register(contentServer, dataDir);
        contentServer.start();
        AppSettings.servers.setProperty("contentserver.example", "127.0.0.1:" + contentServer.getAddress().getPort());
    }

    /** Picks the language on the settings screen, as a user does; the app goes back to the dashboard. */
    private void chooseLanguage(String language) throws Exception {
        SettingActivity settings = flow.navigate(31, SettingActivity.class);
        settings.languageButton.performClick();
        settings.languagePopup.select(language);
        settings.languagePopup.commitButton.performClick();
        flow.waitFor(() -> flow.activity instanceof DashboardActivity);
    }

    private ListView loaded(BaseActivity listing) throws Exception {
        flow.waitFor(() -> listing.findViewById(R.id.flLoading).getVisibility() == View.GONE);
        return (ListView) listing.findViewById(R.id.lvContent);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    private static String headerText(BaseActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static String page(BaseActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
    }
}
