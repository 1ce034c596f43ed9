/*
 * Mutable range holder: start, end and step come from the constructor, and padding is set to 5.
 */
package app.chart;

public final class Bounds4
{
  public float start;
  public float padding;
  public float end;
  public float step;

  public Bounds4(float aMin, float aMax, float aStep)
  {
    this.start = aMin;
    this.padding = 5.0F;
    this.end = aMax;
    this.step = aStep;
  }
}
