/*
 * Horizontal scroll view holding one LinearLayout of TextView tabs built from a ViewPager's
 * adapter. setViewPager installs the strip's own page listener on the pager and creates one tab
 * per page, and each listener is given the strip itself. The package-visible position, offset and
 * colour fields and the static scrollToChild are left open to those listener classes. onDraw
 * paints the indicator from currentPosition and currentPositionOffset, then an underline and
 * dividers. Only currentPosition is kept across saved instance state.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.tool.optimize.StyleableAttrs;

/**
 * Tab strip over a ViewPager: a text tab per page title, an indicator under the current tab that
 * follows the paging, an underline and dividers.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Gets every page event after the strip has handled it. */
    public ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * Null until setViewPager is called.
     */
    ViewPager pager;
    /**
     * Holds only the tab TextViews, in page order, so child i is the tab for page i.
     */
    LinearLayout tabsContainer;
    /**
     * The page the indicator starts from. onDraw and setViewPager use it as a child index.
     */
    int currentPosition = 0;
    /**
     * How far the pager has slid toward the next page, in the [0, 1) range ViewPager reports; 0
     * when settled.
     */
    float currentPositionOffset = 0f;
    int tabTextColor = 0xFF666666;
    /**
     * Colour of the selected tab's text, set from indicatorColor once attributes are read.
     */
    int selectedTabTextColor;

    /**
     * Number of tabs. It is 0 before setViewPager, which is why onDraw and scrollToChild return
     * early on 0.
     */
    private int tabCount;
    /**
     * The x last passed to scrollTo, so repeated callbacks with the same target do not scroll
     * again.
     */
    private int lastScrollX = 0;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * These sizes are pixels. The constructor first gives them dp or sp defaults, then lets layout
     * attributes override them.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    /**
     * 0 means no background resource; setViewPager skips setBackgroundResource in that case.
     */
    private int tabBackgroundResId;
    /**
     * When true, every tab gets zero width and weight 1 and the tabs split the strip evenly.
     */
    private boolean shouldExpand = false;
    private boolean textAllCaps = true;
    private int tabTextSize;

    /**
     * One fill paint draws both the indicator and the underline and is recoloured before each.
     */
    private Paint rectPaint;
    private Paint dividerPaint;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab container to the scroll view's width when the tabs are
        // narrower than it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default. This turns it on so the indicator, underline and
        // dividers are painted.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Inside this class, LayoutParams resolves to FrameLayout.LayoutParams through
        // HorizontalScrollView.
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // These defaults are passed below as fallbacks, so they apply whenever an attribute is
        // absent.
        indicatorHeight = DisplayUtil.dipToPx(context, 3);
        underlineHeight = DisplayUtil.dipToPx(context, 1);
        dividerPadding = DisplayUtil.dipToPx(context, 12);
        tabPadding = DisplayUtil.dipToPx(context, 24);
        scrollOffset = DisplayUtil.dipToPx(context, 52);
        tabTextSize = DisplayUtil.spToPx(context, 15);

        // Index order of StyleableAttrs.attrIdsPrimary: indicator colour, underline colour,
        // divider colour, indicator height, underline height, divider padding, tab padding
        // left/right, scroll offset, tab background, should expand, text all caps.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrIdsPrimary);
        indicatorColor = a.getColor(0, indicatorColor);
        underlineColor = a.getColor(1, underlineColor);
        dividerColor = a.getColor(2, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(4, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(5, dividerPadding);
        tabPadding = a.getDimensionPixelSize(6, tabPadding);
        scrollOffset = a.getDimensionPixelSize(7, scrollOffset);
        tabBackgroundResId = a.getResourceId(8, 0);
        shouldExpand = a.getBoolean(9, shouldExpand);
        textAllCaps = a.getBoolean(10, textAllCaps);
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        a.recycle();

        // Taken after the override, so the selected text always matches the final indicator
        // colour.
        selectedTabTextColor = indicatorColor;

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(DisplayUtil.dipToPx(context, 1));
    }

    /**
     * Takes over the pager's page listener (events go on to delegatePageListener) and builds a
     * tab per page title.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces whatever listener the pager already had. Other code receives page events
        // through delegatePageListener.
        pager.setOnPageChangeListener(new PagerPageChangeListener(this, (byte) 0));

        // Old tabs are removed first so a repeat call rebuilds the tabs instead of adding to them.
        tabsContainer.removeAllViews();
        // The pager must already have an adapter; the count fixes tabCount for drawing and
        // scrolling.
        tabCount = pager.getAdapter().getCount();
        currentPosition = pager.getCurrentItem();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            // Each click listener keeps its own tab index i.
            tab.setOnClickListener(new PagerTabClickListener(this, i));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            // Only the pager's current page starts in the selected colour.
            tab.setTextColor(i == currentPosition ? selectedTabTextColor : tabTextColor);
            tab.setAllCaps(textAllCaps);
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            }
            // Zero width with weight 1 shares the space equally when shouldExpand is set;
            // otherwise each tab wraps its text.
            tabsContainer.addView(tab, i, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Scrolls so the tab at position, moved by offset pixels, sits scrollOffset from the left
     * edge (the first tab at rest stays at 0); nothing is done if that is where it already is.
     */
    static void scrollToChild(PagerSlidingTabStrip strip, int position, int offset) {
        if (strip.tabCount == 0) {
            return;
        }
        // The target is the tab's left edge plus how far the page has slid. For example, a tab at
        // left 300 with offset 40 gives 340.
        int newScrollX = strip.tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // Subtracting scrollOffset keeps the tab that many pixels in from the left edge; for
            // example, 340 - 156 = 184. Only the first tab at rest is left exactly at its own
            // edge.
            newScrollX -= strip.scrollOffset;
        }
        // scrollTo is skipped when the target has not changed since the last call.
        if (newScrollX != strip.lastScrollX) {
            strip.lastScrollX = newScrollX;
            strip.scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount == 0) {
            return;
        }
        int height = getHeight();

        // The indicator slides between the current tab and the next by currentPositionOffset.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The indicator blends toward the next tab only while a swipe is under way and a next tab
        // exists; the last tab has none.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend. For example, a current left of 0, a next left of 200 and an offset of
            // 0.25 give 50.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // The indicator fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        rectPaint.setColor(underlineColor);
        // The underline spans the full tab container, which can be wider than the visible area
        // when the tabs scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider follows each tab except the last, inset dividerPadding from the top and
        // bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state and adds only currentPosition.
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        // Another layout pass is requested so the strip works from the restored position.
        requestLayout();
    }

    /**
     * The parcel holds the parent's state followed by one int. writeToParcel and the Parcel
     * constructor must keep that order.
     */
    static class SavedState extends View.BaseSavedState {
        int currentPosition;

        /**
         * Parcelable requires a public static CREATOR to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new PagerSavedStateCreator();

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The byte argument only sets this constructor apart from the other one and is never read.
         */
        SavedState(Parcel in, byte ignored) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }
}
