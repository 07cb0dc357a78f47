/*
 * Binds streamable tracks to rows showing artwork, title and duration. The track list passed in is
 * kept by reference, and addTrack and addTracks grow that same list, so the adapter shows and
 * later plays whatever has been appended. A tap stores the whole list in the SearchAudioFile
 * singleton and starts PlayerActivity at the tapped index, with a query id that points the player
 * at that list.
 */
package com.braridex.flipbeats.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.helper.SongsInfoHelper;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.SearchAudioFile;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Streamable tracks of a discover list (artwork, title, duration). A tap streams the list from
 * that track: the list goes to SearchAudioFile and the player reads it as the search query.
 */
public class SongAdapter extends BaseAdapter {

    public final Context mContext;
    public final List<AudioFile> mTracks;
    public final ImageLoader mImageLoader;
    /**
     * One formatter per adapter, used to turn each row's duration into timer text.
     */
    public final Utilities mUtils = new Utilities();

    public SongAdapter(Context context, List<AudioFile> tracks, ImageLoader imageLoader) {
        mContext = context;
        mTracks = tracks;
        mImageLoader = imageLoader;
    }

    /**
     * Appends to the caller's list. The owner must then call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void addTrack(AudioFile track) {
        mTracks.add(track);
    }

    /**
     * A null batch is ignored; an empty one adds nothing.
     */
    public void addTracks(List<AudioFile> tracks) {
        if (tracks != null) {
            mTracks.addAll(tracks);
        }
    }

    @Override
    public int getCount() {
        return mTracks.size();
    }

    @Override
    public AudioFile getItem(int position) {
        return mTracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_songs_list_item, parent, false);
        }
        // getItem indexes mTracks directly, so the position must be below getCount().
        AudioFile track = getItem(position);
        ImageView artwork = (ImageView) convertView.findViewById(R.id.discover_song_art);
        TextView title = (TextView) convertView.findViewById(R.id.discover_song_title);
        TextView duration = (TextView) convertView.findViewById(R.id.discover_song_duration);
        title.setTypeface(CommonUtils.getTfRobotoLightFont());
        duration.setTypeface(CommonUtils.getTfRobotoLightFont());
        title.setText(track.getDisplayName());
        // The raw duration goes through CommonUtils.getSongDuration before being formatted as
        // timer text.
        duration.setText(mUtils.milliSecondsToTimer(CommonUtils.getSongDuration(track.getDuration())));
        // The fetchers mark a track without artwork as "empty".
        if (track.getAlbumArtUri() != null && !"empty".equals(track.getAlbumArtUri())) {
            // Rows without usable artwork fall back to the default cover, so a reused row never
            // keeps the previous track's image.
            mImageLoader.displayImage(track.getAlbumArtUri(), artwork);
        } else {
            artwork.setImageResource(R.drawable.cover_default_trending_music);
        }

        // A new listener is set on each bind, capturing this row's final position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list is handed over, not only the tapped track, so playback can move on
                // to the next tracks.
                SearchAudioFile.getInstance().setAudioFile(mTracks);
                PlayerIntentData playerIntentData = new PlayerIntentData();
                playerIntentData.setmQueryId(SongsInfoHelper.SQL_GET_SEARCHING_SONGS);
                Intent intent = new Intent(mContext, PlayerActivity.class);
                // An index into the list just stored, so the player starts at the tapped row.
                intent.putExtra("trackId", position);
                intent.putExtra("Category", 110);
                intent.putExtra("extra_songs_db_sql_data", playerIntentData);
                CommonUtils.userLeave = false;
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
