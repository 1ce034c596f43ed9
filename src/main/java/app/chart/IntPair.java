/*
 * Mutable pair of int values x and y, both starting at 0.
 */
package app.chart;

public final class IntPair
{
  public int x = 0;
  public int y = 0;
}
