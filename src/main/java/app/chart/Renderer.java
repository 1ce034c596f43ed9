package app.chart;

import android.graphics.Canvas;

/** Draws bars between two indexes from arrays of pixel positions into a layout. */
public interface Renderer {
    void drawArea(Canvas canvas, int scaling, int startIndex, int endIndex, int[] xPositions, int[] opens, int[] highs,
            int[] lows, int[] closes, LayoutSpec layout);
}
