/*
 * Shows a grid of the latest albums or latest artists, chosen by gridType, for picking songs to
 * add to a playlist. onCreateView inflates the layout, and initComponents finds the GridView and
 * gets the shared ImageLoader. loadData then has setDataAdapter fetch the matching list from
 * dataManager, build a GridViewAdapter, and attach it to the grid behind a swing-in animation
 * adapter. refreshData lets callers redraw the grid after the data changes.
 */
package com.braridex.flipbeats.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.ui.adapter.GridViewAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ValidFragment")
public class PlaylistSongSelGrid extends BaseFragment {

    /**
     * Null until onCreateView has run setDataAdapter with gridType 105 or 108.
     */
    public GridViewAdapter mAdapter;
    public GridView mGridView;
    /**
     * Handed to every GridViewAdapter this fragment builds.
     */
    public PageFragmentListener mListener;

    public PlaylistSongSelGrid() {}

    public PlaylistSongSelGrid(Activity activity, int gridType, PageFragmentListener listener) {
        super(activity);
        this.gridType = gridType;
        mListener = listener;
    }

    private void loadData() {

        setDataAdapter();
    }

    private void initComponents(View fragmentView) {
        mGridView = (GridView) fragmentView.findViewById(R.id.grid_view_folder);
        // Must run before loadData, because setDataAdapter passes imageLoader into the adapter.
        imageLoader = ImageLoader.getInstance();
    }

    private void setDataAdapter() {

        List<AudioFile> audioFile = null;
        // Pairs the inherited grid background and grid drawable ids for the adapter to draw items
        // with.
        DefaultCompoundImage compoundImage = new DefaultCompoundImage(
                gridBackgroundDrawableId, gridDrawableId);

        // 105 lists the latest albums, 108 the latest artists
        switch (gridType) {
            case 105:
                audioFile = dataManager.getLatestAlbum();
                mAdapter = new GridViewAdapter(activity, audioFile, 105, imageLoader, compoundImage, mListener);
                break;

            case 108:
                audioFile = dataManager.getLatestArtist();
                mAdapter = new GridViewAdapter(activity, audioFile, 108, imageLoader, compoundImage, mListener);
                break;

            default:
                break;
        }

        // The animation adapter wraps mAdapter and is linked to mGridView so rows swing in from
        // the bottom, with the first one starting after 280 ms.
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        animationAdapter.setAbsListView(mGridView);
        animationAdapter.setInitialDelayMillis(280L);
        mGridView.setAdapter(animationAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_pl_grid_view, container, false);
        // initComponents must come first, since setDataAdapter uses mGridView and imageLoader.
        initComponents(fragmentView);
        loadData();
        return fragmentView;
    }

    public void refreshData() {
        // Before onCreateView, mAdapter is null and this does nothing.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
