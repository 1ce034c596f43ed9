/*
 * Android view that fills and outlines plotArea, then hands the canvas to each overlay
 * ResultListener so overlays draw above that background. setPresenter stores the model and
 * rebuilds the overlay set: it gathers the items and markers of every ChartPanel in
 * presenter.series, then adds each non-null item of those models as an overlay. onDraw only reads
 * overlays, so overlays show up only after setPresenter has run. setChartView stores the
 * ChartOwner that onSizeChanged checks.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import host.ChartOwner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ChartView extends View {

    public int chartId;
    public int canvasId;

    /**
     * Both colors use the same value, so the outline matches the fill.
     */
    public final int backgroundColor = Color.rgb(0, 21, 52);
    public final int borderColor = Color.rgb(0, 21, 52);
    /**
     * getPlotArea returns this same instance, so a caller that changes it also changes the area
     * onDraw paints.
     */
    public final Rect plotArea = new Rect();

    public ChartModel presenter;
    public ChartOwner chartOwner;
    public final Rect defaultArea = new Rect(10, 10, 80, 50);
    public final ArrayList seriesList = new ArrayList();
    /**
     * A HashSet, so duplicate items are held once and overlays are drawn in no fixed order.
     */
    public final HashSet overlays = new HashSet();

    public ChartView(final Context context) {
        super(context);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // A fresh Paint per draw; the fill is drawn first, so the stroked outline of the same
        // rectangle lands on top of it.
        final Paint p = new Paint();
        p.setColor(backgroundColor);
        canvas.drawRect(plotArea.left, plotArea.top, plotArea.right, plotArea.bottom, p);
        p.setColor(borderColor);
        p.setStyle(Paint.Style.STROKE);
        canvas.drawRect(plotArea.left, plotArea.top, plotArea.right, plotArea.bottom, p);

        // Overlays are drawn after the background, so they appear over it.
        final Iterator it = overlays.iterator();

        while (it.hasNext()) {
            final ResultListener tool = (ResultListener) it.next();
            tool.onResult(canvas);
        }
        final Iterator it2 = seriesList.iterator();
        if (it2.hasNext()) {
            final BasePaint pc = (BasePaint) it2.next();
            pc.paint.setAntiAlias(true);
            getChartID();
            throw null;
        }
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any Exception raised here is caught and printed, so it does not leave onSizeChanged.
        try {
            if (chartOwner != null) {
                // Throws a NullPointerException that is caught and logged below.
                throw null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setAxis(YAxisRenderer axis) {

    }

    /**
     * @return the canvasId
     */
    public final int getCanvasID() {
        return canvasId;
    }

    /**
     * @return the chartId
     */
    public final int getChartID() {
        return chartId;
    }

    /**
     * @return the plotArea
     */
    public final Rect getPlotArea() {
        return plotArea;
    }

    /**
     * @return the presenter
     */
    public final ChartModel getPresenter() {
        return presenter;
    }

    public final void setChartView(final ChartOwner owner) {
        chartOwner = owner;
    }

    /**
     * presenter must be non-null, since its renderer and series fields are read right away.
     */
    public final void setPresenter(final ChartModel presenter) {
        this.presenter = presenter;
        overlays.clear();
        if (presenter.renderer != null && presenter.renderer.transform != null) {
            new IndicatorFactory();
        }

        // Items and markers of all panels go into one set, so a model listed in several panels is
        // visited once. Each element must be a SeriesModel, or the cast below fails.
        final HashSet set = new HashSet();
        final Iterator it = presenter.series.iterator();

        while (it.hasNext()) {
            ChartPanel pane = (ChartPanel) it.next();
            for (SeriesData data : (ArrayList<SeriesData>) pane.items) {
                set.add(data);
            }

            for (BaseSeriesModel baseSeries : (ArrayList<BaseSeriesModel>) pane.markers) {
                set.add(baseSeries);
            }
        }
        final Iterator it2 = set.iterator();

        while (it2.hasNext()) {
            final SeriesModel model = (SeriesModel) it2.next();
            final Iterator it3 = model.getItems().iterator();
            while (it3.hasNext()) {
                final ResultListener item = (ResultListener) it3.next();
                if (item != null) {
                    // overlays is cleared first, so only the current model's items are kept. The
                    // HashSet drops duplicates.
                    overlays.add(item);
                }
            }
        }
    }

    public final void setScrollBar(RangeScroller bar) {
    }
}
