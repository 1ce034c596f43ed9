package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Small square handle drawn around a point
 */
public final class DragHandle
{
    /**
     * Handle border line style
     */
    public final StrokeStyle strokeStyle = new StrokeStyle();
    /**
     * Handle inner fill style
     */
    public final FillStyle fillStyle = new FillStyle(1);
    /**
     * Paint object used for drawing the handle
     */
    public final Paint handlePaint;

    /**
     * Initialize a new instance
     */
    public DragHandle()
    {
        fillStyle.color = Color.WHITE;

        handlePaint = new Paint();
    }

    /**
     * Draws a 12x12 handle centered at the point location
     *
     * @param p The point
     * @param c The canvas
     */
    public void drawHandle(PointF p, Canvas c)
    {
        c.save();

        // 12x12 square centered on the point
        RectF handleRect = new RectF(p.x - 6, p.y - 6, p.x - 6 + 12, p.y - 6 + 12);
        handleRect.sort();

        Paint pd = handlePaint;
        strokeStyle.applyTo(pd);
        // The shared paint is drawn first with the stroke style. The fill style then reconfigures
        // it and the square is drawn again, so the fill goes on top of the border.
        c.drawRect(handleRect, pd);

        FillStyle f = fillStyle;
        if (f != null)
        {
            f.apply(pd, handleRect);
        }
        // When fillStyle is null the square is drawn twice with the stroke paint.
        c.drawRect(handleRect, pd);
        c.restore();
    }
}
