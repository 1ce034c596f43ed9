/*
 * Abstract base for SeriesModel implementations that leaves all interface methods to subclasses.
 */
package app.chart;

import java.util.ArrayList;

public abstract class BaseSeriesModel implements SeriesModel {
   public BaseSeriesModel() {
      new ArrayList();
   }
}
