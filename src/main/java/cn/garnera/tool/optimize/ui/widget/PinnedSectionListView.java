/*
 * ListView that draws one extra copy of the current section header over its top edge; the copy is
 * not a child view. The constructor installs a scroll listener given this list, and setAdapter
 * registers a data set observer given this list. recreatePinnedSection and ensurePinnedSection are
 * the package-visible entry points left to those helpers. The copy is built from the adapter,
 * measured to the list's inner width and painted in dispatchDraw, shifted up by translateY.
 * dispatchTouchEvent sends taps on the copy to it and hands drags to the list.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps a copy of the current section header pinned at its top; the next header
 * pushes it up. Its adapter must be a SelectableAdapter, which names the header view types.
 */
public class PinnedSectionListView extends ListView {

    /** The scroll listener set from outside; the list's own listener calls it first. */
    AbsListView.OnScrollListener delegateOnScrollListener;

    /**
     * A single observer instance, so setAdapter can unregister it from the old adapter.
     */
    private final PinnedSectionDataObserver dataObserver = new PinnedSectionDataObserver(this);

    /** The pinned copy and its adapter position, or null and -1. */
    private View pinnedView;
    private int pinnedPosition = -1;

    /** The last pinned copy, handed back to the adapter as convertView. */
    private View recycledView;

    /** 0, or negative while the next header pushes the pinned one up. */
    private int translateY;

    /**
     * A copy of a DOWN event that landed on the pinned copy, held until the gesture becomes a
     * click or a drag; null otherwise.
     */
    private MotionEvent downEvent;
    /**
     * How far in pixels a finger may move before the held touch counts as a drag.
     */
    private final int touchSlop;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // super is called here because the overridden setOnScrollListener only stores a delegate,
        // which keeps the list's own listener installed.
        super.setOnScrollListener(new PinnedSectionScrollListener(this));
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnScrollListener(new PinnedSectionScrollListener(this));
    }

    /**
     * A HeaderViewListAdapter, as used when header or footer views are added, is unwrapped first.
     * Any other adapter must be a SelectableAdapter, or the cast throws ClassCastException.
     */
    static boolean isItemViewTypePinned(ListAdapter adapter, int viewType) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((SelectableAdapter) adapter).isSelectable(viewType);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Outside listeners are stored, not installed, so the internal listener stays the one the
        // list calls.
        delegateOnScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes reach this list.
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // The copy was built by the old adapter, so it is dropped before the new adapter is set.
        destroyPinnedSection();
        super.setAdapter(adapter);
    }

    /**
     * Nearest header at or above fromPosition, -1 if none.
     */
    int findCurrentSectionPosition(int fromPosition) {
        ListAdapter adapter = getAdapter();
        // The scan starts at the last valid row when fromPosition is past the end; for example, 10
        // with a count of 6 starts at 5. With a count of 0 it starts at -1 and the loop does not
        // run.
        for (int position = Math.min(fromPosition, adapter.getCount() - 1); position >= 0; position--) {
            if (isItemViewTypePinned(adapter, adapter.getItemViewType(position))) {
                return position;
            }
        }
        return -1;
    }

    void recreatePinnedSection() {
        destroyPinnedSection();
        ListAdapter adapter = getAdapter();
        // With no adapter or no rows nothing stays pinned, because destroyPinnedSection has
        // already run.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int sectionPosition = findCurrentSectionPosition(first);
        if (sectionPosition > -1) {
            // The visible count comes from the first and last visible positions; for example, 4 to
            // 9 gives 6.
            ensurePinnedSection(sectionPosition, first, getLastVisiblePosition() - first + 1);
        }
    }

    /**
     * The view is kept in recycledView so the next createPinnedSection can hand it to the adapter.
     * With nothing pinned, this does nothing.
     */
    void destroyPinnedSection() {
        if (pinnedView != null) {
            recycledView = pinnedView;
            pinnedView = null;
            pinnedPosition = -1;
        }
    }

    void ensurePinnedSection(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
        // With fewer than two rows visible, nothing is pinned.
        if (visibleItemCount < 2) {
            destroyPinnedSection();
            return;
        }
        // A copy of a different header is dropped and rebuilt; a copy of the same header is
        // reused.
        if (pinnedView != null && pinnedPosition != sectionPosition) {
            destroyPinnedSection();
        }
        if (pinnedView == null) {
            createPinnedSection(sectionPosition);
        }

        // The first header below the pinned one that is on screen pushes it up once they touch.
        translateY = 0;
        ListAdapter adapter = getAdapter();
        // The scan stops at the last visible row or at the adapter's end, whichever comes first.
        int end = Math.min(firstVisibleItem + visibleItemCount, adapter.getCount());
        // The scan starts below the pinned header and never above the first visible row.
        for (int position = Math.max(sectionPosition + 1, firstVisibleItem); position < end; position++) {
            if (isItemViewTypePinned(adapter, adapter.getItemViewType(position))) {
                // List children start at the first visible position, so the child index is
                // position minus firstVisibleItem.
                View next = getChildAt(position - firstVisibleItem);
                if (next != null) {
                    int bottom = pinnedView.getHeight() + getPaddingTop();
                    // The value is negative only when the next header's top is above the copy's
                    // bottom. For example, a top of 40 against a bottom of 60 gives -20; otherwise
                    // it is 0.
                    translateY = Math.min(0, next.getTop() - bottom);
                }
                // Only the nearest header matters, so the scan ends at the first one found even
                // when its child view is missing.
                break;
            }
        }
        // The list is invalidated so dispatchDraw repaints with the new translateY.
        invalidate();
    }

    private void createPinnedSection(int position) {
        // recycledView is offered as the convertView and then released, so each kept view is
        // reused at most once.
        View view = getAdapter().getView(position, recycledView, this);
        recycledView = null;
        // Not a child, so it gets the layout params the list would give it; a TextView
        // rebinding text needs them.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(generateDefaultLayoutParams());
        }
        // An exact inner width with an unspecified height lets the header take its natural height
        // at the list's content width.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // The copy is laid out at 0,0; dispatchDraw moves the canvas to place it.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A pinned copy measured for another width is rebuilt.
        if (pinnedView != null && pinnedView.getWidth() != r - l - getPaddingLeft() - getPaddingRight()) {
            // Posted, so the work runs after this layout pass finishes rather than inside it.
            post(new PinnedSectionRunnable(this));
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Posted, so the work runs after the restore call has returned.
        post(new PinnedSectionRunnable(this));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // translateY is 0 or negative, so a pushed copy slides up past the top padding.
            canvas.translate(getPaddingLeft(), getPaddingTop() + translateY);
            // The canvas is clipped to the copy's measured size, so it draws nothing outside its
            // own bounds.
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * A tap on the pinned copy clicks it; a drag that starts there scrolls the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The hit test uses where the copy is drawn, including translateY. For example, padding 0,
        // translateY -20 and height 60 cover y from -20 up to 40.
        if (action == MotionEvent.ACTION_DOWN && pinnedView != null
                && ev.getY() >= getPaddingTop() + translateY
                && ev.getY() < getPaddingTop() + translateY + pinnedView.getHeight()) {
            // The framework recycles ev after dispatch, so a copy is kept for a possible replay.
            downEvent = MotionEvent.obtain(ev);
            // Returning true without calling super keeps the list from seeing this DOWN for now.
            return true;
        }
        // Gestures that did not start on the copy go to the list unchanged.
        if (downEvent == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP) {
            if (pinnedView != null) {
                // A tap that never moved past touchSlop clicks the copy. The copy may have been
                // dropped during the gesture, so it is checked for null.
                pinnedView.performClick();
            }
            clearDownEvent();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            clearDownEvent();
        } else if (action == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downEvent.getY()) > touchSlop) {
            // The held DOWN is replayed first and then the current MOVE, so the list starts a
            // scroll as if it had seen the whole gesture.
            super.dispatchTouchEvent(downEvent);
            super.dispatchTouchEvent(ev);
            clearDownEvent();
        }
        // While a DOWN is held, moves within the slop and all other events are consumed here.
        return true;
    }

    private void clearDownEvent() {
        // The held copy goes back to the MotionEvent pool, and the field is cleared so it is not
        // used again.
        downEvent.recycle();
        downEvent = null;
    }
}
