/*
 * Lists songs that can be added to the playlist mPlaylistId. On onCreateView, the list view is
 * looked up and loadData fills mAllSongs. With a positive mId, the songs of one album or artist
 * are loaded from dataManager, as gridType says. Otherwise the data of a
 * SongsListActivityDataLoadTask for gridType is used. setAdapterData then wraps a
 * PlaylistSongSelAdapter, built from the playlist id and songs, in a fade-in animation adapter.
 */
package com.braridex.flipbeats.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.asynctask.SongsListActivityDataLoadTask;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.ui.adapter.PlaylistSongSelAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.util.List;

@SuppressLint("ValidFragment")
public class PlaylistSongSelList extends BaseFragment {

    public ListView mSongListView;
    public PlaylistSongSelAdapter mAdapter;
    public List<AudioFile> mAllSongs;
    public long mPlaylistId;
    public long mId;

    public PlaylistSongSelList() {}

    /**
     * Leaves mId at 0, so loadData takes the load-task path.
     */
    public PlaylistSongSelList(Activity activity, long playListId) {
        super(activity);
        this.mPlaylistId = playListId;
    }

    public PlaylistSongSelList(Activity activity, long playListId, int gridType,long id) {
        super(activity);
        this.mPlaylistId = playListId;
        this.gridType = gridType;
        this.mId = id;
    }

    private void loadData() {
        // A positive mId selects one album or artist; 0 or below uses the load task.
        if(mId > 0){
            // 105 loads the songs of an album, 108 those of an artist
            switch (gridType){
                case 105:
                    // Album ids are narrowed to int, while artist ids go in as decimal strings, so
                    // 42 becomes "42". With any other gridType, mAllSongs keeps its earlier value.
                    mAllSongs = dataManager.getSongsByAlbumId((int)mId);
                    break;
                case 108:
                    mAllSongs = dataManager.getSongsByArtistId(""+mId);
                    break;
            }
        }
        else{
            // getData is called directly on the task here, and its songs list is used.
            mAllSongs =
                    new SongsListActivityDataLoadTask(getActivity(), gridType, null).getData()
                            .getSongs();
        }

        setAdapterData();
    }

    private void setAdapterData() {
        // The adapter gets the playlist id with the songs, so selections can be tied to that
        // playlist.
        mAdapter = PlaylistSongSelAdapter.createInstance(getActivity(),mPlaylistId, mAllSongs);

        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
        alphaInAnimationAdapter.setAbsListView(mSongListView);
        mSongListView.setAdapter(alphaInAnimationAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_pl_songs_select, container, false);
        // Must be found before loadData, because setAdapterData attaches to this view.
        mSongListView = (ListView) fragmentView.findViewById(R.id.allSongListView);
        loadData();
        return fragmentView;
    }

    public void refreshData(){
        // Invalidating before notifying makes the list drop its current rows and then rebind them.
        if(mAdapter != null) {
            mAdapter.notifyDataSetInvalidated();
            mAdapter.notifyDataSetChanged();
        }
    }
}
