/*
 * Draws candlesticks over an inclusive index range from arrays already in canvas coordinates. Each
 * candle gets a high-low wick. Its body is filled in the trend color when open is below close;
 * otherwise it is filled with fillColor and outlined in the trend color. The trend color carries
 * over from one candle to the next, and the one shared Paint is reset for every shape.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class CandleRenderer implements Renderer
{
  public final Paint paint;
  public final int fillColor;
  public int upColor ;
  public int downColor;
  public CandleRenderer(int upColor, int downColor)
  {
    this.paint = new Paint() ;
    this.fillColor = Color.rgb(0, 21, 52);

    this.upColor = Color.rgb(151, 255, 254);
    this.downColor = Color.rgb(255, 63, 14);

    // The arguments replace the two default colors assigned just above.
    this.upColor = upColor ;
    this.downColor = downColor ;
  }

  @Override
  public final void drawArea(Canvas canvas, int c, int startIndex, int endIndex, int[] xs, int[] opens, int[] highs, int[] lows, int[] closes, LayoutSpec aLayout)
  {
    Paint p = this.paint;
    p.setAntiAlias(true);
    // The color starts as upColor. So if startIndex is above 0 and its close equals the previous
    // close, upColor is used.
    int upDownColor = this.upColor ;


    // c is subtracted from and added to xs[i], so every body and flat line is 2*c wide.
    for (int i = startIndex; i <= endIndex; i++){

      try {
      // a falling close takes upColor, a rising one downColor; an unchanged close keeps the last color
      if (i == 0) {
        if (opens[i] >= closes[i])
          upDownColor = this.upColor;
        else
          upDownColor = this.downColor;
      }
      else if (closes[i] < closes[(i - 1)]) {
        upDownColor = this.upColor;
      }
      else if (closes[i] > closes[(i - 1)]) {
        upDownColor = this.downColor;
      }
      p.setStyle(Paint.Style.STROKE);
      p.setColor(upDownColor);
      canvas.drawLine(xs[i], highs[i], xs[i], lows[i], p);

      if (opens[i] < closes[i]) {
        p.setStyle(Paint.Style.FILL);
        p.setColor(upDownColor);
        // For example, open 100 and close 120 give a rect filled in the trend color from y 100 to
        // y 120.
        canvas.drawRect(xs[i] - c, opens[i], xs[i] + c, closes[i], p);
      } else {
        p.setStyle(Paint.Style.FILL);
        p.setColor(this.fillColor);
        canvas.drawRect(xs[i] - c, closes[i], xs[i] + c, opens[i], p);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(upDownColor);
        // When open and close are equal, for example both 80, the body becomes a horizontal stroke
        // at y 80 from xs[i]-c to xs[i]+c.
        if (opens[i] == closes[i])
          canvas.drawLine(xs[i] - c, closes[i], xs[i] + c, opens[i], p);
        else
          canvas.drawRect(xs[i] - c, closes[i], xs[i] + c, opens[i], p);
      }
      } catch (Exception e) {
        // A failure on one candle, such as an index past an array, is printed, and the loop goes
        // on with the next candle.
        e.printStackTrace();
      }
    }
  }
}
