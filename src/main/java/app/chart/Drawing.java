/*
 * Base for drawings placed on a chart panel. It converts screen points into chart points and keeps
 * the view's selectedDrawing in step with each drawing's dragging flag. On detach it clears the
 * view's user drawing and tells the controller's refresh listener that drawing has finished. Both
 * constructors set magnetizeKind to 2, so points map through the date scale and the panel's y
 * mapper.
 */
package app.chart;

import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import java.util.Objects;

public abstract class Drawing extends ChartOverlay
{
  public final Paint paint = new Paint();
  public StrokeStyle strokeStyle;
  public int anchors = 1;
  public final int magnetizeKind;

  /**
   * Returns null when mapping throws or the kind is unknown. A null chart panel throws from
   * requireNonNull.
   */
  public final PointMapper getMagnetizedPoint(PointF aPointOnScreen)
  {
    PointMapper result = null;
    switch (magnetizeKind)
    {
    case 1:
      result = new FixedPointMapper(aPointOnScreen.x, aPointOnScreen.y);
      break;
    case 2:
      ChartLayer parent = chart;
      Objects.requireNonNull(parent);
      try {
        result = new DatePointMapper(parent.model.getDateScale().getValueAtX(aPointOnScreen.x), parent.yMapper.pixelToValue(aPointOnScreen.y));
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    default:
      Log.e("SCXDrawing:[getPointAtLoction]", "Unknown magnetize kind.");
    }
    return result;
  }

  public final boolean isActive()
  {
    // Reads the inherited dragging and selected flags; setSelected writes only dragging.
    return this.dragging && !selected;
  }

  public final void detach()
  {
    // The listener is notified even when this drawing is not the view's user drawing. The cast
    // needs an AreaRenderer whose value is a StockChartController.
    ChartView2 parent = chart.model;
    if (this == parent.getUserDrawing())
      parent.setUserDrawing(null);
    if (parent.userDrawingListener != null)
    {
      RefreshListener listener = ((StockChartController)((AreaRenderer)parent.userDrawingListener).value).refreshListener;
      if (listener != null)
        listener.drawingFinished();
    }
  }

  /**
   * Selecting B while A is selected: the first pass makes B the selection, and the second pass
   * clears A's dragging, sees B selected and stops. Deselecting a drawing that is not the
   * selection only clears its own dragging.
   */
  public final void setSelected(boolean aSelect)
  {
    boolean selectionFireEvent;
    Drawing lastSelectedDrawing;

    for (Drawing item = this; ; item = lastSelectedDrawing) {
      item.dragging = aSelect;
      ChartView2 parent = item.chart.model;
      lastSelectedDrawing = parent.selectedDrawing;

      if (lastSelectedDrawing != null ?
          (lastSelectedDrawing == item) || aSelect : aSelect) {
        selectionFireEvent = true;
      } else {
        selectionFireEvent = false;
      }
      if (!selectionFireEvent) {
        break;
      }
      if (!aSelect)
        item = null;
      parent.selectedDrawing = item;
      if (item == lastSelectedDrawing || lastSelectedDrawing == null)
        break;

      // the previously selected drawing is deselected in the next pass
      aSelect = false;
    }
  }

  @Override
  public final void redraw()
  {
    // The view is told to reuse its cached frame before the inherited redraw runs.
    this.chart.model.useCachedFrame = true ;
    super.redraw();
  }

  public Drawing()
  {
    this.magnetizeKind = 2;
  }

  public Drawing(ChartLayer chartPanel)
  {
    this();
    this.chart = chartPanel;
  }
}
