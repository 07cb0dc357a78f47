/*
 * Shows one page of GridItem cells in a settings grid. onCreate reads the topic list and a start
 * index from the arguments, computes the page size from row and column counts and snaps the start
 * down to a page boundary. onActivityCreated then waits for the grid's first layout, sizes its
 * columns and builds a SettingsGridAdapter from those values, so onCreate has to run first.
 */
package com.braridex.flipbeats.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.adapter.SettingsGridAdapter;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;

import java.util.ArrayList;

public class GridFragment extends Fragment {
    public int mFirstImage;
    public int mImageCount;
    public ArrayList<GridItem> mTopicList;

    public GridFragment() {
        this.mFirstImage = 0;
        // Placeholder until onCreate replaces it with the computed page size.
        this.mImageCount = -1;
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        final GridView gridView = (GridView) getView().findViewById(R.id.grid_view_settings);

        if (FlipBeatsGlobals.isBlackEditionActive) {
            gridView.setBackgroundColor(RootApplication.getAppContext().getResources().getColor(R.color.color_app_disable_color_dark));

        } else {
            gridView.setBackgroundColor(RootApplication.getAppContext().getResources().getColor(R.color.color_app_disable_color));
        }
        // The grid's width is not known until layout, so the adapter is created only after the
        // first layout pass has measured the grid.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                gridView.setColumnWidth(gridView.getWidth() / gridView.getNumColumns());
                gridView.setAdapter(new SettingsGridAdapter(GridFragment.this.getActivity(), GridFragment.this.mTopicList, GridFragment.this.mFirstImage, GridFragment.this.mImageCount));
                // Removing the listener makes this run once; otherwise every later layout pass
                // would build a new adapter.
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mTopicList = (ArrayList) arguments.getSerializable("topicList");
            this.mFirstImage = arguments.getInt("firstImage");
        }
        // Cells per page are the row count times the column count, and premium users get the
        // unlocked row count.
        this.mImageCount = (CommonUtils.isPremiumUser() ? getResources().getInteger(R.integer.num_rows_unlocked) : getResources().getInteger(R.integer.num_rows)) * getResources().getInteger(R.integer.num_cols);
        // Integer division rounds the start down to a page boundary; with 12 cells per page, a
        // firstImage of 17 becomes 17 / 12 * 12 = 12.
        this.mFirstImage = (this.mFirstImage / this.mImageCount) * this.mImageCount;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.settings_gridview, viewGroup, false);
    }
}
