/*
 * Draws one bar per index: a vertical stroke between the secondary and tertiary values, a left
 * tick at primary and a right tick at quaternary, placed by the date scale and the panel's y
 * mapper. The bar's paint depends on whether the quaternary value rose against the last earlier
 * value that differs. handleEvent hit-tests the same three segments. The constructor takes the
 * series from a Hashtable by key and sets both paints.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.Hashtable;

public final class OhlcBarRenderer extends ValueRangeIndicator
{
  /**
   * Applied to upPaint by initPaints, while highlightStyle, red at width 1, goes to downPaint.
   */
  public StrokeStyle tickStyle = StrokeStyle.createDefault();
  public StrokeStyle highlightStyle = new StrokeStyle(Color.RED, 1.0F);
  public final Paint upPaint = new Paint();
  public final Paint downPaint = new Paint();

  public final Path path = new Path();

  @Override
  public final void draw(Canvas canvas) {
    // A minIndex of Integer.MAX_VALUE means there is nothing to draw.
    if (this.series.minIndex == Integer.MAX_VALUE)
      return;
    IndexedSeries series = this.series;
    int startIndex = series.minIndex;
    int endIndex = series.maxIndex;

    ChartViewport axis = this.panel.model.getDateScale();
    YAxisRenderer yScale = this.panel.yMapper;

    // halfWidth is a quarter of unitWidth, so a unitWidth of 10 gives 2.5; a negative width clamps
    // to 0.
    float halfWidth = (float) Math.max(axis.unitWidth / 2.0, 0.0F) / 2.0F;

    int i = startIndex;
    while (i <= endIndex) {
      double h = axis.firstX;
      // For example, i 3, unitWidth 10 and firstX 5 give a centerX of 35.
      float centerX = (float)(i * axis.unitWidth + h);
      // x1 and x2 are raw primary and quaternary values; x3 to x6 are the pixel y of primary,
      // secondary, tertiary and quaternary.
      float x1 = this.primary.yAt(i);
      float x2 = this.quaternary.yAt(i);
      float x3 = yScale.toPixelY(x1);
      float x4 = yScale.toPixelY(this.secondary.yAt(i));
      float x5 = yScale.toPixelY(this.tertiary.yAt(i));
      float x6 = yScale.toPixelY(x2);
      boolean raised = false;
      if (i == 0)
      {
        if (x2 > this.primary.yAt(i))
          raised = true;
      } else {
        // Scans back past equal quaternary values to the first one that differs. For example, with
        // values 10, 12, 12, bar 2 compares 12 with 10 and is raised. If all earlier values are
        // equal, bar 0's primary decides, and long flat runs make this scan longer.
        for (int j = i - 1; j >= 0; j--) {
          if (this.quaternary.yAt(j) != x2) {
            if (!(x2 > this.quaternary.yAt(j))) break;
            raised = true;

            break;
          }
          if (j == 0) {
            if (x2 > this.primary.yAt(j)) {
              raised = true;
            }
          }
        }
      }
      Paint strokePaint = raised ? this.upPaint : this.downPaint;
      // The shared path is reset for every bar, so each drawPath draws exactly one bar.
      this.path.reset();
      // Below 1 pixel, meaning unitWidth under 4, only the vertical stroke is drawn.
      if (halfWidth < 1.0F) {
        this.path.moveTo(centerX, x4);
        this.path.lineTo(centerX, x5);
      } else {
        this.path.moveTo(centerX - halfWidth, x3);
        this.path.lineTo(centerX, x3);
        this.path.moveTo(centerX, x5);
        this.path.lineTo(centerX, x4);
        this.path.moveTo(centerX, x6);
        this.path.lineTo(centerX + halfWidth, x6);
      }
      canvas.drawPath(this.path, strokePaint);
      i++;
    }
  }

  @Override
  public final boolean handleEvent(TouchInput aInput)
  {
    IndexedSeries series = this.series;
    Object event = aInput.event;
    float x = ((MotionEvent)event).getX();
    float y = ((MotionEvent)event).getY();
    PointF location = new PointF(x, y);
    ChartViewport axis = this.panel.model.getDateScale();
    // indexAt returns Integer.MAX_VALUE when the touch is on no bar.
    int index = axis.indexAt(location.x, series); if (index == Integer.MAX_VALUE) {
      return false;
    }
    float high = this.secondary.yAt(index);
    float low = this.tertiary.yAt(index);
    YAxisRenderer yScale = this.panel.yMapper;
    float highpx = yScale.toPixelY(high);
    float lowpx = yScale.toPixelY(low);
    double h = axis.firstX;
    float center = (float)(index * axis.unitWidth + h);
    // The vertical stroke is tested first, then the left tick, then the right one. Ticks are
    // tested even when draw left them out for narrow bars.
    if (TechnicalIndicators.isNearSegment(location, new PointF(center, lowpx), new PointF(center, highpx))) {
      return true;
    }
    float halfWidth = Math.max((float)this.panel.model.getDateScale().unitWidth / 2.0F, 0.0F) / 2.0F;
    float openPx = yScale.toPixelY(this.primary.yAt(index));
    if (TechnicalIndicators.isNearSegment(location, new PointF(center - halfWidth, openPx), new PointF(center, openPx)))
    {
      return true;
    }
    float closePx = yScale.toPixelY(this.quaternary.yAt(index));
    if (TechnicalIndicators.isNearSegment(location, new PointF(center, closePx), new PointF(center + halfWidth, closePx)))
    {
      return true;
    }
    return false;
  }

  public OhlcBarRenderer(Hashtable o)
{
    // ".close" is passed for both the fourth and fifth series.
    super((IndexedSeries)o.get(".open"), (IndexedSeries)o.get(".high"), (IndexedSeries)o.get(".low"), (IndexedSeries)o.get(".close"), (IndexedSeries)o.get(".close"));
    initPaints();
}

  /**
   * Must run again after either style is replaced; a null style leaves its paint unchanged.
   */
  public final void initPaints() {
    if (this.tickStyle != null)
      this.tickStyle.applyTo(this.upPaint);
    if (this.highlightStyle != null)
      this.highlightStyle.applyTo(this.downPaint);
  }
}
