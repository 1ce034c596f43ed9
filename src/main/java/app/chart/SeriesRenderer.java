package app.chart;

import android.graphics.Canvas;

import java.util.ArrayList;

public abstract class SeriesRenderer {
  public IndexedSeries series = null;
  public ChartLayer panel = null;

  // composite renderers return their component series, others return null
  public ArrayList getSeries() { return null; }

  public SeriesRenderer(IndexedSeries series) { this.series = series; }

  // value range covered by the rendered data
  public abstract MarkerState createPainter();

  // polymorphic subclasses must implement rendering methods
  public abstract void draw(Canvas c);

  public boolean handleEvent(TouchInput event) {
    boolean handled = false;
    return handled;
  }

  // searches backwards from the start index first, then forwards up to the end index
  public final int firstValidIndex(IndexedSeries valueSeries) {
    // Integer.MAX_VALUE means no non-NaN value was found, or no rendering range is set.
    int ret = Integer.MAX_VALUE;
    int renderingStartIndex = series.minIndex;
    int endIndex = series.maxIndex;
    if (renderingStartIndex == Integer.MAX_VALUE) {
      return ret;
    }
    // NaN marks a missing value. Any valid index before the range wins, even one far from it.
    for (int i = renderingStartIndex - 1; i >= 0; i--) {
      if (!Float.isNaN(valueSeries.yAt(i))) {
        return i;
      }
    }
    for (int i = renderingStartIndex; i <= endIndex; i++) {
      if (!Float.isNaN(valueSeries.yAt(i))) {
        return i;
      }
    }
    return ret;

  }
}
