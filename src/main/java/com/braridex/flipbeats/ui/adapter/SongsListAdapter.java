/*
 * Backs a swipe list of songs, where the front of each row shows its number, name and duration and
 * the back offers "play next". The song list lives in a static field, so getAllSongs and every
 * instance read the list handed to the newest constructor. The constructor resolves the background
 * and divider colours from the theme and checks whether the player service is playing. getView
 * uses that check and the service's current track to highlight the playing song, and
 * notifyDataSetChanged repeats the check before refreshing.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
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
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.List;

/**
 * Adapter for list view.
 */
public class SongsListAdapter extends FlipBeatsBaseAdapter {

	/**
	 * Shared by all instances and static callers, and replaced by each construction.
	 */
	public static List<AudioFile> sAllSongs;
	/**
	 * Resolved colour value of the theme's colorBackground attribute; it is also the text colour
	 * of the playing song's row.
	 */
	public final int colorBgId;
	public final int colorDividerId;
	public final Utilities utils;
	/**
	 * Becomes true once the service is found running with a player that is playing; nothing in
	 * this class sets it back to false.
	 */
	public boolean mMediaServiceAndPlayerSts;

	public SongsListAdapter(Activity context, List<AudioFile> allSongs,
			int category) {
		super(context);
		sAllSongs = allSongs;
		utils = new Utilities();

		this.mode = category;

		// get styles from attr
		TypedValue bgColor = new TypedValue();
		// Resolving with true follows references, so resourceId names the colour resource behind
		// the attribute.
		context.getTheme().resolveAttribute(R.attr.colorBackground, bgColor,
				true);
		colorBgId = context.getResources().getColor(bgColor.resourceId);
		TypedValue dividerColor = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorDivider, dividerColor,
				true);
		colorDividerId = context.getResources().getColor(dividerColor.resourceId);

		// check whether the media service is running and the player is playing
		if (CommonUtils.isMyServiceRunning(context) && PlayerService.sMediaPlayer
				!= null) {
			// Reached only when the service runs and the static player exists, so isPlaying is not
			// asked with no player.
			if (PlayerService.isPlaying()) {
				mMediaServiceAndPlayerSts = true;
			}
		}
	}

	/**
	 * Static so code without an adapter reference can read the list being shown.
	 */
	public static List<AudioFile> getAllSongs() {
		return sAllSongs;
	}

	private void setBackOnClickListener(View item) {
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// close the opened back views
				SwipeListView.closeOpenedItems();
			}
		});

	}

	/**
	 * Queues the song at this row's position to play next in PlayerService, then closes any opened
	 * back views.
	 */
	private void setPlayNextOnClickListener(View item, final int position) {
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerService.setPlayNext(sAllSongs.get(position));
				SwipeListView.closeOpenedItems();
			}
		});

	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so getItem and getView are never
		// asked for a position.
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

		// Colours and the back-button image depend only on the theme, so they are set once when
		// the row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_album, parent, false);

			holder = new ViewHolder();

			holder.layoutBack = (LinearLayout) convertView
					.findViewById(R.id.back);

			holder.layoutFront = (RelativeLayout) convertView
					.findViewById(R.id.front);

			holder.imgDivider = (ImageView) convertView
					.findViewById(R.id.listview_divider);
			holder.txtPosition = (TextView) convertView
					.findViewById(R.id.list_song_position);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.list_song_name);
			holder.txtDuration = (TextView) convertView
					.findViewById(R.id.list_song_duration);
			holder.txtPlaylist = (TextView) convertView
					.findViewById(R.id.listview_playlist);
			holder.btnBack = (ImageButton) convertView
					.findViewById(R.id.btn_listview_back);

			// set styles to views
			holder.layoutBack.setBackgroundColor(colorBgId);
			holder.imgDivider.setBackgroundColor(colorDividerId);
			holder.btnBack.setImageResource(R.drawable.listview_back);

			holder.layoutFront.setBackgroundColor(bgColor);
			holder.txtPlaylist.setTypeface(CommonUtils.getTfRobotoLightFont());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem reads the static list, so a list swapped in by another constructor appears on
		// the next refresh.
		AudioFile audioFile = (AudioFile) getItem(position);

		if (audioFile != null) {

			// Rows are numbered from 1: position 0 shows "1".
			holder.txtPosition.setText(String.valueOf(position + 1));
			holder.txtName.setText(audioFile.getDisplayName());

			long songDurationMillis = CommonUtils.getSongDuration(audioFile
					.getDuration());
			// get and set formatted time duration
			holder.txtDuration.setText(utils
					.milliSecondsToTimer(songDurationMillis));

			// text color and font style changes of the currently playing song
			if (mMediaServiceAndPlayerSts) {
				// The playing song gets the regular font and the background colour as its text
				// colour. Every other row gets the light font and base colours back, which a
				// reused view that last showed the playing song needs.
				if (PlayerService.getCurrentTrack() != null
						&& PlayerService.getCurrentTrack().getTrackId() == ((AudioFile) getItem(position))
						.getTrackId()) {
					holder.txtPosition
							.setTypeface(CommonUtils.getTfRobotoRegFont());
					holder.txtName
							.setTypeface(CommonUtils.getTfRobotoRegFont());
					holder.txtDuration
							.setTypeface(CommonUtils.getTfRobotoRegFont());
					holder.txtPosition.setTextColor(colorBgId);
					holder.txtName.setTextColor(colorBgId);
					holder.txtDuration.setTextColor(colorBgId);
				} else {
					holder.txtPosition
							.setTypeface(CommonUtils.getTfRobotoLightFont());
					holder.txtName
							.setTypeface(CommonUtils.getTfRobotoLightFont());
					holder.txtDuration
							.setTypeface(CommonUtils.getTfRobotoLightFont());
					holder.txtPosition.setTextColor(textNumbersColor);
					holder.txtName.setTextColor(textColor);
					holder.txtDuration.setTextColor(secondaryTextColor);
				}
			} else if (PlayerService.getCurrentTrack() != null
					&& PlayerService.getCurrentTrack().getTrackId() ==
					((AudioFile) getItem(position)).getTrackId()) {
				// Without the flag the same match is still tested, so the playing song is
				// highlighted whenever the service has a current track.
				holder.txtPosition
						.setTypeface(CommonUtils.getTfRobotoRegFont());
				holder.txtName.setTypeface(CommonUtils.getTfRobotoRegFont());
				holder.txtDuration
						.setTypeface(CommonUtils.getTfRobotoRegFont());
				holder.txtPosition.setTextColor(colorBgId);
				holder.txtName.setTextColor(colorBgId);
				holder.txtDuration.setTextColor(colorBgId);
			} else {
				holder.txtPosition
						.setTypeface(CommonUtils.getTfRobotoLightFont());
				holder.txtName.setTypeface(CommonUtils.getTfRobotoLightFont());
				holder.txtDuration
						.setTypeface(CommonUtils.getTfRobotoLightFont());
				holder.txtPosition.setTextColor(textNumbersColor);
				holder.txtName.setTextColor(textColor);
				holder.txtDuration.setTextColor(secondaryTextColor);
			}

			// play next on click listeners
			setPlayNextOnClickListener(holder.txtPlaylist, position);

			// Both listeners are set again on each bind so they act on this row's position.
			setBackOnClickListener(holder.btnBack);
		}

		return convertView;
	}

	/**
	 * Checks the service again before the base refresh so redrawn rows see the new playing state;
	 * the check can only raise the flag.
	 */
	@Override
	public void notifyDataSetChanged() {
		// check whether the media service is running and the player is playing
		if (CommonUtils.isMyServiceRunning(context) && PlayerService.sMediaPlayer
				!= null) {
			if (PlayerService.isPlaying()) {
				mMediaServiceAndPlayerSts = true;
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * View holder class for listview.
	 */
	public static class ViewHolder {

		public RelativeLayout layoutFront;
		public TextView txtName;
		public TextView txtDuration;
		public TextView txtPosition;
		public ImageView imgDivider;

		public LinearLayout layoutBack;
		public TextView txtPlaylist;
		public ImageButton btnBack;
	}
}
