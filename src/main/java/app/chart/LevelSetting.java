/*
 * Bands indicator built from the given level count and a fixed second argument of 1.
 */
package app.chart;

public final class LevelSetting extends BandsIndicator
{
  public LevelSetting(int levelCount) {
    super(levelCount, 1);
  }

}
