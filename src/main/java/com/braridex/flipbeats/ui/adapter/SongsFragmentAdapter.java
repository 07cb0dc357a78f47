/*
 * Feeds a flip view with one page per song, or with one placeholder page when the song list is
 * null. The constructor reads the cover menu height and works out the container height from the
 * screen size and a "discover" preference. getView then inflates or reuses a page, binds the
 * title, song name and album art, and calls layoutCoverContainer to size the cover within that
 * container. Tapping the cover starts PlayerActivity for that song and stores its track id in the
 * application object, while the menu strip and its button open SongsListActivity. The image
 * loading listener and layoutCoverContainer both act on mHolder, the holder bound by the latest
 * getView call.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.ui.MainActivity;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.SongsListActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Flip view adapter for all songs.
 */

public class SongsFragmentAdapter extends FlipViewBaseAdapter {

	/**
	 * Multiplies the list size in getCount; 1 gives one page per song.
	 */
	public int repeatCount = 1;

	/**
	 * Pixel height of the strip below the cover, read once in the constructor;
	 * layoutCoverContainer subtracts it from mContainerHeight.
	 */
	public int mCoverMenuHeight;
	public DefaultCompoundImage mDefCompImage;
	public SongsFragmentAdapter instance;
	/**
	 * Holder of the page most recently inflated or reused in getView; layoutCoverContainer and the
	 * loading listener read it.
	 */
	public ViewHolder mHolder;
	/**
	 * Pixel height the page content may use, set by updateContainerHeight and consumed by
	 * layoutCoverContainer.
	 */
	public int mContainerHeight;

	public List<AudioFile> mAudioData;

	/**
	 * Leaves mAudioData null, so getView renders the placeholder page, and leaves both heights at
	 * zero.
	 */
	public SongsFragmentAdapter(Context context) {
		super(context);
	}

	public SongsFragmentAdapter(Activity context, List<AudioFile> audioData,
			int category, ImageLoader imageLoader,
			DefaultCompoundImage defCompImage) {
		super(context);
		this.mAudioData = audioData;
		this.mDefCompImage = defCompImage;
		this.mode = category;
		this.imageLoader = imageLoader;

		// getDimension returns pixels as a float, and the cast truncates it; this must be set
		// before any page is laid out.
		Resources resources = activity.getResources();
		this.mCoverMenuHeight = (int) resources
				.getDimension(R.dimen.dimension_cover_low_layer_height);

		// Computed here so that the first getView lays the cover out against a real height rather
		// than zero.
		updateContainerHeight();
	}

	/**
	 * Takes the screen height minus the status bar and the common header, and keeps 30% of it when
	 * "discover_on" is set in the "discover" preferences, otherwise 40%. Example: a screen of
	 * 1920, a status bar of 60 and a header of 160 leave 1700, giving 510 or 680. The method is
	 * public so the height can be recomputed; the new value affects pages only on their next
	 * layoutCoverContainer call.
	 */
	public void updateContainerHeight() {

		int headerHeight = (int) activity.getResources().getDimension(
				R.dimen.dimension_common_header_height);
		int statusBarHeight = Utilities.getStatusBarHeight(activity);
		int screenHeight = CommonUtils.getScreenHeight(activity);
		SharedPreferences preference = context.getSharedPreferences(
				"discover", Context.MODE_PRIVATE);
		Boolean sharePrefsBool = preference.getBoolean(
				"discover_on", false);

		if (sharePrefsBool) {
			mContainerHeight = (int) ((screenHeight - statusBarHeight - headerHeight) * 0.3f);
		} else {
			mContainerHeight = (int) ((screenHeight - statusBarHeight - headerHeight) * 0.4f);

		}

	}

	@Override
	public int getCount() {
		// return songs count or 1 if songs list is null
		int count = (mAudioData != null) ? mAudioData.size() : 1;
		// With 12 songs and repeatCount 1 this returns 12; a null list with repeatCount 1 yields
		// the single placeholder page.
		return count * repeatCount;
	}

	/**
	 * Lazily creates an adapter that has only a context, keeps it in this object's field and
	 * returns that same one on later calls.
	 */
	public SongsFragmentAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new SongsFragmentAdapter(context);
		}
		return instance;
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands for the item; getView looks the song up in mAudioData by
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A new page inflates one of two layouts, and which holder fields get filled depends on
		// the branch: the song branch never sets imageNon, and the placeholder branch never sets
		// menu, btnMenu or the background and foreground images.
		if (view == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			mHolder = new ViewHolder();

			if (mAudioData != null) {

				view = inflater.inflate(R.layout.cover_fragment_item, parent,
						false);

				mHolder.menu = (RelativeLayout) view.findViewById(R.id.coverMenu);
				mHolder.imageCoverBg = (ImageView) view
						.findViewById(R.id.imgCoverBackground);
				mHolder.imageCoverFg = (ImageView) view
						.findViewById(R.id.imgCover);
				mHolder.imageCoverFromUri = (ImageView) view
						.findViewById(R.id.imgCoverFromUri);
				mHolder.txtCoverTitle = (TextView) view
						.findViewById(R.id.txtCover);
				mHolder.txtCoverDetail = (TextView) view
						.findViewById(R.id.txtCoverDetail);
				mHolder.btnMenu = (ImageView) view.findViewById(R.id.btnCoverMenu);

				mHolder.txtCoverTitle.setTypeface(CommonUtils
						.getTfRobotoRegFont());
				mHolder.txtCoverDetail.setTypeface(CommonUtils
						.getTfRobotoRegFont());

				mHolder.menu.setBackgroundColor(menuFrameColor);

			} else {

				view = inflater.inflate(R.layout.cover_fragment_item_non,
						parent, false);

				mHolder.imageCoverFromUri = (ImageView) view
						.findViewById(R.id.imgNonCover);
				mHolder.txtCoverTitle = (TextView) view
						.findViewById(R.id.txtNonCover);
				mHolder.txtCoverDetail = (TextView) view
						.findViewById(R.id.txtNonCoverDetail);
				mHolder.imageNon = (ImageView) view
						.findViewById(R.id.imgNon);

				mHolder.txtCoverTitle.setTypeface(CommonUtils
						.getTfRobotoLightFont());
				mHolder.txtCoverDetail.setTypeface(CommonUtils
						.getTfRobotoLightFont());

			}

			// Selected text views are what a marquee ellipsize needs in order to scroll long text.
			mHolder.txtCoverTitle.setSelected(true);
			mHolder.txtCoverDetail.setSelected(true);
			// The tag carries the holder so a reused view skips the findViewById lookups.
			view.setTag(mHolder);
		} else {

			mHolder = (ViewHolder) view.getTag();
		}

		// This runs for new and reused views alike, so every per-song value and listener is set
		// again here.
		if (mAudioData != null) {

			MainActivity.setBackgroundColor(RootApplication.getAppContext()
					.getResources().getColor(R.color.color_white));
			Uri albumArtUri = Utilities.getAlbumArtUri(mAudioData
					.get(position));
			// Tags the cover view with this song's track id.
			mHolder.imageCoverFromUri.setTag(Integer.valueOf(mAudioData.get(
					position).getTrackId()));
			String coverTitle = Utilities.getResourceValue(context, R.string.songs);

			String coverDetail = mAudioData.get(position).getDisplayName();

			mHolder.txtCoverTitle.setText(coverTitle);
			mHolder.txtCoverDetail.setText(coverDetail);

			// Without album art, any pending load on a reused view is cancelled and the image is
			// cleared, so an earlier song's art cannot appear on this page.
			if (albumArtUri != null) {

				imageLoader.displayImage(albumArtUri.toString(),
						mHolder.imageCoverFromUri, displayOptions, loadingListener);
			} else {
				imageLoader.cancelDisplayTask(mHolder.imageCoverFromUri);
				mHolder.imageCoverFromUri.setImageDrawable(null);
			}
			// The listener captures this page's position; rebinding a reused view replaces it with
			// a listener for the new position.
			mHolder.imageCoverFromUri.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent startPlayerIntent = new Intent(activity,
							PlayerActivity.class);
					// The adapter position goes under "trackId", while the song's track id is sent
					// separately, as text under "widget_spec" and as a number under
					// "extra_audio_track_id".
					startPlayerIntent.putExtra("trackId", position);
					startPlayerIntent.putExtra("Category", mode);
					startPlayerIntent.putExtra("HeaderTitle", context.getResources()
							.getString(R.string.all_songs));
					startPlayerIntent.putExtra("widget_spec",
							String.valueOf(mAudioData.get(position)
									.getTrackId()));
					startPlayerIntent.putExtra(
							"extra_audio_track_id",
							mAudioData.get(position).getTrackId());
					PlayerIntentData playerIntentData = new PlayerIntentData();
					playerIntentData.setmQueryId(0);
					startPlayerIntent.putExtra(
							"extra_songs_db_sql_data",
							playerIntentData);
					startPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The same flag is cleared before every navigation these adapters start.
					CommonUtils.userLeave = false;
					activity.startActivity(startPlayerIntent);
					// The track id is recorded in RootApplication after the start request is made.
					setCurrentTrackId(mAudioData.get(position));
				}
			});

			mHolder.btnMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMenu();
				}

			});

			mHolder.menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMenu();
				}

			});

			// Must run after mHolder is set to this page's holder, because layoutCoverContainer
			// resizes mHolder's cover.
			layoutCoverContainer();

		} else {

			String noSongs = Utilities.getResourceValue(context, R.string.songs);
			String noSongsMsg = Utilities.getResourceValue(context,
					R.string.no_songs_found);

			// The placeholder shows default artwork and a "no songs found" message, and a tap
			// opens a dialog instead of the player.
			mHolder.imageNon.setImageResource(R.drawable.cover_default_song);

			mHolder.txtCoverTitle.setText(noSongs);
			mHolder.txtCoverDetail.setText(noSongsMsg);

			mHolder.imageCoverFromUri.setBackgroundColor(context.getResources().getColor(R.color.color_white));
			mHolder.imageCoverFromUri.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.showDialogToNoSongs(activity);
				}
			});
		}

		return view;

	}

	/**
	 * Opens the song list for the current mode with CLEAR_TOP, then raises CommonUtils.menuClicked
	 * after the start request.
	 */
	private void openMenu() {
		Intent songListIntent = new Intent(activity, SongsListActivity.class);
		songListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		songListIntent.putExtra("Category", mode);
		CommonUtils.userLeave = false;
		activity.startActivity(songListIntent);
		CommonUtils.menuClicked = true;
	}

	/**
	 * A null audio file leaves the stored current track id unchanged.
	 */
	private void setCurrentTrackId(AudioFile audioFile) {
		if (audioFile != null) {
			int currentTrackId = audioFile.getTrackId();
			((RootApplication) activity.getApplicationContext())
					.setmCurrentTrackId(currentTrackId);
		}
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
	 * Paints the default background colour and foreground artwork, and does nothing when
	 * mDefCompImage is null. A view that is null, such as the images of a placeholder holder, is
	 * skipped.
	 */
	private void setDefaultImage(ImageView imgBg, ImageView imgFg) {

		if (mDefCompImage != null) {

			if (imgBg != null) {
				imgBg.setBackgroundColor(bgColor);
			}
			if (imgFg != null) {
				imgFg.setImageResource(mDefCompImage.getDefFgImage());
			}
		}

	}

	/**
	 * Images are cached in memory and on disk, EXIF orientation is applied, and bitmaps are
	 * decoded as RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	@Override
	public void initDisplayOptions() {
		// Init display options

		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Sizes and centres the cover in mHolder, the holder bound most recently in getView. The
	 * available height is the container minus the cover menu, and the cover takes 60% of it when
	 * "startup_discover_v3" is set in "ActivityPREF", otherwise 40%. Example: container 680, menu 100
	 * leaves 580; at 40% the cover is 232 and the top margin is (580 - 232) / 2 = 174.
	 */
	public void layoutCoverContainer() {

		int coverAvailableHeight = (mContainerHeight - mCoverMenuHeight);

		SharedPreferences preference = context.getSharedPreferences(
				"ActivityPREF", Context.MODE_PRIVATE);
		Boolean sharePrefsBool = preference
				.getBoolean("startup_discover_v3", false);

		int coverHeight;
		if (sharePrefsBool) {
			coverHeight = (int) (coverAvailableHeight * 0.6f);
		} else {
			coverHeight = (int) (coverAvailableHeight * 0.4f);
		}
		// center the cover image in the available space
		int coverMargin = (int) ((coverAvailableHeight - coverHeight) / 2f);
		// WRAP_CONTENT width with the computed height; -1 is RelativeLayout.TRUE for
		// CENTER_HORIZONTAL, and the top margin centres the cover vertically.
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, coverHeight);
		coverParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		coverParams.setMargins(0, coverMargin, 0, 0);
		mHolder.imageCoverFromUri.setLayoutParams(coverParams);

	}

	@Override
	public void initLoadingListener() {
		// Only the start callback acts, painting the default images into mHolder's background and
		// foreground views while the art loads. Failure, completion and cancellation add nothing
		// beyond what the loader itself does.
		loadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				setDefaultImage(mHolder.imageCoverBg, mHolder.imageCoverFg);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		};
	}

	/**
	 * Caches a page's child views; fields that belong to the other layout stay null.
	 */
	public static class ViewHolder {

		public RelativeLayout menu;

		public ImageView btnMenu;
		public ImageView imageCoverBg;
		public ImageView imageCoverFg;
		public ImageView imageCoverFromUri;
		public ImageView imageNon;

		public TextView txtCoverTitle;
		public TextView txtCoverDetail;

	}
}
