package app.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

/**
 * Single chart layer: holds its series, markers and grid settings and maps values to screen points.
 */
public final class ChartLayer
{
    public boolean active;
    public float activeValue;

    public ChartView2 model = null;

    public final RectF plotRect = new RectF();

    public final RectF bounds = new RectF();

    public final RectF viewRect = new RectF();

    /**
     * Grid
     */
    public PlotSettings gridRenderer;
    /**
     * Y coordinate mapper
     */
    public YAxisRenderer yMapper = null;
    /**
     * Collection of series
     */
    public ArrayList seriesList = null;
    /**
     * Collection of markers
     */
    public ArrayList markers = null;

    public HorizontalLayoutGroup renderer = null;

    /**
     * Margins around the chart area
     */
    public Bounds4 margins = null;
    /**
     * Current horizontal scale
     */
    public float scale = 1f;
    /**
     * Horizontal scale step
     */
    public float scaleStep = 0.1f;
    /**
     * Fill style
     */
    public FillStyle fillStyle = null;
    /**
     * Layer mode
     */
    public int mode = 1;
    /**
     * Temporary work Paint object
     */
    public final Paint paint = new Paint();

    /**
     * Graph offset
     */
    public float offset = 0;

    /**
     * Item step
     */
    public int step = 1;

    public final float tapRadius = 10f;

    /**
     * Sets the model and, on first use, copies its fill style
     */
    public void setModel(ChartView2 model)
    {
        this.model = model;

        // The style is copied only while the layer has none, and later setModel calls keep it. The
        // copy is a new FillStyle with the source's style and color, so changing it leaves the
        // model's style untouched.
        if (model != null && fillStyle == null)
        {
            FillStyle source = ((ChartView2) model).getFillStyle();
            FillStyle fillStyle = new FillStyle(source.style);
            fillStyle.color = source.color;
            this.fillStyle = fillStyle;
        }
    }

    public ChartLayer(ChartView2 model, float xScale)
    {
        setModel(model);
        scale = xScale;
        // model must not be null here. setModel tolerates null, but this line dereferences it.
        gridRenderer = new PlotSettings(this.model.getGridPrototype());

        // local red stroked paint, 2px wide; it is not stored in a field
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2.0f);

        seriesList = new ArrayList<Object>();
        markers = new ArrayList<Object>();
        renderer = new HorizontalLayoutGroup(this);
        yMapper = new YAxisRenderer(this);

        margins = new Bounds4(10f, 0f, 20f);
        step = 1;
        mode = 1;
    }

    /**
     * Transform point value to screen point around specified bar index
     *
     * @param index bar index
     * @param value value to map to the y coordinate
     * @return a pooled point holding the screen coordinates
     */
    public PointF toScreenPoint(int index, float value)
    {
        ChartViewport v = model.getDateScale();
        // Bar x is firstX plus index bar widths: firstX 10, unitWidth 8 and index 3 give 34.
        double x = v.firstX + (index * v.unitWidth);
        float y = yMapper.toPixelY(value);

        // Reuses a pooled PointF when one is queued, otherwise allocates one and logs. Both
        // coordinates are overwritten, so stale values never leak out.
        Object o = model.getPointFObjectsPool().pool.poll();
        if (o == null)
        {
            Log.i("PointFPool", "Create new PointF");
            o = new PointF();
        }
        PointF p = (PointF) o;

        p.x = (float) x;
        p.y = y;

        return p;
    }

}
