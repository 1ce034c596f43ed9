// Stand-in for SwipeView of the uk.co.jasonfry.android.tools.ui library (no registry serves it),
// written from its callers (DashboardActivity): a horizontal pager. Its child views (from the
// layout or addView) become pages as wide as the view; a swipe snaps to the nearest page, a fling
// moves one page, and the PageControl given to setPageControl shows the page count and the
// current page.
package uk.co.jasonfry.android.tools.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SwipeView extends HorizontalScrollView {
    private final LinearLayout pages;
    private PageControl pageControl;
    private int currentPage;
    private boolean flung;
    private ObjectAnimator pageAnimator;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(pages, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPageControl(PageControl pageControl) {
        this.pageControl = pageControl;
        pageControl.setPageCount(pages.getChildCount());
        pageControl.setCurrentPage(currentPage);
    }

    @Override
    public void addView(View child) {
        addView(child, -1);
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, null);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    /** Adds a page; its width is set to the view's width when measured. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        pages.addView(child, index, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        if (pageControl != null) {
            pageControl.setPageCount(pages.getChildCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo(currentPage * w, 0);
    }

    /** A new touch stops the page animation. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && pageAnimator != null) {
            pageAnimator.cancel();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return super.onTouchEvent(ev);
        }
        flung = false;
        boolean handled = super.onTouchEvent(ev);
        if (!flung && getWidth() > 0) {
            scrollToPage(Math.round((float) getScrollX() / getWidth()));
        }
        return handled;
    }

    /** A fling moves one page in its direction instead of scrolling freely. */
    @Override
    public void fling(int velocityX) {
        flung = true;
        scrollToPage(velocityX > 0 ? currentPage + 1 : currentPage - 1);
    }

    private void scrollToPage(int page) {
        currentPage = Math.max(0, Math.min(page, pages.getChildCount() - 1));
        pageAnimator = ObjectAnimator.ofInt(this, "scrollX", currentPage * getWidth()).setDuration(250);
        pageAnimator.start();
        if (pageControl != null) {
            pageControl.setCurrentPage(currentPage);
        }
    }
}
