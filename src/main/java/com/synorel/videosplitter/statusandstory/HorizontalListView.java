/*
 * A sideways-scrolling AdapterView that builds one child per adapter item and places the children
 * in a row. fill rebuilds every child whenever the adapter is set or reports a change. Drags from
 * the gesture detector move scrollOffset and request a new layout. onLayout then measures the
 * children, clamps the offset and positions them. A tap is matched to a child by its x range and
 * reported through performItemClick.
 */
package com.synorel.videosplitter.statusandstory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows an adapter's items side by side in one row that scrolls sideways; a tap on an item goes to
 * the OnItemClickListener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * The row's shift to the left in pixels. Scroll gestures may push it out of range; onLayout
     * pulls it back.
     */
    private int scrollOffset;
    private final GestureDetector gestureDetector;
    /**
     * Any data change rebuilds all children from scratch.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to receive the scroll and tap
                // events of the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content moves left.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A child's index equals its adapter position, because fill adds exactly one child
                // per item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null. A change in the old adapter no longer reaches this
        // view once it is unregistered.
        adapter.registerDataSetObserver(observer);
        // A new data set starts scrolled to its first item.
        scrollOffset = 0;
        fill();
    }

    private void fill() {
        // Every item view is rebuilt with no recycling (convertView is always null), so the cost
        // grows with getCount.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained, so each item takes its natural width; height is forced to
            // the row's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            total += child.getMeasuredWidth();
        }
        // The row scrolls no further than its last item.
        scrollOffset = Math.max(0, Math.min(scrollOffset, total - (right - left)));
        // For example, 900 px of items in a 480 px row keeps the offset within 0..420. If the
        // items are narrower than the row, the upper bound is negative and the offset becomes 0.
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, whose callbacks decide scrolling and taps.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public View getSelectedView() {
        // No item is ever selected.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
