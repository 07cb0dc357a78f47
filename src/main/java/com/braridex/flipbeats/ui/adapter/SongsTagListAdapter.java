/*
 * Lists songs for tag editing, one row per song with its number, name and duration. As in the song
 * list adapter, the songs sit in a static field that each constructor replaces and that
 * getAllSongs reads. Tapping a row starts TagInfoEditorActivity for that song's track id with
 * request code 2, so the hosting activity receives the result.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.tageditor.TagInfoEditorActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.List;

/**
 * Song tag list adapter for tag module.
 */
public class SongsTagListAdapter extends FlipBeatsBaseAdapter {

    public final Utilities utils;
    /**
     * Shared by all instances and static callers, and replaced by each construction.
     */
    public static List<AudioFile> sAllSongs;

    public SongsTagListAdapter(Activity context, List<AudioFile> allSongs) {
        super(context);
        sAllSongs = allSongs;
        utils = new Utilities();
    }

    public static List<AudioFile> getAllSongs() {
        return sAllSongs;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give no rows.
        if (sAllSongs != null && !sAllSongs.isEmpty()) {
            return sAllSongs.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return sAllSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            // Every row here looks the same, so fonts and colours are set once at inflation; only
            // the texts and the click listener change per bind.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.listview_song_tag, null);

            holder = new ViewHolder();

            holder.txtPosition = (TextView) convertView.findViewById(R.id
                    .list_song_position);
            holder.txtName = (TextView) convertView
                    .findViewById(R.id.list_song_name);
            holder.txtDuration = (TextView) convertView
                    .findViewById(R.id.list_song_duration);

            holder.txtPosition
                    .setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.txtName.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.txtDuration.setTypeface(CommonUtils.getTfRobotoLightFont());

            holder.txtPosition.setTextColor(textNumbersColor);
            holder.txtName.setTextColor(textColor);
            holder.txtDuration.setTextColor(secondaryTextColor);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AudioFile audioFile = (AudioFile) getItem(position);

        if (audioFile != null) {

            // Numbered from 1: position 0 shows "1".
            holder.txtPosition.setText(String.valueOf(position + 1));
            holder.txtName.setText(audioFile.getDisplayName());

            long songDurationMillis = CommonUtils.getSongDuration(audioFile
                    .getDuration());
            holder.txtDuration.setText(utils
                    .milliSecondsToTimer(songDurationMillis));

            // The listener covers the whole row and is set again on each bind so it follows the
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Falls back to track id 0 when the list or its entry at this position is
                    // null.
                    int trackId = 0;
                    if (getAllSongs() != null && getAllSongs().get(position) != null) {
                        trackId = getAllSongs().get(position).getTrackId();
                    }
                    Intent songTagIntent = new Intent(activity, TagInfoEditorActivity.class);
                    songTagIntent.putExtra("trackId", trackId);
                    CommonUtils.userLeave = false;
                    // Request code 2 comes back to the activity's onActivityResult when the editor
                    // finishes.
                    activity.startActivityForResult(songTagIntent, 2);
                }
            });
        }

        return convertView;
    }
    public static class ViewHolder {

        public TextView txtName;
        public TextView txtDuration;
        public TextView txtPosition;

        /**
         * Private, yet the enclosing adapter can still create holders, because Java lets an outer
         * class reach a nested class's private members.
         */
        private ViewHolder() {}
    }
}
