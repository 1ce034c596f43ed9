/*
 * Contract for a model that lists its items and reads, defaults and sets values addressed by an
 * IntPair.
 */
package app.chart;

import java.util.ArrayList;

public abstract interface SeriesModel {
  public abstract ArrayList getItems();
  public abstract void setValue(IntPair seriesReference);
  public abstract double getDefault(IntPair seriesReference);
  public abstract double getValue(IntPair seriesReference);
}
