package com.lannevio.android.app.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import app.chart.WheelRecycler;
import app.wheel.BaseWheelAdapter;
import app.wheel.ItemRange;
import wheel.WheelScrollCallback;

/**
 * Vertical picker wheel. It shows visibleItems rows of its adapter around the current item,
 * scrolls by drag and fling, and snaps to the nearest item when it stops; then the scrolling
 * listeners are told. Rows that scroll out are kept in a WheelRecycler and reused.
 * setCurrentItem(index, true) scrolls there; before the wheel is laid out it moves at once.
 */
public class WheelView extends View {
    private static final int SCROLL_DURATION = 400;
    private static final int MIN_DELTA = 1;
    private static final int MSG_SCROLL = 0;
    private static final int MSG_JUSTIFY = 1;
    private static final int PADDING = 10;
    private static final int FRAME_DELAY = 10;
    private static final int[] SHADOW_COLORS = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    public boolean isCyclic;

    private int currentItem;
    private int visibleItems = 5;
    private int itemHeight;
    private int scrollingOffset;
    private boolean scrollingPerformed;
    private int firstItem;
    private int lastTouchedY;
    private int lastScrollY;

    private LinearLayout itemsLayout;
    private BaseWheelAdapter viewAdapter;
    private final WheelRecycler recycler = new WheelRecycler(this);
    private final List<WheelScrollCallback> scrollingListeners = new ArrayList<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint centerPaint = new Paint();
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MSG_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                nextMessage(MSG_SCROLL);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        centerPaint.setColor(0x30505050);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items is ignored (wrapped when cyclic). Animated, the wheel scrolls to
     * the item and the scrolling listeners are told when it stops.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemCount();
        if (index < 0 || index >= itemCount) {
            if (!isCyclic) {
                return;
            }
            while (index < 0) {
                index += itemCount;
            }
            index %= itemCount;
        }
        if (index == currentItem) {
            return;
        }
        if (animated && getItemHeight() > 0) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                int around = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (around < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? around : -around;
                }
            }
            startScroll(itemsToScroll * getItemHeight() - scrollingOffset, 0);
        } else {
            scrollingOffset = 0;
            currentItem = index;
            invalidate();
            if (animated) {
                notifyScrollFinished();
            }
        }
    }

    public BaseWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(BaseWheelAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
        requestLayout();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addScrollingListener(WheelScrollCallback listener) {
        scrollingListeners.add(listener);
    }

    private void notifyScrollFinished() {
        for (WheelScrollCallback listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollFinished();
        }
    }

    /** Drops the cached rows (clearCaches) or hands the shown rows back to the recycler. */
    private void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycler.itemViews = null;
            recycler.recycledViews = null;
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            recycler.recycleItems(itemsLayout, firstItem, new ItemRange(0, 0));
        }
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        return getHeight() / visibleItems;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        buildViewForMeasuring();
        int width = calculateLayoutWidth(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getMode(widthMeasureSpec));
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            View first = itemsLayout.getChildAt(0);
            if (first != null) {
                itemHeight = first.getMeasuredHeight();
            }
            height = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        itemsLayout.layout(0, 0, r - l - 2 * PADDING, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemCount() > 0) {
            if (rebuildItems()) {
                calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
                itemsLayout.layout(0, 0, getWidth() - 2 * PADDING, getHeight());
            }
            canvas.save();
            int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
            canvas.translate(PADDING, -top + scrollingOffset);
            itemsLayout.draw(canvas);
            canvas.restore();
            int center = getHeight() / 2;
            int half = (int) (getItemHeight() / 2 * 1.2);
            canvas.drawRect(0, center - half, getWidth(), center + half, centerPaint);
        }
        int shadowHeight = getHeight() / visibleItems;
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = (int) event.getY();
                scroller.forceFinished(true);
                animationHandler.removeMessages(MSG_SCROLL);
                animationHandler.removeMessages(MSG_JUSTIFY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int distanceY = (int) event.getY() - lastTouchedY;
                if (distanceY != 0) {
                    scrollingPerformed = true;
                    doScroll(distanceY);
                    lastTouchedY = (int) event.getY();
                }
                break;
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /** Moves the rows by delta pixels; whole items passed become the new current item. */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemCount();
        int fixPos = scrollingOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * itemHeight;
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    private void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLL_DURATION);
        nextMessage(MSG_SCROLL);
        scrollingPerformed = true;
    }

    /** Scrolls the remaining part of an item back to the centre line. */
    private void justify() {
        if (Math.abs(scrollingOffset) > MIN_DELTA) {
            startScroll(scrollingOffset, 0);
        }
        nextMessage(MSG_JUSTIFY);
    }

    private void finishScrolling() {
        scrollingOffset = 0;
        invalidate();
        if (scrollingPerformed) {
            scrollingPerformed = false;
            notifyScrollFinished();
        }
    }

    private void nextMessage(int what) {
        animationHandler.removeMessages(MSG_SCROLL);
        animationHandler.removeMessages(MSG_JUSTIFY);
        animationHandler.sendEmptyMessage(what);
    }

    private ItemRange getItemsRange() {
        int itemHeight = getItemHeight();
        int first = currentItem;
        int count = 1;
        while (count * itemHeight < getHeight()) {
            first--;
            count += 2;
        }
        if (scrollingOffset != 0) {
            if (scrollingOffset > 0) {
                first--;
            }
            count++;
            int emptyItems = scrollingOffset / itemHeight;
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemRange(first, count);
    }

    /** Brings the rows in itemsLayout to the range now visible; true when they changed. */
    private boolean rebuildItems() {
        boolean updated;
        ItemRange range = getItemsRange();
        if (itemsLayout != null) {
            int first = recycler.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }
        if (!updated) {
            updated = firstItem != range.first || itemsLayout.getChildCount() != range.count;
        }
        if (firstItem > range.first && firstItem <= range.first + range.count - 1) {
            for (int i = firstItem - 1; i >= range.first; i--) {
                if (!addViewItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.first;
        }
        int first = firstItem;
        for (int i = itemsLayout.getChildCount(); i < range.count; i++) {
            if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;
        return updated;
    }

    private void buildViewForMeasuring() {
        if (itemsLayout != null) {
            recycler.recycleItems(itemsLayout, firstItem, new ItemRange(0, 0));
        } else {
            createItemsLayout();
        }
        int addItems = visibleItems / 2;
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            if (addViewItem(i, true)) {
                firstItem = i;
            }
        }
    }

    private void createItemsLayout() {
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
    }

    private int calculateLayoutWidth(int widthSize, int mode) {
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();
        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Math.max(width + 2 * PADDING, getSuggestedMinimumWidth());
            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view == null) {
            return false;
        }
        if (first) {
            itemsLayout.addView(view, 0);
        } else {
            itemsLayout.addView(view);
        }
        return true;
    }

    private boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemCount() > 0
                && (isCyclic || index >= 0 && index < viewAdapter.getItemCount());
    }

    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemCount();
        if (!isValidItemIndex(index)) {
            return viewAdapter.getEmptyItem(cachedView(recycler.recycledViews), itemsLayout);
        }
        while (index < 0) {
            index += count;
        }
        return viewAdapter.getItemView(index % count, cachedView(recycler.itemViews), itemsLayout);
    }

    private static View cachedView(Object cache) {
        List<?> views = (List<?>) cache;
        if (views != null && !views.isEmpty()) {
            return (View) views.remove(0);
        }
        return null;
    }
}
