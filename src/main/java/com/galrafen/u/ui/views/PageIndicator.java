package com.galrafen.u.ui.views;

import android.support.v4.view.ViewPager;

/**
 * Base interface for a PageIndicator
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The view to bind.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The view to bind.
     * @param initialPosition The initial position in the viewpager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the users first swipes between pages.</p>
     *
     * @param item The new current page.
     */
    void setCurrentItem(int item);

    /**
     * Call this after the pager's adapter content changes, so the indicator matches the new page
     * count.
     */
    void notifyDataSetChanged();

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The wrapped page change listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
