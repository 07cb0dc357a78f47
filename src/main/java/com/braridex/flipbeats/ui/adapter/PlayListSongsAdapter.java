/*
 * Backs a swipeable list of the songs in one playlist, keeping them in the static sAllSongs list
 * that the static getters also expose. getView fills each row's front (number, name, duration,
 * highlighted when it is the player's current track) and wires the back-side actions. The remove
 * button picks a confirmation dialog from the playlist's name and id, and accepting it hands the
 * row position to PlayListSongsActivity. deleteSongInList, removeSongInList and updateFav change
 * storage and drop the entry from sAllSongs, so the list view must be refreshed afterwards.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.swipelistview.SwipeListView;
import com.braridex.flipbeats.ui.PlayListActivity;
import com.braridex.flipbeats.ui.PlayListSongsActivity;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

import java.io.File;
import java.util.List;

public class PlayListSongsAdapter extends FlipBeatsBaseAdapter {

    /**
     * Static, so every instance and the static getters share one list; each new adapter replaces
     * it with the list passed to its constructor.
     */
    public static List<AudioFile> sAllSongs;
    public final String mName;
    public final String mPlaylistID;
    /**
     * Resolved color values from the theme's colorBackground and colorDivider attributes;
     * colorBgId is also the text color of the current track's row.
     */
    public final int colorBgId;
    public final int colorDividerId;
    // Song utility functions
    public final Utilities utils;
    /**
     * Localized names of the built-in lists; the remove button compares mName against them,
     * ignoring case, to choose which dialog to show.
     */
    public final String mRecentlyPlayed;
    public final String mFavourites;
    public final String mMostPlayed;
    /**
     * True once the service was found running with its player playing; set in the constructor and
     * in notifyDataSetChanged, and only ever set to true in this class.
     */
    public boolean mMediaServiceAndPlayerSts;

    /**
     * Stores the shared list, looks up the built-in list names, resolves the two theme colors,
     * then samples the player state. When the name matches no built-in list and id is null,
     * removals take the file-delete path.
     */
    public PlayListSongsAdapter(Activity context, List<AudioFile> results,
                                String name, String id) {
        super(context);
        sAllSongs = results;
        utils = new Utilities();
        mName = name;
        mPlaylistID = id;
        mRecentlyPlayed = Utilities.getResourceValue(context, R.string.recently_played);
        mFavourites = Utilities.getResourceValue(context, R.string.favourites);
        mMostPlayed = Utilities.getResourceValue(context, R.string.most_played);
        // With resolveRefs true, resourceId receives the color resource the attribute points to,
        // which getColor turns into an ARGB value.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorBackground, typedValue, true);
        colorBgId = this.context.getResources().getColor(typedValue.resourceId);
        TypedValue typedValue2 = new TypedValue();
        Resources.Theme theme2 = context.getTheme();
        theme2.resolveAttribute(R.attr.colorDivider, typedValue2, true);
        colorDividerId = this.context.getResources().getColor(typedValue2.resourceId);
        if (CommonUtils.isMyServiceRunning(this.context)) {
            if (PlayerService.sMediaPlayer != null && PlayerService.isPlaying()) {
                mMediaServiceAndPlayerSts = true;
            }
        }
    }

    /**
     * Static entry points used by the row click handler; each only forwards to the matching
     * private dialog method.
     */
    public static void confirmDeleteSong(PlayListSongsAdapter adp, int position) {
        adp.deleteSong(position);
    }

    public static void confirmRemoveFromFavourite(PlayListSongsAdapter adp, int position) {
        adp.removeFromFavourite(position);
    }

    public static void confirmRemoveSong(PlayListSongsAdapter adp, int position) {
        adp.removeSong(position);
    }

    /**
     * Raw-typed view of the shared list; callers cast elements back to AudioFile, as the play-next
     * handler does.
     */
    public static List getSharedSongs() {
        return sAllSongs;
    }

    public static String getPlaylistName(PlayListSongsAdapter adp) {
        return adp.mName;
    }

    public static String getPlaylistId(PlayListSongsAdapter adp) {
        return adp.mPlaylistID;
    }

    public static String getRecentlyPlayedName(PlayListSongsAdapter adp) {
        return adp.mRecentlyPlayed;
    }

    public static String getFavouritesName(PlayListSongsAdapter adp) {
        return adp.mFavourites;
    }

    public static String getMostPlayedName(PlayListSongsAdapter adp) {
        return adp.mMostPlayed;
    }

    /**
     * Asks before deleting; accepting passes the position captured when the row was bound to the
     * activity's deleteSong, and cancelling only closes the dialog.
     */
    private void deleteSong(int position) {
        String title = Utilities.getResourceValue(context, R.string.delete_song);
        String message = Utilities.getResourceValue(context, R.string.alert_msg_delete_song_from_SDCard);
        String yesBtn = Utilities.getResourceValue(context, R.string.yes);
        String noBtn = Utilities.getResourceValue(context, R.string.no);

        final ParseMaterialDialog dialog = new ParseMaterialDialog(activity,
                title, message, yesBtn, noBtn);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PlayListSongsActivity) activity).deleteSong(position);

            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Same confirm flow as deleteSong, but accepting calls the activity's removeFav for this
     * position.
     */
    private void removeFromFavourite(final int position) {
        String title = Utilities.getResourceValue(context, R.string.remove_song);
        String message = Utilities.getResourceValue(context, R.string.confirm_msg_remove_favourite);
        String yesBtn = Utilities.getResourceValue(context, R.string.yes);
        String noBtn = Utilities.getResourceValue(context, R.string.no);

        final ParseMaterialDialog dialog = new ParseMaterialDialog(activity,
                title, message, yesBtn, noBtn);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlayListSongsActivity) activity).removeFav(position);

            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        CommonUtils.userLeave = false;
        dialog.show();
    }

    /**
     * Refuses to remove the track the player is on: when a player exists and this row's track id
     * equals the current track's, only an OK dialog appears, and accepting it just closes the
     * swiped row. Otherwise a yes/no dialog forwards the position to the activity's removeSong.
     */
    private void removeSong(final int position) {
        if (PlayerService.sMediaPlayer != null && sAllSongs != null && PlayerService.getCurrentTrack() != null &&
                sAllSongs.get(position).getTrackId() == PlayerService.getCurrentTrack().getTrackId()) {

            String title = Utilities.getResourceValue(context, R.string.remove_song);
            String message = Utilities.getResourceValue(context, R.string.alert_msg_delete_cant_remove_current);
            String yesBtn = Utilities.getResourceValue(context, R.string.ok);

            final ParseMaterialDialog dialog = new ParseMaterialDialog(activity,
                    title, message, yesBtn, null);
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SwipeListView.closeOpenedItems();

                }
            });
            CommonUtils.userLeave = false;
            dialog.show();

        } else {

            String title = Utilities.getResourceValue(context, R.string.remove_song);
            String message = Utilities.getResourceValue(context, R.string.confirm_msg_remove_playlist);
            String yesBtn = Utilities.getResourceValue(context, R.string.yes);
            String noBtn = Utilities.getResourceValue(context, R.string.no);

            final ParseMaterialDialog dialog = new ParseMaterialDialog(activity,
                    title, message, yesBtn, noBtn);
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((PlayListSongsActivity) activity).removeSong(position);

                }
            });

            dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            CommonUtils.userLeave = false;
            dialog.show();
        }
    }

    /**
     * Branch order matters: recently played, favourites and most played are matched by name first,
     * so those lists never take the playlist-removal path even if they have an id. Any other list
     * with an id gets removal from the playlist, and one with neither gets file deletion. For
     * example, a list whose name equals the favourites string, ignoring case, offers removal from
     * favourites.
     */
    private void setAddToPlayListOnClickListener(View add, final int position) {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mName != null && mName.equalsIgnoreCase(mRecentlyPlayed)) {
                    confirmDeleteSong(PlayListSongsAdapter.this, position);
                }else if (mName != null && mName.equalsIgnoreCase(mFavourites)) {
                    confirmRemoveFromFavourite(PlayListSongsAdapter.this, position);
                }else if (mName != null && mName.equalsIgnoreCase(mMostPlayed)) {
                    confirmDeleteSong(PlayListSongsAdapter.this, position);
                } else if (mPlaylistID != null) {
                    confirmRemoveSong(PlayListSongsAdapter.this, position);
                } else {
                    confirmDeleteSong(PlayListSongsAdapter.this, position);
                }
                // Set as soon as the dialog opens, whatever the user later answers, so
                // PlayListActivity treats its data as stale.
                PlayListActivity.sNeedToRefetchData = true;
                SwipeListView.closeOpenedItems();

            }

        });
    }

    private void setBackOnClickListener(View back) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwipeListView.closeOpenedItems();

            }
        });
    }

    /**
     * Deletes the file, asks the media scanner to rescan its path, removes the database record
     * only if the file was actually deleted, and drops the entry from sAllSongs in every case.
     */
    public void deleteSongInList(int position) {

        String oldFile = sAllSongs.get(position).getFilePath();
        File f = new File(oldFile);
        boolean deleted = f.delete();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
        if (deleted) {
            dataManager.deleteSong(sAllSongs.get(position).getTrackId());
        }

        sAllSongs.remove(position);

    }

    /**
     * Removes the track from this playlist in the database and from the shared list; the file
     * itself stays.
     */
    public void removeSongInList(int position) {
        // If mPlaylistID is null or not a number, the parse fails and playlist id 0 is used.
        int plId = 0;
        try {
            plId = Integer.valueOf(mPlaylistID);
        } catch (NumberFormatException e) {
            e.toString();
        }
        dataManager.removeFromPlayList(plId, sAllSongs.get(position).getTrackId());

        sAllSongs.remove(position);

    }

    /**
     * Sets the track's favourite value to 0 in the database, then removes the row from the shared
     * list.
     */
    public void updateFav(int position) {
        dataManager.updateSongFavourite(0, sAllSongs.get(position).getTrackId());

        sAllSongs.remove(position);

    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        if (sAllSongs != null && !sAllSongs.isEmpty()) {
            return sAllSongs.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the song; rows read sAllSongs directly.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Creating the View
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Holder pattern: a new row is inflated, and its views are looked up, styled and cached in
        // the tag once. Recycled rows reuse the tag, so per-song values and listeners must be set
        // on every call.
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_playlist, null);
            holder = new ViewHolder();

            holder.backLayout = (LinearLayout) view.findViewById(R.id.back);
            holder.frontLayout = (RelativeLayout) view.findViewById(R.id.front);
            holder.divider = (ImageView) view.findViewById(R.id.listview_divider);
            holder.songPosition = (TextView) view.findViewById(R.id.list_song_position);
            holder.songName = (TextView) view.findViewById(R.id.list_song_name);
            holder.songDuration = (TextView) view.findViewById(R.id.list_song_duration);
            holder.addToPlaylist = (TextView) view.findViewById(R.id.listview_playlist);
            holder.playNext = (TextView) view.findViewById(R.id.listview_play_next);
            holder.backButton = (ImageButton) view.findViewById(R.id.btn_listview_back);
            // The layout's playlist action is relabelled as remove in this list.
            holder.addToPlaylist.setText(context.getResources().getString(R.string.remove));
            holder.backLayout.setBackgroundColor(colorBgId);
            holder.divider.setBackgroundColor(colorDividerId);
            holder.backButton.setImageResource(R.drawable.listview_back);
            holder.songPosition.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.songName.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.songDuration.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.addToPlaylist.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.playNext.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.frontLayout.setBackgroundColor(bgColor);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (sAllSongs != null && sAllSongs.get(position) != null) {

            // Numbers are 1-based: position 0 shows 1.
            holder.songPosition.setText(String.valueOf(position + 1));
            holder.songName.setText(sAllSongs.get(position).getDisplayName());

            // The stored duration goes through getSongDuration, and the result is formatted by
            // milliSecondsToTimer.
            long l = CommonUtils.getSongDuration(sAllSongs.get(position)
                    .getDuration());

            holder.songDuration.setText(utils.milliSecondsToTimer(l));
            // In both branches, the row of the player's current track, matched by track id, gets
            // colorBgId text, and other rows get the normal colors. The reset is needed because a
            // recycled view may still carry the highlight.
            if (mMediaServiceAndPlayerSts) {
                if (PlayerService.getCurrentTrack() != null && PlayerService.getCurrentTrack().getTrackId() ==
                        sAllSongs.get(position).getTrackId()) {

                    holder.songPosition.setTextColor(colorBgId);
                    holder.songName.setTextColor(colorBgId);
                    holder.songDuration.setTextColor(colorBgId);
                } else {
                    holder.songPosition.setTextColor(textNumbersColor);
                    holder.songName.setTextColor(textColor);
                    holder.songDuration.setTextColor(secondaryTextColor);
                }
            } else {
                if (PlayerService.getCurrentTrack() != null && PlayerService.getCurrentTrack().getTrackId() ==
                        sAllSongs.get(position).getTrackId()) {

                    holder.songPosition.setTextColor(colorBgId);
                    holder.songName.setTextColor(colorBgId);
                    holder.songDuration.setTextColor(colorBgId);
                } else {
                    holder.songPosition.setTextColor(textNumbersColor);
                    holder.songName.setTextColor(textColor);
                    holder.songDuration.setTextColor(secondaryTextColor);
                }
            }

            // Listeners are rebound on every call so the captured position matches the row now
            // shown.
            setAddToPlayListOnClickListener(holder.addToPlaylist, position);
            setBackOnClickListener(holder.backButton);
            holder.playNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queues this song to play next in the player service, then closes the swiped
                    // row.
                    PlayerService.setPlayNext((AudioFile) getSharedSongs().get(position));
                    SwipeListView.closeOpenedItems();
                }
            });

        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the player-state flag before the rows are redrawn.
        if (CommonUtils.isMyServiceRunning(context)) {
            if (PlayerService.sMediaPlayer != null && PlayerService.isPlaying()) {
                mMediaServiceAndPlayerSts = true;
            }
        }
        super.notifyDataSetChanged();
    }

    public List<AudioFile> getAllSong() {
        return sAllSongs;
    }

    /**
     * Caches one row's views in its tag so findViewById runs only when a row is inflated.
     */
    public static class ViewHolder {
        public LinearLayout backLayout;
        public RelativeLayout frontLayout;
        public ImageView divider;
        public TextView songPosition;
        public TextView songName;
        public TextView songDuration;
        public TextView addToPlaylist;
        public TextView playNext;
        public ImageButton backButton;

        private ViewHolder() {}
    }
}
