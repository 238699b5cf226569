/*
 * Lays out every adapter view side by side from x = 0, each at its own width and at most the
 * list's height, and scrolls the row with View scrolling rather than by moving the children. A
 * GestureDetector turns drags into scrollBy and taps into performItemClick. scrollTo clamps every
 * scroll to the content width found in the last layout. Any change the adapter reports rebuilds
 * all children, so each change costs one getView per item.
 */
package my.panda.face.customlibs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every view of its adapter in one row, scrolls it sideways by dragging and reports a tap
 * on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int contentWidth;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event is what lets the detector receive the rest of
                // the gesture, so scrolls and taps get reported.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old position minus the new one, so a drag to the left is
                // positive and scrolls on to items further right.
                scrollBy((int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child bounds are in content coordinates, so the tap's x is shifted by the
                // scroll: with 144-pixel children and a scroll of 300, a tap at 50 becomes 350 and
                // falls in the third child, 288 to 432.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The child index is also the adapter position, because reload adds one child
                    // per item in order.
                    if (x >= child.getLeft() && x < child.getRight())
                        return performItemClick(child, i, adapter.getItemId(i));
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
        // The observer moves from the old adapter to the new one, so a replaced adapter no longer
        // triggers reloads here.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        reload();
    }

    private void reload() {
        // Children are added without a layout pass for each one; the single requestLayout
        // afterwards measures and places them all.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Nothing is selected in this list; the adapter marks the chosen item itself.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED width lets each child take the width of its own layout params instead of
        // being squeezed into the list's width.
        int childWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++)
            measureChild(getChildAt(i), childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(contentWidth, 0, contentWidth + child.getMeasuredWidth(), child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth();
        }
        // Applies the clamp again with the new content width, so a row that has shrunk does not
        // stay scrolled past its end.
        scrollTo(getScrollX(), 0);
    }

    /** Keeps the row within its ends. */
    @Override
    public void scrollTo(int x, int y) {
        // Content of 500 in a 320-wide view allows 0 to 180; content narrower than the view makes
        // the min negative, and max turns it into 0.
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
