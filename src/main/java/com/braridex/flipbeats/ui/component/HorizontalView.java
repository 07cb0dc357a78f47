/*
 * Turns a ListAdapter into one horizontal row of child views inside a scroll view. The adapter's
 * observer calls fillRow on every change or invalidation, and fillRow clears the row and asks the
 * adapter for each view again. Views are never recycled: each rebuild creates all item views
 * fresh.
 */
package com.braridex.flipbeats.ui.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays out all views of its adapter side by side in one row that scrolls sideways, and rebuilds
 * the row whenever the adapter's data changes. The item views size themselves.
 */
public class HorizontalView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;

    /**
     * A single observer instance, so setAdapter can unregister exactly the one it registered.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching the old adapter first keeps its later changes from rebuilding this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Builds the row at once. A null adapter leaves it empty.
        fillRow();
    }

    private void fillRow() {
        // Clearing first stops a rebuild from appending duplicates after the old views.
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter to create a new view every time.
            row.addView(adapter.getView(i, null, row),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }
}
