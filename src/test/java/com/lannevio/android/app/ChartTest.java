package com.lannevio.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.chart.AreaRenderer;
import app.chart.BarDate;
import app.chart.CandleData;
import app.chart.ChartLayer;
import app.chart.ChartView2;
import app.chart.FeedClient;
import app.chart.IndexedSeries;
import app.chart.ChartIndicator;
import app.chart.Drawing;
import app.chart.LineDrawingTool;
import app.chart.LineSeriesRenderer;
import app.chart.MeasureLineTool;
import app.chart.MinuteStepper;
import app.chart.RefreshListener;
import app.chart.StockChartController;
import app.indicator.IndicatorType;
import app.listeners.SlideMenuItem;
import chart.ChartUtils;
import state.AppState;
import stubserver.Market;
import stubserver.ReplacementServer;

import static com.lannevio.android.app.AppFlow.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart. StockChartController's package check refuses this app, so the chart screen ends in
 * its no-chart state; the other tests begin behind the check: the controller's setup has already
 * run on a ChartView2 in the chart screen's layout when the check throws, and the chart reaches
 * the controller through the listener setup gave it, as Drawing.detach does. Bars go in the way
 * the history load hands them over (onDataReady, then ChartRefresher on the UI thread).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h480dp")
public class ChartTest {
    /** Colour of the 20-bar weighted moving average (StockChartController.addIndicator). */
    private static final int WMA20_COLOR = Color.rgb(0, 255, 255);

    private final List<String> told = new ArrayList<>();
    private ReplacementServer server;
    private AppFlow flow;
    private FeedClient feed;
    private ChartView2 chart;
    private StockChartController controller;

    @After
    public void stop() throws Exception {
        if (feed != null) {
            feed.stop();
        }
        if (server != null) {
            server.stop();
        }
        if (flow != null) {
            flow.close();
        }
    }

    @Test
    public void chartScreenOpensFromThePriceListShowsItsPickersAndEndsWithoutAChart() throws Exception {
        flow = AppFlow.loggedIn();
        ContractListActivity prices = flow.navigate(5, ContractListActivity.class);
        prices.tab0Button.performClick();
        menuButton(prices, 7).performClick();
        flow.waitFor(() -> flow.activity instanceof ChartActivity);
        ChartActivity screen = (ChartActivity) flow.activity;

        flow.waitFor(() -> screen.findViewById(R.id.txNoChart).getVisibility() == View.VISIBLE);
        ProgressDialog firstLoad = BaseActivity.loadingDialog;
        screen.periodLabel.performClick();
        assertTrue(screen.periodPicker.popup.popupWindow.isShowing());
        screen.periodPicker.wheel.setCurrentItem(screen.periodPicker.index("Gold"));
        screen.periodPicker.commitButton.performClick();
        flow.waitFor(() -> BaseActivity.loadingDialog != firstLoad && !BaseActivity.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txNoChart).getVisibility());
        assertEquals("GOLD", screen.app.currentContract.symbol);
        assertEquals("Gold", screen.periodLabel.getText().toString());
        // The controller's setup ran on the chart, then the package check refused it.
        ChartView2 chartView = screen.findViewById(R.id.chartView);
        assertNotNull(chartView.getUserDrawingListener());
        assertNull(screen.chartController);
        assertTrue(!screen.timeScaleLabel.isEnabled() && !screen.indicatorBtn.isEnabled() && !screen.btnDraw.isEnabled());
        // Moving prices (data changes) do not load the chart again.
        ProgressDialog lastLoad = BaseActivity.loadingDialog;
        for (int i = 0; i < 3; i++) {
            double bid = AppState.instance.findQuote("GOLD").bid;
            flow.waitFor(() -> AppState.instance.findQuote("GOLD").bid != bid);
        }
        assertSame(lastLoad, BaseActivity.loadingDialog);

        screen.indicatorInput.performClick();
        assertTrue(screen.indicatorPicker.popup.popupWindow.isShowing());
        screen.indicatorPicker.wheel.setCurrentItem(6);
        screen.indicatorPicker.commitButton.performClick();
        assertEquals(6, screen.indicatorIndex);
        assertEquals(screen.indicatorPicker.items[6], screen.indicatorInput.getText().toString());
    }

    @Test
    public void sixtyBarsDrawAsCandlesOhlcBarsAndALine() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        int[][] counts = new int[4][];
        for (int plot = 1; plot <= 3; plot++) {
            controller.drawMode = plot;
            feed(60);
            counts[plot] = colours(picture("plot" + plot));
        }
        int[] line = counts[ChartUtils.plotValueOf("Line")];
        int[] ohlc = counts[ChartUtils.plotValueOf("OHLC")];
        int[] candles = counts[ChartUtils.plotValueOf("Candle")];
        assertTrue(line[2] > 500 && line[0] + line[1] == 0);
        assertTrue(ohlc[0] > 100 && ohlc[1] > 100 && ohlc[2] == 0);
        // Candles fill their bodies.
        assertTrue(candles[0] > ohlc[0] && candles[1] > ohlc[1] && candles[2] == 0);
        // The chart shows the last 51 bars.
        IndexedSeries close = (IndexedSeries) chart.getMasterDataSeries().get(0);
        assertEquals(60, close.size());
        assertEquals(close.timeAt(9), chart.getDateScale().minVisible);
    }

    @Test
    public void eachDayWiderThanItsLabelGetsATickAsTheChartZoomsOutAndIn() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        // Under 51 bars the chart opens on all of them: five days across the whole plot.
        feed(5);
        assertEquals(((IndexedSeries) chart.getMasterDataSeries().get(0)).timeAt(0), chart.getDateScale().minVisible);
        assertATickADay();
        chart.getDateScale().zoom(-600);
        frame();
        assertATickADay();
        chart.getDateScale().zoom(160);
        frame();
        assertATickADay();
        assertTrue(span() < 11 * 86400000L);
    }

    @Test
    public void anAddedIndicatorIsDrawn() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        feed(60);
        assertEquals(0, count(picture("before-indicator"), WMA20_COLOR));
        controller.addIndicator(IndicatorType.WMA20);
        assertTrue(count(picture("wma20"), WMA20_COLOR) > 200);
    }

    @Test
    public void indicatorRules() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        feed(60);
        controller.addIndicator(IndicatorType.RSI);
        controller.addIndicator(IndicatorType.RSI);
        assertEquals(1, chart.getIndicators().size());
        // An oscillator gets a panel of its own below the prices, and is drawn there.
        assertEquals(2, chart.getChartPanels().panels.size());
        Bitmap picture = picture("rsi");
        ChartLayer rsi = panel(1);
        assertTrue(rsi.plotRect.top >= panel(0).plotRect.bottom);
        int colour = ((LineSeriesRenderer) rsi.seriesList.get(0)).paint.getColor();
        assertTrue(count(picture, rsi, colour) > 100);
    }

    @Test
    public void bollingerBandsDrawTheirTopAndBottomBands() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        double[] close = {7, 9, 11, 9, 11, 13};
        feed(close, close, close);
        ChartIndicator bands = add(IndicatorType.BollingerBands, "Period", 4);
        // by hand: bars 1-4 average 10 and lie 1 from it, so the bands are 10 +- 2; bars 2-5
        // average 11 and lie 0, 2, 0 and 2 from it, a deviation of sqrt(2). The median is drawn
        // in no colour.
        double deviation = Math.sqrt(2);
        assertArrayEquals(new float[] {12, 8}, drawn(bands, 4), 1e-4F);
        assertArrayEquals(new float[] {(float) (11 + 2 * deviation), (float) (11 - 2 * deviation)}, drawn(bands, 5), 1e-4F);
    }

    @Test
    public void adxIsDrawnFromItsFirstValue() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        feed(new double[] {10, 13, 13, 13, 13, 12, 12}, new double[] {9, 10, 10, 10, 8, 9, 9}, new double[] {9.5, 12, 11, 12, 9, 10, 11});
        ChartIndicator dms = add(IndicatorType.DirectionalMovementSystem, "Period", 3);
        // by hand: bars 1-3 move up 3 in all and never down, DX 100; bar 4 moves down 2, so
        // Wilder's sums are 2 up and 2 down, DX 0; bar 5 is inside, 4/3 and 4/3, DX 0. ADX
        // starts at bar 5 with the mean of the three, then (2 * 100 / 3 + 0) / 3 at bar 6.
        for (int bar = 0; bar < 5; bar++) {
            assertTrue(Float.isNaN(drawn(dms, bar)[0]));
        }
        assertEquals(100 / 3.0, drawn(dms, 5)[0], 1e-4);
        assertEquals(200 / 9.0, drawn(dms, 6)[0], 1e-4);
    }

    @Test
    public void stochasticDrawsKAndDFromTheirFirstValues() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        double[] high = {12, 12, 12, 12, 12, 12, 12}, low = {8, 8, 8, 8, 8, 8, 8};
        feed(high, low, new double[] {9, 10, 11, 12, 8, 10, 9});
        ChartIndicator stochastic = add(IndicatorType.StochasticOscillator, "PctKPeriod", 3, "PtcKSlowing", 3, "PtcDPeriod", 2);
        // by hand: every range is 8 to 12, so %K over 3 bars is 75, 100, 0, 50 and 25 at bars
        // 2-6; slowed over 3 it starts at bar 4 with 175 / 3, then 50; %D, the mean of 2 slowed
        // values, starts at bar 5.
        assertArrayEquals(new float[] {Float.NaN, Float.NaN}, drawn(stochastic, 3), 0);
        assertArrayEquals(new float[] {175 / 3F, Float.NaN}, drawn(stochastic, 4), 1e-4F);
        assertArrayEquals(new float[] {50, (175 / 3F + 50) / 2}, drawn(stochastic, 5), 1e-4F);
    }

    @Test
    public void draggingThePlotScrollsTheDates() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        feed(60);
        picture("before-scroll");
        long first = chart.getDateScale().minVisible.getMillis();
        long last = chart.getDateScale().maxVisible.getMillis();
        RectF plot = panel(0).plotRect;
        drag(plot.centerX() - 150, plot.centerY(), plot.centerX() + 150, plot.centerY());
        picture("after-scroll");
        // Dragging to the right shows earlier dates; the span stays.
        long shift = first - chart.getDateScale().minVisible.getMillis();
        assertTrue(shift > 10 * 86400000L);
        assertEquals(last - shift, chart.getDateScale().maxVisible.getMillis(), 60000L);
    }

    @Test
    public void pinchingThePlotZoomsTheDates() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        feed(60);
        long span = span();
        RectF plot = panel(0).plotRect;
        pinch(plot.centerX(), plot.centerY(), 40, 200);
        picture("after-zoom");
        assertTrue(span() < span * 9 / 10);
    }

    @Test
    public void twoTapsWithTheDrawToolPlaceATrendLine() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        feed(60);
        told.clear();
        LineDrawingTool line = new LineDrawingTool(panel(0));
        placeWithTwoTaps(line);
        Bitmap picture = picture("trend-line");
        assertTrue(panel(0).markers.contains(line));
        assertNull(chart.getUserDrawing());
        assertEquals("" + told, List.of("drawingFinished"), told);
        assertTrue(line.firstPoint.toPoint(panel(0)).x < line.secondPoint.toPoint(panel(0)).x);
        assertTrue(count(picture, line.strokeStyle.color) > 100);
    }

    @Test
    public void aTapOnAPlacedMeasureLineSelectsItAgain() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        feed(60);
        MeasureLineTool measure = new MeasureLineTool(panel(0));
        placeWithTwoTaps(measure);
        measure.setSelected(false);
        PointF start = measure.startHandle.toPoint(panel(0));
        tap(start.x, start.y);
        assertTrue(measure.dragging);
    }

    @Test
    public void historyFeedServesTheServersBarsPerInterval() throws Exception {
        startServer();
        Market.Contract gold = server.market.find("GOLD");
        chartBehindTheCheck("127.0.0.1", server.chartFeed.port(), server.quoteFeed.port());
        load("Daily");
        assertBars(86400000L, gold.bid());
        picture("history-daily");
        load("FiveMinute");
        assertBars(5 * 60000L, gold.bid());
        assertEquals(2, panel(0).yMapper.formatter.getMaximumFractionDigits());
    }

    @Test
    public void historyOfASymbolTheServerDoesNotKnowGivesNoChart() throws Exception {
        startServer();
        chartBehindTheCheck("127.0.0.1", server.chartFeed.port(), server.quoteFeed.port());
        controller.load("COPPERUSD", ChartUtils.timeScaleValueOf("Daily"));
        idleUntil(() -> told.contains("refresh"));
        assertEquals(List.of("refresh"), told);
        assertTrue(controller.data.dates.isEmpty());
    }

    @Test
    public void liveQuotesMoveTheLastBar() throws Exception {
        startServer();
        chartBehindTheCheck("127.0.0.1", server.chartFeed.port(), server.quoteFeed.port());
        // The feed the constructor starts once the check has passed.
        feed = new FeedClient("127.0.0.1", server.quoteFeed.port());
        feed.listener = controller;
        controller.panelUpdater = feed;
        new Thread(feed).start();
        load("Daily");
        IndexedSeries close = (IndexedSeries) controller.seriesByName.get(".close");
        int bars = close.size();
        IndexedSeries high = (IndexedSeries) controller.seriesByName.get(".high");
        double price = high.yAt(bars - 1) + 12.3;
        idleUntil(() -> {
            server.quoteFeed.onPrice("GOLD", price, price + 0.5, 2, System.currentTimeMillis());
            return Math.abs(close.yAt(close.size() - 1) - price) < 0.01;
        });
        assertEquals(bars, close.size());
        assertEquals(price, high.yAt(bars - 1), 0.01);
    }

    @Test
    public void quoteRules() throws Exception {
        chartBehindTheCheck("127.0.0.1", 1, 1);
        controller.code = 6;
        feed(60);
        IndexedSeries close = (IndexedSeries) controller.seriesByName.get(".close");
        long lastBar = close.timeAt(59).getMillis();
        float lastClose = close.yAt(59);
        FeedClient client = new FeedClient("127.0.0.1", 1);
        client.listener = controller;
        client.filterSymbol = "GOLDUSD";
        // Not before the history is loaded (subscribed), not another symbol's, not a short line.
        client.onData(quote("GOLDUSD", 1700, lastBar + 60000L));
        client.subscribed = true;
        client.onData(quote("SILVERUSD", 24, lastBar + 60000L));
        client.onData("Q | GOLDUSD | 1700\n".getBytes());
        assertEquals(60, close.size());
        assertEquals(lastClose, close.yAt(59), 0.001);
        // A quote in the third 5-minute bar after the last: two flat bars at the last close, then its own.
        client.onData(quote("GOLDUSD", 1950, lastBar + 17 * 60000L));
        assertEquals(63, close.size());
        assertEquals(lastBar + 15 * 60000L, close.timeAt(62).getMillis());
        assertEquals(lastClose, close.yAt(60), 0.001);
        assertEquals(lastClose, ((IndexedSeries) controller.seriesByName.get(".high")).yAt(61), 0.001);
        assertEquals(1950, close.yAt(62), 0.001);
        // A quote split over two reads counts once, when its line is complete.
        byte[] split = quote("GOLDUSD", 1940, lastBar + 18 * 60000L);
        client.onData(java.util.Arrays.copyOf(split, 12));
        assertEquals(1950, close.yAt(62), 0.001);
        client.onData(java.util.Arrays.copyOfRange(split, 12, split.length));
        assertEquals(1940, close.yAt(62), 0.001);
        assertEquals(1940, ((IndexedSeries) controller.seriesByName.get(".low")).yAt(62), 0.001);
        assertEquals(1950, ((IndexedSeries) controller.seriesByName.get(".high")).yAt(62), 0.001);
    }

    /**
     * The chart screen's layout in a plain screen, and the controller that the package check
     * refused, as setup left it; loading reports to this test.
     */
    private void chartBehindTheCheck(String host, int historyPort, int quotePort) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.v_chart);
        try {
            new StockChartController(activity, R.id.chartView, host, historyPort, quotePort, AppSettings.upColor, AppSettings.downColor);
            fail("the package check let the controller through");
        } catch (Exception refused) {
            // the check stays in force
        }
        chart = activity.findViewById(R.id.chartView);
        controller = (StockChartController) ((AreaRenderer) chart.getUserDrawingListener()).value;
        controller.refreshListener = new RefreshListener() {
            @Override
            public void refresh() {
                told.add("refresh");
            }

            @Override
            public void notifyRefreshed() {
                told.add("notifyRefreshed");
            }

            @Override
            public void drawingFinished() {
                told.add("drawingFinished");
            }
        };
        // As the chart screen sets it for daily bars.
        controller.chartType = ChartActivity.CHART_TYPES[6];
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** n bars that swing up and down, handed over and drawn. */
    private void feed(int n) {
        double[] high = new double[n], low = new double[n], close = new double[n];
        for (int i = 0; i < n; i++) {
            close[i] = 1900 + 40 * Math.sin(i / 6.0) + (i % 3 - 1) * 5;
            double open = close[Math.max(i - 1, 0)];
            high[i] = Math.max(open, close[i]) + 4;
            low[i] = Math.min(open, close[i]) - 4;
        }
        feed(high, low, close);
        frame();
    }

    /**
     * These bars of the interval controller.code (daily unless set), each opening at the close
     * before it, handed over as a history load does. Not drawn.
     */
    private void feed(double[] high, double[] low, double[] close) {
        if (controller.code == 0) {
            controller.code = 3;
        }
        int n = close.length;
        long step = controller.code == 6 ? 5 * 60000L : 86400000L;
        CandleData data = new MinuteStepper();
        data.symbol = "GOLDUSD";
        data.dataSize = 2;
        long start = 1700006400000L - n * step;
        for (int i = 0; i < n; i++) {
            Date date = new Date(start + i * step);
            data.dates.add(date);
            data.opens.add(close[Math.max(i - 1, 0)]);
            data.highs.add(high[i]);
            data.lows.add(low[i]);
            data.closes.add(close[i]);
            data.trackDate(date);
        }
        controller.data = data;
        controller.onDataReady(controller.code, data.dataSize, data.symbol);
        // The chart settles (its rescale 10 ms after the load runs).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Adds an indicator and gives it these settings, then the chart works it out again. */
    private ChartIndicator add(IndicatorType type, Object... settings) {
        controller.addIndicator(type);
        ChartIndicator indicator = (ChartIndicator) chart.getIndicators().get(0);
        for (int i = 0; i < settings.length; i += 2) {
            indicator.findParameter((String) settings[i]).value = settings[i + 1];
        }
        chart.updateIndicators();
        return indicator;
    }

    /** What the indicator's lines draw at a bar, in plot order: NaN for a gap; a line in no colour draws nothing. */
    private static float[] drawn(ChartIndicator indicator, int bar) {
        float[] values = new float[0];
        for (Object item : indicator.panel.seriesList) {
            if (item instanceof LineSeriesRenderer && indicator.resultSeries.contains(((LineSeriesRenderer) item).primary)
                    && Color.alpha(((LineSeriesRenderer) item).paint.getColor()) != 0) {
                values = java.util.Arrays.copyOf(values, values.length + 1);
                values[values.length - 1] = ((LineSeriesRenderer) item).primary.yAt(bar);
            }
        }
        return values;
    }

    /** Loads the server's history of GOLDUSD on the chart screen's interval of that name. */
    private void load(String timeScale) throws Exception {
        told.clear();
        controller.load("GOLDUSD", ChartUtils.timeScaleValueOf(timeScale));
        idleUntil(() -> told.contains("notifyRefreshed"));
    }

    private void assertBars(long step, double lastPrice) {
        IndexedSeries close = (IndexedSeries) controller.seriesByName.get(".close");
        int n = close.size();
        assertTrue(n > 100);
        for (int i = 1; i < n; i++) {
            assertEquals(step, close.timeAt(i).getMillis() - close.timeAt(i - 1).getMillis());
        }
        assertEquals(lastPrice, close.yAt(n - 1), 0.001);
        assertEquals(close, chart.getMasterDataSeries().get(0));
    }

    private void startServer() throws Exception {
        server = new ReplacementServer(0, 0, 0, 0, 0);
        server.start();
        // The prices stand still, so the history ends at the price the market shows.
        server.market.stop();
    }

    private ChartLayer panel(int index) {
        return (ChartLayer) chart.getChartPanels().panels.get(index);
    }

    /** The date axis has a tick at the start of each day in view. */
    private void assertATickADay() {
        List<BarDate> ticks = chart.getDateScalePanel().tickDates;
        for (int i = 1; i < ticks.size(); i++) {
            assertEquals(86400000L, ticks.get(i).getMillis() - ticks.get(i - 1).getMillis());
        }
        assertTrue(ticks.size() - 1 >= span() / 86400000L);
    }

    private long span() {
        return chart.getDateScale().maxVisible.getMillis() - chart.getDateScale().minVisible.getMillis();
    }

    /** The chart as it draws now; saved under target/pictures. */
    private Bitmap picture(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        new File("target/pictures").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/pictures/chart-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** Pixels in the price panel of the rising colour, the falling colour and white. */
    private int[] colours(Bitmap picture) {
        return new int[] {count(picture, AppSettings.upColor), count(picture, AppSettings.downColor), count(picture, Color.WHITE)};
    }

    private int count(Bitmap picture, int colour) {
        return count(picture, panel(0), colour);
    }

    private int count(Bitmap picture, ChartLayer panel, int colour) {
        RectF plot = panel.plotRect;
        int n = 0;
        for (int y = (int) plot.top + 1; y < (int) plot.bottom - 1; y++) {
            for (int x = (int) plot.left + 1; x < (int) plot.right - 1; x++) {
                if ((picture.getPixel(x, y) | 0xFF000000) == (colour | 0xFF000000)) {
                    n++;
                }
            }
        }
        return n;
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        touch(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Two fingers about (x, y), from apart by one distance to apart by the other. */
    private void pinch(float x, float y, float from, float to) {
        long down = SystemClock.uptimeMillis();
        touch(pointers(down, down, MotionEvent.ACTION_DOWN, 1, x, y, from));
        touch(pointers(down, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, from));
        for (int i = 1; i <= 10; i++) {
            touch(pointers(down, down + 20 * i, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 10));
        }
        touch(pointers(down, down + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to));
        touch(pointers(down, down + 240, MotionEvent.ACTION_UP, 1, x, y, to));
    }

    private static MotionEvent pointers(long down, long time, int action, int count, float x, float y, float apart) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -apart : apart) / 2;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Draws the tool on the first panel: a tap low left, then one high right. */
    private void placeWithTwoTaps(Drawing tool) {
        tool.anchors = 2;
        chart.setUserDrawing(tool);
        RectF plot = panel(0).plotRect;
        tap(plot.left + plot.width() * 0.2F, plot.top + plot.height() * 0.8F);
        tap(plot.left + plot.width() * 0.7F, plot.top + plot.height() * 0.2F);
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        touch(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The tap counts once no second tap can follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A touch, then a frame, as on a device. */
    private void touch(MotionEvent event) {
        chart.dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** The chart lays itself out when it draws. */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idle();
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static byte[] quote(String symbol, double bid, long time) {
        return ("Q | " + symbol + " | " + bid + " | " + (bid + 0.5) + " | " + time + "\n").getBytes();
    }

    private static View menuButton(BaseActivity screen, int page) {
        ViewGroup items = screen.findViewById(R.id.llSlideMenuItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((SlideMenuItem) items.getChildAt(i).getTag()).activityId == page) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no menu entry for page " + page);
    }
}
