package com.lannevio.android.app.widget.pageswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewAnimator;

/**
 * Shows one of its child pages at a time. A horizontal fling over it slides to the next page
 * (leftwards) or the previous one (rightwards), stopping at the first and last page, and tells the
 * index-change listener the new page index.
 */
public class PageSlider extends ViewAnimator {

    public interface OnIndexChangeListener {
        void onIndexChanged(int index);
    }

    private final GestureDetector gestureDetector;
    private OnIndexChangeListener indexChangeListener;

    public PageSlider(Context context) {
        this(context, null);
    }

    public PageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int index = getDisplayedChild() + (velocityX < 0 ? 1 : -1);
                if (index < 0 || index >= getChildCount()) {
                    return false;
                }
                setDisplayedChild(index);
                if (indexChangeListener != null) {
                    indexChangeListener.onIndexChanged(index);
                }
                return true;
            }
        });
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        indexChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Takes the touches no page uses, so flings over empty parts are seen too. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
