/*
 * Lists every playlist so that the track whose id arrives in the "trackId" extra can be added to
 * one of them, or to a new playlist named in the text field. Both paths write through the shared
 * FlipBeatsDataManager and then close the screen; the back title closes it without changes.
 */
package com.braridex.flipbeats.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.ui.adapter.AddToPlaylistAdapter;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

import java.util.List;

/**
 * Display the list of all playlists and selection it.
 */
public class PlaylistView extends BaseFragmentActivity implements View.OnClickListener {
    public List<Playlist> mPlaylistData; //List of playlists
    public AddToPlaylistAdapter mAdapter; // Adapter to list of playlists
    public EditText edCreateNew; //Create new playlist

    /** relationship between UI and data. */
    public FlipBeatsDataManager mDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.playlist_view);

        ListView playLists = (ListView) findViewById(R.id.playLists);
        edCreateNew = (EditText) findViewById(R.id.createPl);
        LinearLayout llBackTitle=(LinearLayout)findViewById(R.id.back_title);
        llBackTitle.setOnClickListener(this);
        // Falls back to 1 when the caller passes no track id.
        final int trackId = getIntent().getIntExtra("trackId", 1);

        mDataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
        mPlaylistData = mDataManager.getPlayLists();

        // If building the adapter fails, the exception is swallowed and the list stays empty.
        try {
            mAdapter = new AddToPlaylistAdapter(this, mPlaylistData);
            playLists.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            String message = "-- onCreate : " + e.toString();
        }

        edCreateNew.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView tView, final int actionId, final KeyEvent event) {
                // Only the Done action is handled; an empty or whitespace-only name is consumed
                // (returns true) without creating anything, and other actions return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String name = edCreateNew.getText().toString().trim();
                    if (name.length() == 0) {
                        return true;
                    }
                    // The new playlist's id is used right away to add the track to it.
                    long selectedId = mDataManager.createPlayList(name);
                    mDataManager.addToPlayList(selectedId, trackId);
                    mPlaylistData = mDataManager.getPlayLists();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(PlaylistView.this, getResources().getString(R.string.added_in_playlist), Toast.LENGTH_SHORT).show();
                    // finish() does not stop this method, so the next line still flags the main
                    // layout for recreation.
                    finish();
                    ((RootApplication) getApplicationContext()).setRecreateMainLayout(true);
                }
                return false;
            }
        });
        playLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // position indexes the list loaded in onCreate; a null entry is skipped, but the
                // screen still closes.
                if(mPlaylistData != null && mPlaylistData.get(position) != null){
                    mDataManager.addToPlayList(mPlaylistData.get(position).getPlaylistId(), trackId);
                }

                finish();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back title is wired to this listener, so it simply closes the screen.
        switch (v.getId()){
            case R.id.back_title:
                finish();
                break;
        }
    }
}
