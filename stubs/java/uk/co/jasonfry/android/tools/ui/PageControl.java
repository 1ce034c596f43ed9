// Stand-in for PageControl of the uk.co.jasonfry.android.tools.ui library (no registry serves it),
// written from its callers (DashboardActivity): a centred row of page indicator dots, the current
// page drawn with the active drawable and the others with the inactive one. A SwipeView sets the
// page count and the current page.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

public class PageControl extends View {
    private final ShapeDrawable activeDrawable = new ShapeDrawable(new OvalShape());
    private final ShapeDrawable inactiveDrawable = new ShapeDrawable(new OvalShape());
    private final int dotSize;
    private int pageCount;
    private int currentPage;

    public PageControl(Context context) {
        this(context, null);
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        activeDrawable.getPaint().setColor(Color.WHITE);
        inactiveDrawable.getPaint().setColor(Color.GRAY);
    }

    public ShapeDrawable getActiveDrawable() {
        return activeDrawable;
    }

    public ShapeDrawable getInactiveDrawable() {
        return inactiveDrawable;
    }

    void setPageCount(int count) {
        pageCount = count;
        requestLayout();
        invalidate();
    }

    void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    /** Dots and the gaps between them are dotSize wide. */
    private int rowWidth() {
        return Math.max(0, 2 * pageCount - 1) * dotSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = rowWidth() + getPaddingLeft() + getPaddingRight();
        int height = dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = (getWidth() - rowWidth()) / 2;
        int top = (getHeight() - dotSize) / 2;
        for (int i = 0; i < pageCount; i++) {
            ShapeDrawable dot = i == currentPage ? activeDrawable : inactiveDrawable;
            int x = left + 2 * i * dotSize;
            dot.setBounds(x, top, x + dotSize, top + dotSize);
            dot.draw(canvas);
        }
    }
}
