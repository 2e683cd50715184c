// Stand-in for HListView (it.sephiroth.android.library.widget, not served here): shows the header
// views and then one view per adapter item side by side in a horizontal row, rebuilt whenever
// the adapter's data changes. Positions count the headers first, as in Android's ListView.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AbsHListView {
    private final LinearLayout mRow;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mItemViews = new ArrayList<>();
    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    // One listener for all rows: the position is the row's index among the row's children.
    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mRow.indexOfChild(v);
            if (position >= 0) {
                performItemClick(v, position, getItemIdAtPosition(position));
            }
        }
    };

    public HListView(Context context) {
        super(context);
        mRow = createRow(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = createRow(context);
    }

    private LinearLayout createRow(Context context) {
        setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return row;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mItemViews.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        layoutItems();
    }

    public void addHeaderView(View v) {
        mHeaderViews.add(v);
        layoutItems();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    // A header position has no item; others are the adapter's items after the headers.
    @Override
    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(position - mHeaderViews.size());
    }

    public long getItemIdAtPosition(int position) {
        int index = position - mHeaderViews.size();
        return (mAdapter == null || index < 0 || index >= mAdapter.getCount())
                ? -1 : mAdapter.getItemId(index);
    }

    // Rebuilds the row, handing the adapter the previous view at each index to reuse.
    private void layoutItems() {
        mRow.removeAllViews();
        for (View header : mHeaderViews) {
            addRowView(header);
        }
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        boolean reuse = mAdapter != null && mAdapter.getViewTypeCount() == 1;
        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View convert = reuse && i < mItemViews.size() ? mItemViews.get(i) : null;
            View view = mAdapter.getView(i, convert, mRow);
            views.add(view);
            addRowView(view);
        }
        mItemViews.clear();
        mItemViews.addAll(views);
        updateEmptyStatus(mAdapter == null || mAdapter.isEmpty());
    }

    private void addRowView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        int width = p != null ? p.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = p != null ? p.height : ViewGroup.LayoutParams.MATCH_PARENT;
        // A view that handles its own clicks keeps them, as in Android's list.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(mItemClick);
        }
        mRow.addView(view, new LinearLayout.LayoutParams(width, height));
    }
}
