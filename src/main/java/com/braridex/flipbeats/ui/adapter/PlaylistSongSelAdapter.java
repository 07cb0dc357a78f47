/*
 * Lets the user pick songs for one playlist by tapping rows, keeping the chosen track ids in the
 * static mSet that every instance and the static getters share. The first adapter built while
 * PlaylistSongSelection.sSessionInitiated is false seeds mSet with the songs already in the
 * matching playlist, then sets the flag. Later instances therefore keep the current picks until
 * clearPlaylistIds empties the set. A tap toggles the row's id in mSet, swaps its icon and redraws
 * the list.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.ui.PlaylistSongSelection;
import com.braridex.flipbeats.util.CommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlaylistSongSelAdapter extends FlipBeatsBaseAdapter {


    public final List<AudioFile> mAllSongs;
    public final long mPlaylistId;


    // Multiple selection ids
    public static final Set<Integer> mSet = new HashSet<>();

    /**
     * Drawable ids: mAddImageResrc marks an unselected song and mRemImageResrc a selected one.
     */
    public int mAddImageResrc;
    public int mRemImageResrc;

    public PlaylistSongSelAdapter(Activity context, long playlistId, List<AudioFile> results) {
        super(context);
        mPlaylistId = playlistId;
        mAllSongs = results;

        initialize();

    }

    /**
     * Synchronized on the class, but only builds and returns a new adapter.
     */
    public synchronized static PlaylistSongSelAdapter createInstance(Activity context
            , long playlistId, List<AudioFile> allSongs) {
        return new PlaylistSongSelAdapter(context, playlistId, allSongs);
    }

    public static Set getSelectedTrackIds() {
        return mSet;
    }

    public static Set<Integer> getSelectedSet() {
        return mSet;
    }

    /**
     * Empties the shared selection but leaves sSessionInitiated as it is, so a new adapter does
     * not reseed the set while that flag stays true.
     */
    public static void clearPlaylistIds() {
        if (mSet != null) {
            mSet.clear();
        }
    }


    private void initialize() {
        mAddImageResrc = R.drawable.add_songs_icon;
        mRemImageResrc = R.drawable.remove_songs_icon;

        // Seeding runs once per session: the loop stops at the first playlist whose id matches
        // mPlaylistId, and a playlist with null songs adds nothing.
        if (!PlaylistSongSelection.sSessionInitiated) {

            // Preselect the songs already in this playlist
            if (PlaylistSongSelection.sAllPlaylists != null) {
                for (Playlist playlist : PlaylistSongSelection.sAllPlaylists) {
                    if (playlist.getPlaylistId() == mPlaylistId) {
                        List<AudioFile> playlistSongs = playlist.getSongs();

                        if (playlistSongs != null) {
                            for (AudioFile song : playlistSongs) {
                                mSet.add(song.getTrackId());
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Set even when no playlist matched, so the next instance skips seeding.
        PlaylistSongSelection.sSessionInitiated = true;

    }

    @Override
    public int getCount() {
        if (mAllSongs != null) {
            return mAllSongs.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the song itself, which getView relies on.
        return mAllSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.playlist_song_selection, null);
            holder.songPosition = (TextView) view.findViewById(R.id.list_song_position);
            holder.songName = (TextView) view.findViewById(R.id.list_song_name);
            holder.addIcon = (ImageView) view.findViewById(R.id.add_to_playlist);

            holder.songPosition.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.songName.setTypeface(CommonUtils.getTfRobotoLightFont());

            // Text colors are set only at inflation because they are the same for every row.
            holder.songPosition.setTextColor(textNumbersColor);
            holder.songName.setTextColor(textColor);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
            view = convertView;

        }

        final AudioFile song = (AudioFile) this.getItem(position);

        if (song != null) {

            holder.songPosition.setText(String.valueOf(position + 1));
            holder.songName.setText(song.getDisplayName());

            // Selected rows show the untinted remove icon, and unselected rows show the add icon
            // tinted with the theme color. The filter is cleared when a recycled row becomes
            // selected.
            if (mSet.contains(song.getTrackId())) {
                holder.addIcon.setImageResource(mRemImageResrc);
                holder.addIcon.clearColorFilter();
            } else {
                holder.addIcon.setImageResource(mAddImageResrc);
                holder.addIcon.setColorFilter(context.getResources().getColor(this.themeManager.getThemeProvider().getColorTheme()));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is read from mSet at click time rather than bind time, so repeated
                    // taps toggle correctly.
                    if (getSelectedTrackIds().contains(song.getTrackId())) {
                        removeSongFromSelection(PlaylistSongSelAdapter.this, song.getTrackId(), holder.addIcon);
                    } else {
                        addSongToSelection(PlaylistSongSelAdapter.this, song.getTrackId(), holder.addIcon);
                    }

                }
            });

        }

        return view;
    }

    public static void addSongToSelection(PlaylistSongSelAdapter adp, int trackId, ImageView imageView){
        adp.implementAddToList(trackId, imageView);
    }

    public static void removeSongFromSelection(PlaylistSongSelAdapter adp, int trackId, ImageView imageView){
        adp.implementRemoveFromList(trackId, imageView);
    }

    /**
     * Both toggles update the tapped icon at once, then call notifyDataSetChanged so every visible
     * row is rebound from mSet.
     */
    private void implementRemoveFromList(int trackId, ImageView imageView){
        imageView.setImageResource(mAddImageResrc);
        mSet.remove(trackId);
        this.notifyDataSetChanged();
    }

    private void implementAddToList(int trackId, ImageView imageView){
        imageView.setImageResource(mRemImageResrc);

        mSet.add(trackId);

        this.notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView songPosition;
        public TextView songName;
        public ImageView addIcon;

        private ViewHolder() {}
    }

}
