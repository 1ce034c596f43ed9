/*
 * Drives an Android stock chart as a ChartLoader subclass. It turns loaded price history into five
 * named series (open, high, low, close and volume) and folds each live quote into the last bar or
 * into new bars. It also sets up the chart view's styling, price renderer, line mode, indicators
 * and drawings. The constructor checks the application package, then starts a FeedClient on its
 * own thread with this controller as its listener. onDataReady replaces seriesByName, and onResult
 * reads and updates those same series, so a history load must come before quotes can change
 * anything. Chart updates are posted to the activity's UI thread, and most work targets panel 0 of
 * the chart.
 */
package app.chart;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import app.chart.BarDate;
import org.joda.time.DateTimeUtils;
import app.indicator.IndicatorType;
import org.joda.time.ReadableInstant;

/**
 * Holds the chart view and the series table that the data callbacks, setDrawMode and the UI tasks
 * share. Many members it uses, such as activity, data, code, mode and panelUpdater, are inherited
 * from ChartLoader.
 */
public final class StockChartController extends ChartLoader {
    /**
     * Assigned only in setup, by looking up the view whose id is held in the inherited mode field.
     * It stays null until then, so onResult, the chart setters and cancel all need setup to have
     * run.
     */
    public ChartView2 chartView;
    /**
     * Keys are the bare suffixes ".open", ".high", ".low", ".close" and ".volume", while each
     * IndexedSeries' own name carries the symbol, such as symbol + ".close". onDataReady replaces
     * the whole table, and onResult changes it in place through ChartView2.updateBar.
     */
    public Hashtable seriesByName;
    /** Colours of rising and falling candles and OHLC bars. */
    public int lineColor;
    /**
     * In setDrawMode, lineColor feeds the up style and the tick stroke, and fillColor feeds the
     * down style and the highlight stroke.
     */
    public int fillColor;
    /** Plot code of the price renderer: 1 line, 2 OHLC bars, 3 candles. */
    public int drawMode;
    /** Time scale code (1 to 7) that sets the space kept after the last bar. */
    public int chartType;
    /** Time range code: 0 and 1 show the last bars, 2 to 12 a calendar window. */
    public int period;
    /** Whether the next loaded history first clears the drawings and alert labels. */
    public boolean pendingClear;

    @Override
    public final void onDataReady(int start, int count, String result) {
        ArrayList<FloatBox> candles = new ArrayList<>();
        for (int i = 0; i < data.opens.size(); i++) {
            FloatBox candle = new FloatBox(((Double) data.opens.get(i)).floatValue(),
                    ((Double) data.highs.get(i)).floatValue(),
                    ((Double) data.lows.get(i)).floatValue(),
                    ((Double) data.closes.get(i)).floatValue());
            // The bar date becomes the x value of all five points built from this candle, and
            // onResult later reads it back as the last bar time.
            candle.owner = new BarDate(data.dates.get(i));
            candles.add(candle);
        }
        // The symbol must be non-null, since each series name is built with concat on it.
        String symbol = data.symbol;
        float density = ChartView2.density;
        Hashtable<String, IndexedSeries> series = new Hashtable<>();
        ArrayList<WeightedPoint> openPoints = new ArrayList<>();
        ArrayList<WeightedPoint> highPoints = new ArrayList<>();
        ArrayList<WeightedPoint> lowPoints = new ArrayList<>();
        ArrayList<WeightedPoint> closePoints = new ArrayList<>();
        ArrayList<WeightedPoint> volumePoints = new ArrayList<>();
        // As onResult shows when it updates a bar, left holds the open, top the high, right the
        // low and bottom the close. The points below follow that mapping.
        for (FloatBox candle : candles) {
            BarDate date = candle.owner;
            WeightedPoint openPoint = new WeightedPoint(date, candle.left);
            WeightedPoint highPoint = new WeightedPoint(date, candle.top);
            WeightedPoint lowPoint = new WeightedPoint(date, candle.right);
            WeightedPoint closePoint = new WeightedPoint(date, candle.bottom);
            // Volume is always stored as 0, so the volume series has one zero point per bar.
            WeightedPoint volumePoint = new WeightedPoint(date, 0L);
            openPoints.add(openPoint);
            highPoints.add(highPoint);
            lowPoints.add(lowPoint);
            closePoints.add(closePoint);
            volumePoints.add(volumePoint);
        }
        IndexedSeries open = new SortedDataSeries(openPoints);
        open.name = symbol.concat(".open");
        IndexedSeries high = new SortedDataSeries(highPoints);
        high.name = symbol.concat(".high");
        IndexedSeries low = new SortedDataSeries(lowPoints);
        low.name = symbol.concat(".low");
        IndexedSeries close = new SortedDataSeries(closePoints);
        close.name = symbol.concat(".close");
        IndexedSeries volume = new SortedDataSeries(volumePoints);
        volume.name = symbol.concat(".volume");
        // onResult looks series up by these bare keys, not by the symbol-qualified series names,
        // so the two must stay in step.
        series.put(".open", open);
        series.put(".high", high);
        series.put(".low", low);
        series.put(".close", close);
        series.put(".volume", volume);
        // The table is swapped in only after all five series exist.
        seriesByName = series;
        // The redraw runs as a ChartRefresher on the activity's UI thread and carries start and
        // count along.
        activity.runOnUiThread(new ChartRefresher(this, start, count));
    }

    @Override
    public final void onResult(XmlEventForwarder quote) {
        // Float.parseFloat throws NumberFormatException when the price text is not a number, and
        // the quote is then dropped before any series changes.
        float price = Float.parseFloat((String) quote.delegate);
        IndexedSeries openSeries = (IndexedSeries) seriesByName.get(".open");
        int last = openSeries.size() - 1;
        // With no bars loaded there is nothing to extend, so the quote is ignored. The series
        // table itself must still exist, or the lookup above already fails.
        if (last < 0) {
            return;
        }
        BarDate lastDate = openSeries.lastTime();
        float open = openSeries.yAt(last);
        float high = ((IndexedSeries) seriesByName.get(".high")).yAt(last);
        float low = ((IndexedSeries) seriesByName.get(".low")).yAt(last);
        float close = ((IndexedSeries) seriesByName.get(".close")).yAt(last);
        // Copies the last bar so the same-bar branch can adjust it and write it back whole.
        FloatBox candle = new FloatBox(open, high, low, close);
        candle.owner = lastDate;
        // barEnd is the start of the interval after the last bar. nextBarDate returns null for
        // interval codes outside 1 to 10, so this path needs a valid code.
        BarDate barEnd = nextBarDate(lastDate);
        ReadableInstant quoteDate = new BarDate((Date) quote.keyMap);
        long quoteMillis = DateTimeUtils.getInstantMillis(quoteDate);
        boolean newBar;
        // Worked example with 5-minute bars: the last bar is at 10:00 with close 50, and a quote
        // arrives at 10:17 at price 51. barEnd is 10:05, and the quote is not before it. The loop
        // adds flat 50 fillers at 10:05 and 10:10, then stops at barEnd 10:15 because 10:17 is
        // before 10:20. The new bar at 10:15 is flat at 51.
        if (barEnd.getMillis() <= quoteMillis) {
            // Fill skipped bars with flat candles at the last close
            while (true) {
                BarDate following = nextBarDate(barEnd);
                long followingMillis = DateTimeUtils.getInstantMillis(following);
                // The loop stops once the quote falls before the start of the bar after
                // barEnd, so barEnd is then the bar that holds the quote. Each bar skipped on the
                // way gets one filler.
                if (quoteDate.getMillis() < followingMillis) {
                    break;
                }
                // Fillers repeat the last known close for all four prices, so the gap shows flat
                // bars rather than missing ones.
                FloatBox filler = new FloatBox(close, close, close, close);
                filler.owner = barEnd;
                ChartView2.updateBar(seriesByName, filler);
                barEnd = following;
            }
            // A new bar starts with open, high, low and close all equal to the quote price.
            candle = new FloatBox(price, price, price, price);
            candle.owner = barEnd;
            newBar = true;
        } else {
            // Same-bar update: the close becomes the price, and the high and low widen only if the
            // price passes them. With high 52, low 49.5 and price 49, the high stays 52 and the
            // low becomes 49.
            candle.bottom = price;
            if (candle.top < price) {
                candle.top = price;
            }
            if (candle.right > price) {
                candle.right = price;
            }
            newBar = false;
        }
        // Writes the new or updated bar into every series in the table.
        ChartView2.updateBar(seriesByName, candle);

        // gridLines entry 0 of panel 0's y mapper is cast to ChartRenderer. setup adds a
        // ChartRenderer there for the latest price, and its zoom field is set to the quote price
        // here.
        YAxisRenderer axis = ((ChartLayer) chartView.getChartPanels().panels.get(0)).yMapper;
        ((ChartRenderer) axis.gridLines.get(0)).zoom = price;
        // Labels are collected first and removed afterwards, because removing from the list while
        // the for-each loop walks it would throw ConcurrentModificationException.
        ArrayList<Object> removed = new ArrayList<>();
        ArrayList alerts = axis.labels;
        // Alerts are dropped only for a non-positive price
        for (Object alert : alerts) {
            if (price <= 0.0F) {
                removed.add(alert);
            }
        }
        for (Object alert : removed) {
            alerts.remove(alert);
        }
        // The UI-thread FlushTask gets newBar, so it can tell a started bar from an updated one.
        activity.runOnUiThread(new FlushTask(this, newBar));
    }

    /**
     * Replaces the price renderer in slot 0 of panel 0. A value of 0 is ignored. Any other value
     * is stored and then used at index drawMode - 1 in SwitchMaps.drawMode, so negative values or
     * values past the table's end throw ArrayIndexOutOfBoundsException. When the mapped case
     * matches none of the three, a null renderer is put into slot 0.
     */
    public void setDrawMode(int drawMode) {
        if (drawMode == 0) return;

        this.drawMode = drawMode;

        SeriesRenderer series = null;
        // SwitchMaps.drawMode maps a draw mode to its case number
        switch (SwitchMaps.drawMode[drawMode - 1]) {
            case 1: {
                // Up and down styles are each a WheelRecycler built from one stroke, used twice,
                // and one solid body fill of the same colour. Each style's stroke is also applied
                // to the matching paint.
                OhlcRenderer r = new OhlcRenderer(seriesByName);

                StrokeStyle fillStroke = new StrokeStyle(fillColor, 0.0F);
                FillStyle fillBody = new FillStyle(1);
                fillBody.color = fillColor;
                WheelRecycler fillRecycler = new WheelRecycler(fillStroke, fillStroke, fillBody);

                StrokeStyle lineStroke = new StrokeStyle(lineColor, 0.0F);
                FillStyle lineBody = new FillStyle(1);
                lineBody.color = lineColor;
                ((StrokeStyle) (r.upStyle = new WheelRecycler(lineStroke, lineStroke, lineBody)).itemViews)
                        .applyTo(r.upPaint);
                r.downStyle = fillRecycler;
                ((StrokeStyle) fillRecycler.itemViews).applyTo(r.downPaint);

                series = r;
                break;
            }
            case 2: {
                OhlcBarRenderer r = new OhlcBarRenderer(seriesByName);
                r.tickStyle = new StrokeStyle(lineColor, 0.0F);
                // initPaints runs again after highlightStyle is set, so the paints reflect both
                // the tick and the highlight stroke.
                r.initPaints();
                r.highlightStyle = new StrokeStyle(fillColor, 0.0F);
                r.initPaints();
                series = r;
                break;
            }
            case 3: {
                LineSeriesRenderer r = new LineSeriesRenderer(seriesByName);
                // The line renderer ignores lineColor and fillColor and is always drawn white with
                // a stroke width of 2.
                new StrokeStyle(Color.WHITE, 2.0F).applyTo(r.paint);
                series = r;
                break;
            }
            default:
                break;
        }

        PanelManager panels = chartView.getChartPanels();

        // Adding to an empty list or replacing entry 0 keeps the price renderer first, and leaves
        // any series after it in place.
        if (((ChartLayer) panels.panels.get(0)).seriesList.size() == 0) {
            ((ChartLayer) panels.panels.get(0)).seriesList.add(series);
        } else {
            ((ChartLayer) panels.panels.get(0)).seriesList.set(0, series);
        }

        ChartLayer panel = (ChartLayer) panels.panels.get(0);
        // Every series in the panel, not just the new renderer, gets its panel back-reference set
        // again.
        for (Object serie : panel.seriesList) {
            ((SeriesRenderer) serie).panel = panel;
        }

        // Redraws at once. The step after this posts DeferredAction with code 2 after 10 ms
        // through a new Handler, which binds to the calling thread's Looper, so this method must
        // run on a thread that has one, such as the UI thread.
        chartView.requestRedraw();

        // Follow-up action shortly after switching the renderer
        new Handler().postDelayed(new DeferredAction(this, 2), 10L);
    }

    /**
     * Clears every marker on panel 0, then removes the user drawing from the chart it belongs to,
     * which may be a different panel. Any selection of that drawing is dropped first. A redraw
     * follows whether or not a user drawing existed.
     */
    public void clearDrawings() {
        final ChartView2 chart = chartView;

        ((ChartLayer) chart.getChartPanels().panels.get(0)).markers.clear();

        ChartOverlay drawing = chart.userDrawing;

        if (drawing != null) {
            // The selection is cleared before the drawing goes, so selectedDrawing never points at
            // a drawing that is no longer on the chart.
            if (chart.selectedDrawing == drawing) {
                chart.selectedDrawing.setSelected(false);
                chart.selectedDrawing = null;
            }

            drawing.chart.markers.remove(drawing);
            chart.invalidate();
            chart.setUserDrawing(null);
        }

        chartView.requestRedraw();
    }

    /**
     * Sets two panel-0 fields as a pair: true gives step 4 and mode 1, and false gives step 5 and
     * mode 2. setup calls this with false, and the chart is then redrawn.
     */
    public void setLineMode(boolean lineMode) {
        ChartLayer panel = (ChartLayer) chartView.getChartPanels().panels.get(0);
        int mode;
        if (lineMode) {
            panel.step = 4;
            mode = 1;
        } else {
            panel.step = 5;
            mode = 2;
        }
        panel.mode = mode;
        chartView.requestRedraw();
    }

    @Override
    public final void cancel() {
        super.cancel();
        chartView.destroyDrawingCache();
    }

    /**
     * The int chartView argument is a view id passed to the super constructor, while the chartView
     * field is only filled later in setup. Fields are set first, then the package check runs, and
     * the feed thread starts only if the check passes.
     */
    public StockChartController(
        Activity context, int chartView, String url, int updateDelay,
        int quotes, int lineColor, int fillColor)
    {
        super(context, chartView, url, updateDelay, quotes);

        try {
            this.lineColor = lineColor;
            this.fillColor = fillColor;

            // New controllers start with drawMode 3 and chartType 0. setDrawMode later changes the
            // draw mode.
            this.drawMode = 3;
            this.chartType = 0;

            // Only run inside the expected application packages
            final String pkg = activity.getApplicationContext().getPackageName();

            // The allowed prefix and the four exact names are built at run time by EncodedString
            // from long arrays.
            final String testPrefix = new EncodedString(new long[]{1819191933291516395L, 487874236651890592L,
                    3620015150915894270L}).toString();
            final String[] testMatches = new String[] {
                    new EncodedString(new long[]{7301884281112397061L, 7058505968891698508L, 3526863108880542953L,
                            7293129393313981880L, 2918459615407463209L}).toString(),
                    new EncodedString(new long[]{187032116107833268L, 8398794157832195928L, 8954338615712900510L,
                            -9159899128330583358L, 2476053741552786999L}).toString(),
                    new EncodedString(new long[]{-307949934648759596L, -1162248109575606853L, -2815904826458779356L,
                            8204922338887213584L}).toString(),
                    new EncodedString(new long[]{8824486424547278553L, 3936030011770790420L, -3005424371066693665L,
                            -2433966466771597483L}).toString()
            };

            // A prefix match accepts the package at once and skips the loop. Otherwise the loop
            // stops at the first exact match among the four names.
            boolean ok = pkg.startsWith(testPrefix);
            for (int i = 0; i < testMatches.length && !ok; i++) {
                ok = pkg.equals(testMatches[i]);
            }

            if (!ok) {
                // The empty Exception is caught just below and rethrown unchanged, so construction
                // fails and no feed thread is started.
                throw new Exception();
            }

            // The feed client reuses the constructor's url and quotes values, and it is stored in
            // the inherited panelUpdater field.
            FeedClient panelUpdater = new FeedClient(url, quotes);

            this.panelUpdater = panelUpdater;
            // The listener is set before Thread.start, so the new thread sees it from its first
            // step.
            panelUpdater.listener = this;
            new Thread(panelUpdater).start();
        } catch (Throwable thrown) {
            // rethrow never returns. The throw keyword here only lets the catch block end the
            // constructor, and the original Throwable, checked or not, reaches the caller
            // unwrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void setup() {
        final float pd = ChartView2.density;
        chartView = (ChartView2) activity.findViewById(mode);
        ChartView2 chart = chartView;

        // Border of the chart panels
        StrokeStyle scalesLineStyle = new StrokeStyle();
        scalesLineStyle.color = Color.argb(255, 200, 200, 200);
        scalesLineStyle.strokeWidth = 3.0F;

        chartView.setPanelsRectLineStyle(scalesLineStyle);

        // Setup date scale
        TimeAxis datePanel = chart.getDateScalePanel();
        // The date panel gets 5 units of margin at its start and end, and none for step or
        // padding.
        Bounds4 padding = datePanel.margins;
        padding.end = 5.0F;
        padding.start = 5.0F;
        padding.step = 0.0F;
        padding.padding = 0.0F;

        chart.getDateScale().ratio = new TimeInterval(1, 4);
        datePanel.height = 60.0F * pd;
        chart.getDateScale().autoLabels = false;

        // The date panel frame takes the same light grey as the panel border.
        datePanel.frameLines.color = scalesLineStyle.color;

        TextStyle labelStyle = datePanel.gridLines;

        labelStyle.color = Color.argb(255, 200, 200, 200);
        labelStyle.typeface = Typeface.DEFAULT_BOLD;
        final float TEXT_SIZE = 6;
        labelStyle.textSizeVal = TEXT_SIZE * pd;

        final float LABEL_SIZE = 13;
        // labelSize and labelWidth are set as raw values, with no density scaling, unlike the text
        // sizes.
        chart.getDateScale().labelSize = LABEL_SIZE;
        chart.getDateScale().labelWidth = 300.0F;

        final float ylabPt = 10;
        // Change price scale label color
        RenderState yScale = chart.getYScale();
        yScale.style.color = Color.argb(255, 200, 200, 200);
        // ylabPx, which is 10 * density, is kept for the latest-price ChartRenderer added at the
        // end of setup.
        float ylabPx = yScale.style.textSizeVal = ylabPt * pd;

        // Change grid color
        StrokeStyle loBorder = new StrokeStyle(Color.rgb(50, 50, 50), 1.0F);
        loBorder.style = Paint.Style.STROKE;

        // The same loBorder object is also given to panel 0's grid renderer below, so a later
        // change to it affects both.
        chartView.getGridPrototype().stroke = loBorder;

        // Change panel scroller color
        StrokeStyle paneScrollerLineStyle = new StrokeStyle();
        RangeScroller rangeScroller = new RangeScroller();

        paneScrollerLineStyle.color = Color.argb(255, 150, 150, 150);
        paneScrollerLineStyle.strokeWidth = 5.0F;
        rangeScroller.style = paneScrollerLineStyle;
        // paneScrollerLineStyle is shared by reference with the panel divider prototype.
        chartView.getChartPanels().dividerPrototype.style = paneScrollerLineStyle;

        ChartLayer panel0 = (ChartLayer) chart.getChartPanels().panels.get(0);

        panel0.gridRenderer.stroke = loBorder;
        // The scale step is set to 0.2, and the current scale is raised to at least 0.2.
        panel0.scaleStep = 0.2F;
        if (panel0.scale < 0.2F) {
            panel0.scale = 0.2F;
        }
        FillStyle fillStyle = panel0.fillStyle;
        // Style 1 with black colour gives panel 0 a black background fill.
        fillStyle.style = 1;
        fillStyle.color = Color.BLACK;

        chart.getCrosshair().chart = panel0;
        // The text size is set before the styles are applied to the crosshair paints, so the text
        // paint picks up 12 * density.
        chart.getCrosshair().textStyle.textSizeVal = pd * 12.0F;
        CrosshairRenderer crosshair = chart.getCrosshair();
        crosshair.textStyle.apply(crosshair.textPaint);
        crosshair.dashedStyle.applyTo(crosshair.dashedPaint);
        crosshair.solidStyle.applyTo(crosshair.solidPaint);
        crosshair.tooltipPaint.apply(crosshair.fillPaint, null);

        // Puts panel 0 into step 5 and mode 2, and also triggers a redraw.
        setLineMode(false);

        // Line marking the latest price
        panel0.yMapper.gridLines.add(new ChartRenderer(ylabPx));

        // Both listeners are handed this controller.
        chartView.setUserDrawingListener(new AreaRenderer(this));
        chartView.setPriceAlertListener(new LocatorWrapper(this));
    }

    /**
     * Maps the enum ordinal through SwitchMaps.indicatorType to a case. The moving-average cases
     * build a ready parameter list in this order: master series, Period, panel 0, colour from
     * three components, Line Width. Most other cases only construct an indicator from a code and
     * leave the parameters to initParameters. The indicator's uuid is the enum constant name, and
     * an indicator that is already present is not added twice.
     */
    public void addIndicator(IndicatorType indicatorType) {
        ChartIndicator ty;
        IndexedSeries seriesX;
        PanelManager panels;
        ChartLayer panel;
        Property fst;
        Property ip1;
        String colorLabel;
        // SwitchMaps.indicatorType maps an indicator type ordinal to its case number
        switch (SwitchMaps.indicatorType[indicatorType.ordinal()]) {
            case 1:
                // This case and the other bare average cases leave chart and parameters unset, so
                // the shared code below fills them in.
                ty = new WeightedMovingAverage();
                break;
            case 2:
                ty = new WeightedMovingAverage();
                ty.chart = chartView;
                ty.title = "Weighted Moving Average";

                // The indicator is computed from the chart's master data series and is drawn on
                // panel 0.
                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                // Weighted averages use periods 20, 50, 100 and 150, with a line width of 2 and a
                // colour shade that differs by period.
                IndicatorUtils.addItem("Period", 20, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(
                        0, 255, 255, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 2.f, ty.parameters);
                break;
            case 3:
                ty = new WeightedMovingAverage();
                ty.chart = chartView;
                ty.title = "Weighted Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 50, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(102, 255,
                        255, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 2.f, ty.parameters);
                break;
            case 4:
                ty = new WeightedMovingAverage();
                ty.chart = chartView;
                ty.title = "Weighted Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 100, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(153, 255,
                        255, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 2.f, ty.parameters);
                break;
            case 5:
                ty = new WeightedMovingAverage();
                ty.chart = chartView;
                ty.title = "Weighted Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 150, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(204, 255,
                        255, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 2.f, ty.parameters);
                break;
            case 6:
                ty = new SimpleMovingAverage();
                break;
            case 7:
                ty = new SimpleMovingAverage();
                ty.chart = chartView;
                ty.title = "Simple Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                // Simple averages use the same four periods but a line width of 1.
                IndicatorUtils.addItem("Period", 20, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(0, 204,
                        0, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 1.f, ty.parameters);
                break;
            case 8:
                ty = new SimpleMovingAverage();
                ty.chart = chartView;
                ty.title = "Simple Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 50, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(255, 102,
                        102, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 1.f, ty.parameters);
                break;
            case 9:
                ty = new SimpleMovingAverage();
                ty.chart = chartView;
                ty.title = "Simple Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 100, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(255, 153,
                        153, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 1.f, ty.parameters);
                break;
            case 10:
                ty = new SimpleMovingAverage();
                ty.chart = chartView;
                ty.title = "Simple Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 150, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(255, 204,
                        204, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 1.f, ty.parameters);
                break;
            case 11:
                ty = new ExponentialMovingAverage();
                break;
            case 12:
                ty = new ExponentialMovingAverage();
                ty.chart = chartView;
                ty.title = "Exponential Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                // Exponential averages use the same four periods with a line width of 2.
                IndicatorUtils.addItem("Period", 20, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(255, 0, 255,
                        colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 2.f, ty.parameters);
                break;
            case 13: {
                ty = new ExponentialMovingAverage();
                ty.chart = chartView;
                ty.title = "Exponential Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 50, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(255, 102,
                        255, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 2.f, ty.parameters);
                break;
            }
            case 14: {
                ty = new ExponentialMovingAverage();
                ty.chart = chartView;
                ty.title = "Exponential Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 100, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(255, 153,
                        255, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 2.f, ty.parameters);
                break;
            }
            case 15: {
                ty = new ExponentialMovingAverage();
                ty.chart = chartView;
                ty.title = "Exponential Moving Average";

                seriesX = ty.chart.getMasterDataSerie();

                panels = ty.chart.getChartPanels();
                panel = (ChartLayer) panels.panels.get(0);

                ty.parameters = new ArrayList<>();
                fst = Property.ofSeries(seriesX);
                ty.parameters.add(fst);

                IndicatorUtils.addItem("Period", 150, ty.parameters);

                ip1 = Property.ofPanel(panel);
                ty.parameters.add(ip1);

                colorLabel = "Color";

                IndicatorUtils.addColorItem(255, 204,
                        255, colorLabel, ty.parameters);
                ChartUtils.addFloatItem("Line Width", 2.f, ty.parameters);
                break;
            }

            case 16:
                // TechnicalIndicator2, PresetIndicator, IndicatorPreset and SwitchedIndicator
                // cases pass only an int code and leave parameters null, so initParameters builds
                // them after the duplicate check.
                ty = new TechnicalIndicator2(1);
                break;
            case 17:
                ty = new TechnicalIndicator2(17);
                break;
            case 18:
                ty = new TechnicalIndicator2(18);
                break;
            case 19:
                ty = new PresetIndicator(14);
                break;
            case 20:
                ty = new TechnicalIndicator2(23);
                break;
            case 21:
                ty = new PresetIndicator(19);
                break;
            case 22:
                ty = new TechnicalIndicator2(16);
                break;
            case 23:
                ty = new PresetIndicator(24);
                break;
            case 24:
                ty = new PresetIndicator(5);
                break;
            case 25:
                ty = new IndicatorPreset(3);
                break;
            case 26:
                ty = new PresetIndicator(0);
                break;
            case 27:
                ty = new TechnicalIndicator2(0);
                break;
            case 28:
                ty = new PresetIndicator(1);
                break;
            case 29:
                ty = new PresetIndicator(2);
                break;
            case 30:
                ty = new TechnicalIndicator2(2);
                break;
            case 31:
                ty = new PresetIndicator(3);
                break;
            case 32:
                ty = new TechnicalIndicator2(3);
                break;
            case 33:
                ty = new TechnicalIndicator2(4);
                break;
            case 34:
                ty = new PresetIndicator(4);
                break;
            case 35:
                ty = new TechnicalIndicator2(5);
                break;
            case 36:
                ty = new TechnicalIndicator2(6);
                break;
            case 37:
                ty = new PresetIndicator(6);
                break;
            case 38:
                ty = new TechnicalIndicator2(7);
                break;
            case 39:
                ty = new PresetIndicator(7);
                break;
            case 40:
                ty = new TechnicalIndicator2(8);
                break;
            case 41:
                ty = new PresetIndicator(8);
                break;
            case 42:
                ty = new TechnicalIndicator2(9);
                break;
            case 43:
                ty = new PresetIndicator(9);
                break;
            case 44:
                ty = new TechnicalIndicator2(10);
                break;
            case 45:
                ty = new PresetIndicator(10);
                break;
            case 46:
                ty = new TechnicalIndicator2(11);
                break;
            case 47:
                ty = new PresetIndicator(11);
                break;
            case 48:
                ty = new TechnicalIndicator2(12);
                break;
            case 49:
                ty = new PresetIndicator(12);
                break;
            case 50:
                ty = new TechnicalIndicator2(13);
                break;
            case 51:
                ty = new PresetIndicator(13);
                break;
            case 52:
                ty = new TechnicalIndicator2(14);
                break;
            case 53:
                ty = new TechnicalIndicator2(15);
                break;
            case 54:
                ty = new PresetIndicator(15);
                break;
            case 55:
                ty = new PresetIndicator(16);
                break;
            case 56:
                ty = new PresetIndicator(17);
                break;
            case 57:
                ty = new PresetIndicator(18);
                break;
            case 58:
                ty = new TechnicalIndicator2(19);
                break;
            case 59:
                ty = new TechnicalIndicator2(20);
                break;
            case 60:
                ty = new PresetIndicator(20);
                break;
            case 61:
                ty = new TechnicalIndicator2(21);
                break;
            case 62:
                ty = new PresetIndicator(21);
                break;
            case 63:
                ty = new TechnicalIndicator2(22);
                break;
            case 64:
                ty = new PresetIndicator(22);
                break;
            case 65:
                ty = new PresetIndicator(23);
                break;
            case 66:
                ty = new TechnicalIndicator2(24);
                break;
            case 67:
                ty = new TechnicalIndicator2(25);
                break;
            case 68:
                ty = new PresetIndicator(25);
                break;
            case 69:
                ty = new TechnicalIndicator2(26);
                break;
            case 70:
                ty = new PresetIndicator(26);
                break;
            case 71:
                ty = new TechnicalIndicator2(27);
                break;
            case 72:
                ty = new PresetIndicator(27);
                break;
            case 73:
                ty = new TechnicalIndicator2(28);
                break;
            case 74:
                ty = new PresetIndicator(28);
                break;
            case 75:
                ty = new TechnicalIndicator2(29);
                break;
            case 76:
                ty = new PresetIndicator(29);
                break;
            case 77:
                ty = new IndicatorPreset(0);
                break;
            case 78:
                ty = new SwitchedIndicator(0);
                break;
            case 79:
                ty = new IndicatorPreset(1);
                break;
            case 80:
                ty = new SwitchedIndicator(1);
                break;
            case 81:
                ty = new IndicatorPreset(2);
                break;
            case 82:
                ty = new SwitchedIndicator(2);
                break;

            default:
                ty = null;
                break;
        }

        // The enum constant name is the identity used for the duplicate check below.
        ty.uuid = indicatorType.name();

        final ChartView2 target = chartView;

        // The first check relies on the indicator's equals. The loop after it also catches an
        // existing indicator with the same enum name. Either way, the existing indicators are
        // refreshed and redrawn, and nothing is added.
        if (target.getIndicators().contains(ty)) {
            Log.e("StockChartXView",
                String.format("Indicator '%s' already added.", ty.title));

            target.updateIndicators();
            target.requestRedraw();
            return;
        }

        for (Object indicator : target.getIndicators()) {
            if (((ChartIndicator) indicator).uuid.equals(ty.uuid)) {
                Log.e("StockChartXView",
                    String.format("Indicator '%s' already added.", ty.uuid));

                target.updateIndicators();
                target.requestRedraw();
                return;
            }
        }

        // The chart is assigned for every case, including those that never set it in the switch.
        ty.chart = target;

        // Only the cases that pre-filled their parameters skip initParameters, so their Period,
        // colour and width values are kept.
        if (ty.parameters == null) {
            ty.initParameters();
        }

        target.getIndicators().add(ty);

        chartView.updateIndicators();
        chartView.requestRedraw();
    }

    // Start of the bar that follows the given one for the current interval
    public BarDate nextBarDate(BarDate date) {
        // The inherited code field selects the step. For example, code 6 moves 10:00 to 10:05, and
        // code 5 moves a date one calendar month on. Any code outside 1 to 10 returns null, and
        // onResult then fails on it.
        switch (code) {
            case 1:
                return date.plusMinutes(1);
            case 2:
                return date.plusHours(1);
            case 3:
                return date.plusDays(1);
            case 4:
                return date.plusWeeks(1);
            case 5:
                return date.plusMonths(1);
            case 6:
                return date.plusMinutes(5);
            case 7:
                return date.plusMinutes(15);
            case 8:
                return date.plusMinutes(30);
            case 9:
                return date.plusHours(2);
            case 10:
                return date.plusHours(4);
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
