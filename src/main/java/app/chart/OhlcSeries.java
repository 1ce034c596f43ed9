/*
 * Base renderer for price bars built from open, high, low and close series, or from one base
 * series when no OHLC data exists.
 */
package app.chart;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class OhlcSeries extends SeriesRenderer {
  public IndexedSeries openSeries;
  public IndexedSeries highSeries;
  public IndexedSeries lowSeries;
  public IndexedSeries closeSeries;
  public final IndexedSeries primary; // close series, or the base series when there is no OHLC data

  /**
   * Looks up the four series by the keys '.open', '.high', '.low' and '.close'; the close series
   * is both the rendered series and primary.
   */
  public OhlcSeries(Hashtable mathPrices) {
    super((IndexedSeries)mathPrices.get(".close"));
    IndexedSeries os = (IndexedSeries)mathPrices.get(".open");
    IndexedSeries hs = (IndexedSeries)mathPrices.get(".high");
    IndexedSeries ls = (IndexedSeries)mathPrices.get(".low");
    IndexedSeries cs = (IndexedSeries)mathPrices.get(".close");
    openSeries = os;
    highSeries = hs;
    lowSeries = ls;
    closeSeries = cs;
    primary = closeSeries;
  }

  /**
   * Leaves the four OHLC fields null, so getSeries returns only base while the rendered series is
   * closeSeries.
   */
  public OhlcSeries(IndexedSeries base,IndexedSeries closeSeries) {
    super(closeSeries);
    primary = base;
  }

  @Override
  public final ArrayList getSeries() {
    ArrayList ret = new ArrayList();
    if (openSeries != null) {
      ret.add(openSeries);
      ret.add(highSeries);
      ret.add(lowSeries);
      ret.add(closeSeries);
    } else
      ret.add(primary);
    return ret;
  }

  /**
   * Asks primary for its range over the rendered index window, passed as a start and a count:
   * minIndex 10 and maxIndex 19 give IntRange(10, 10).
   */
  @Override
  public MarkerState createPainter() {
    int siMin = series.minIndex;
    int siMax = series.maxIndex;
    return primary.computeRange(new IntRange(siMin, (siMax - siMin) + 1));
  }
}
