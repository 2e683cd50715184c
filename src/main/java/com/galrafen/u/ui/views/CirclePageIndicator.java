/*
 * Draws a dot for each page of a ViewPager, in a row or a column, and moves a filled dot with the
 * pager. setViewPager registers the view as the pager's page change listener. onPageScrolled
 * records the page and offset, onPageSelected sets the page when the pager is idle or snap is on,
 * and onPageScrollStateChanged records the state. Each of these then forwards the event to the
 * optional listener. onMeasure sizes the view to fit the dots plus padding. onDraw lays them out
 * along the orientation, optionally centered, and draws each page dot and outline before the fill
 * dot on top.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galrafen.u.R;

/**
 * Draws one dot a page of a ViewPager, the current page's dot filled. Styled by the
 * CirclePageIndicator attributes, with the default_circle_indicator_* resources as defaults.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private int mOrientation;
    private boolean mCentered;
    private boolean mSnap;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Together with mPageOffset it places the fill dot between pages while scrolling; mSnapPage
     * holds only whole pages and is used when snap is on.
     */
    private int mCurrentPage;
    private int mSnapPage;
    private float mPageOffset;
    private int mScrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator,
                defStyle, 0);
        mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
                res.getBoolean(R.bool.default_circle_indicator_centered));
        mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
                res.getBoolean(R.bool.default_circle_indicator_snap));
        // Compared with LinearLayout.HORIZONTAL, and any other value draws a vertical column.
        mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
                res.getInteger(R.integer.default_circle_indicator_orientation));
        mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius,
                res.getDimension(R.dimen.default_circle_indicator_radius));
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
                res.getColor(R.color.default_circle_indicator_page_color)));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
                res.getColor(R.color.default_circle_indicator_stroke_color)));
        mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
                res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
                res.getColor(R.color.default_circle_indicator_fill_color)));
        a.recycle();
    }

    protected int getCount() {
        // Zero without a pager or adapter, so onDraw draws nothing and onMeasure gives a length of
        // zero.
        return mViewPager != null && mViewPager.getAdapter() != null
                ? mViewPager.getAdapter().getCount() : 0;
    }

    /**
     * Whether the dots are drawn for this page and scroll offset; subclasses hide them.
     */
    protected boolean showIndicator(int currentPage, float pageOffset) {
        return true;
    }

    private boolean isHorizontal() {
        return mOrientation == LinearLayout.HORIZONTAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0 || !showIndicator(mCurrentPage, mPageOffset)) {
            return;
        }
        boolean horizontal = isHorizontal();
        int length = horizontal ? getWidth() : getHeight();
        int padStart = horizontal ? getPaddingLeft() : getPaddingTop();
        int padEnd = horizontal ? getPaddingRight() : getPaddingBottom();
        // Dots are 2 radii wide with one radius between them.
        float step = mRadius * 3;
        float first = padStart + mRadius;
        if (mCentered) {
            // Shifts the dots by half the space left after their span of count * step - radius.
            // With radius 4, three dots span 32, so in a 100-pixel length with no padding first
            // moves from 4 to 38.
            first += (length - padStart - padEnd - (count * step - mRadius)) / 2f;
        }
        // On the cross axis the dots sit one radius inside the top or left padding and are not
        // centered in any extra space.
        float across = (horizontal ? getPaddingTop() : getPaddingLeft()) + mRadius;

        float strokeWidth = mPaintStroke.getStrokeWidth();
        // The stroke is centered on mRadius, so the page dot shrinks by half the stroke width to
        // end at the outline's inner edge.
        float pageRadius = strokeWidth > 0 ? mRadius - strokeWidth / 2f : mRadius;
        for (int i = 0; i < count; i++) {
            float along = first + i * step;
            float x = horizontal ? along : across;
            float y = horizontal ? across : along;
            // A fully transparent page color skips the page dot.
            if (mPaintPage.getAlpha() > 0) {
                canvas.drawCircle(x, y, pageRadius, mPaintPage);
            }
            // The outline is drawn only when the stroke width is positive.
            if (pageRadius != mRadius) {
                canvas.drawCircle(x, y, mRadius, mPaintStroke);
            }
        }

        // Page 1 with offset 0.5 and step 12 puts the fill at first + 18, halfway between dots 1
        // and 2. In snap mode the offset is ignored and mSnapPage is used.
        float along = first + (mSnap ? mSnapPage : mCurrentPage + mPageOffset) * step;
        canvas.drawCircle(horizontal ? along : across, horizontal ? across : along, mRadius,
                mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Matches the span in onDraw, plus one pixel for the truncation: radius 4 and five dots
        // give 5 * 12 - 4 + 1 = 57.
        int along = count > 0 ? (int) (count * 3 * mRadius - mRadius) + 1 : 0;
        int across = (int) (2 * mRadius) + 1;
        int width = getPaddingLeft() + getPaddingRight() + (isHorizontal() ? along : across);
        int height = getPaddingTop() + getPaddingBottom() + (isHorizontal() ? across : along);
        // resolveSize keeps the wanted size unless the measure spec limits it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Setting the same pager again returns early, so the listener is not added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager loses this listener, so it stops moving the dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // mViewPager is used directly, so setViewPager must have been called first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        mSnapPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Replaces any earlier listener, which gets each event after the indicator has updated.
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging, onPageScrolled moves the dot; snap mode jumps at selection.
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept for onPageSelected, which moves the dot itself only while the pager is idle.
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
