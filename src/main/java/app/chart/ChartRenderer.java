/*
 * Holds drawing state for one chart: paints, paths, a value-axis text style, a number format and
 * scale fields. The constructor builds a dashed gray grid paint whose dash length scales with
 * ChartView2.density. drawPath paints a path twice on a vertically shifted canvas: first with
 * fillPaint as it stands, then filled in lineColor.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.DecimalFormat;

public final class ChartRenderer
{
    public final TextStyle valueAxis;
    public final int lineColor;
    public final DecimalFormat priceFormat;
    public final Paint fillPaint;
    public final Paint gridPaint;
    public final Paint linePaint;
    public final StrokeStyle gridStyle;
    public final boolean visible;
    public Path fillPath;
    public Path linePath;
    public float offset;
    public float scaleMax;
    public float scaleMin;
    public float scaleStep;
    public float zoom;
    
    public ChartRenderer(float textSize)
    {
        this.gridStyle = new StrokeStyle(Color.BLUE, 1F);
        this.valueAxis = new TextStyle();
        this.zoom = 0F;
        // The caller's text size goes into the value-axis style, and the zoom starts at zero.
        this.valueAxis.textSizeVal = textSize;
        // -1 as an ARGB int is opaque white, the colour drawPath uses for its second pass.
        this.lineColor = -1;
        this.visible = true;
        this.linePath = null;
        this.fillPath = null;
        this.priceFormat = new DecimalFormat();
        this.linePaint = new Paint();
        this.fillPaint = new Paint();
        StrokeStyle dashStyle = new StrokeStyle(Color.GRAY, 2F);
        // Both dash entries equal 8 times the screen density, so a density of 2 gives 16 for each.
        float width = 8F * ChartView2.density;
        ValueBuffer dash = new ValueBuffer(new float[]{width, width}, 0F);
        dashStyle.setDash(dash);
        this.gridPaint = new Paint();
        dashStyle.applyTo(this.gridPaint);
    }
    
    public final void drawPath(Path path, Canvas canvas, float offset)
    {
        // The save/restore pair keeps the vertical translation from affecting later draws on the
        // same canvas.
        canvas.save();
        canvas.translate(0F, offset);
        Paint paint = this.fillPaint;
        canvas.drawPath(path, paint);
        // The style and colour set here stay on the shared fillPaint, so any later drawPath starts
        // its first pass already filled in lineColor.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.lineColor);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
