/*
 * Binds a list of AudioFile entries to grid cells. Each cell shows a category title, a track count
 * and an album cover, and a tap on the cell moves to the next screen. The integer mode picks the
 * category: it decides which AudioFile field becomes the title, which dataManager count is shown
 * and what a tap opens. getView fills a ViewHolder and keeps it in the shared mHolder field, which
 * the image loading listener and resizeCoverFg then read, so they act on the cell bound most
 * recently. Taps go to mListener as a fragment switch when it is set, and otherwise launch an
 * activity for result.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.ui.AlbumActivity;
import com.braridex.flipbeats.ui.ArtistListActivity;
import com.braridex.flipbeats.ui.ComposerListActivity;
import com.braridex.flipbeats.ui.SongsListActivity;
import com.braridex.flipbeats.ui.YearListActivity;
import com.braridex.flipbeats.ui.fragment.PageFragmentListener;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Adapter that bind data to a grid view.
 * 
 */
public class GridViewAdapter extends FlipViewBaseAdapter {

	/**
	 * Share of the container height given to the image area; a 500 px container gets a 375 px
	 * image area.
	 */
	public static final float WGHT_SUM_IAMGE_AREA = 0.75f;
	/**
	 * Receives taps when set by the second constructor; while it is null, taps start an activity
	 * instead.
	 */
	public PageFragmentListener mListener;
	/**
	 * Created lazily by getInstance and held per adapter object, not shared between adapters.
	 */
	public AlbumsFragmentAdapter instance = null;
	/**
	 * Items shown in the grid.
	 */
	public final List<AudioFile> mData;

	/**
	 * Default images shown while a cover is loading.
	 */
	public final DefaultCompoundImage mDefCompImage;

	/**
	 * Grid view holder to recycle.
	 */
	public ViewHolder mHolder;

	/**
	 * Height of the container.
	 */
	public final int mContainerHeight;

	/**
	 * Height of the image area within the container.
	 */
	public final int mAvailableHeight;

	/**
	 * Number of tracks under each item.
	 */
	public int mTrackCount = 0;

	/**
	 * Title shown on the current grid cell.
	 */
	public String gridTitle;

	/**
	 * Leaves mListener null, so taps start activities unless mListener is assigned later.
	 */
	@SuppressWarnings("deprecation")
	public GridViewAdapter(Activity activity, List<AudioFile> data, int mode,
			ImageLoader imageLoader, DefaultCompoundImage defCompImg) {
		super(activity);
		this.mData = data;
		this.mode = mode;
		this.imageLoader = imageLoader;
		mDefCompImage = defCompImg;
		// Integer division runs first: a 1920 px screen gives 1920 / 38 = 50, then 50 * 10 = 500
		// px, and the image area below becomes 375 px.
		mContainerHeight = CommonUtils.getScreenHeight(activity) / 38 * 10;
		mAvailableHeight = (int) (mContainerHeight * WGHT_SUM_IAMGE_AREA);
	}
	
	
	/**
	 * Same sizing as the other constructor, plus the listener that turns taps into fragment
	 * switches.
	 */
	@SuppressWarnings("deprecation")
	public GridViewAdapter(Activity activity, List<AudioFile> data, int mode,
			ImageLoader imageLoader, DefaultCompoundImage defCompImg, PageFragmentListener listener) {
		super(activity);
		this.mData = data;
		this.mode = mode;
		this.imageLoader = imageLoader;
		mDefCompImage = defCompImg;
		mContainerHeight = CommonUtils.getScreenHeight(activity) / 38 * 10;
		mAvailableHeight = (int) (mContainerHeight * WGHT_SUM_IAMGE_AREA);
		this.mListener = listener;
	}
	
	/**
	 * Creates the AlbumsFragmentAdapter on the first call and returns the same object afterwards.
	 * The lock is on the class object, but the cached value lives in this adapter's own field.
	 * Later calls ignore the context they pass.
	 */
	public AlbumsFragmentAdapter getInstance(Context context) {
		
		synchronized (AlbumsFragmentAdapter.class) {
			if (instance == null) {
				instance = new AlbumsFragmentAdapter(context);
			}
		}
		
		return instance;
	}

	@Override
	public void initDisplayOptions() {
		// Caches covers in memory and on disc, honours EXIF orientation, and decodes to RGB_565,
		// which takes two bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void initLoadingListener() {
		loadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				// Paints the default background and foreground into mHolder, the holder that
				// getView bound most recently.
				setDefaultImage(mHolder.imageCoverBg, mHolder.imageCoverFg);
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		};
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero cells.
		if (mData != null) {
			if (mData.size() > 0) {
				return mData.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the AudioFile; the item at that position is read
		// from mData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only freshly inflated cells get the fixed height, fonts, theme colors and a new holder.
		// A recycled cell keeps what it was given then, and only its holder is read back from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_grid_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.gridBg = (LinearLayout) convertView
					.findViewById(R.id.gridBg);
			mHolder.imageCoverBg = (ImageView) convertView
					.findViewById(R.id.imgCoverBackground);
			mHolder.imageCoverFg = (ImageView) convertView
					.findViewById(R.id.imgCover);
			mHolder.imageCoverFromUri = (ImageView) convertView
					.findViewById(R.id.imgCoverFromUri);
			mHolder.titleText = (TextView) convertView
					.findViewById(R.id.gridCoverTitle);
			mHolder.detailText = (TextView) convertView
					.findViewById(R.id.gridCoverDetail);
			mHolder.gridContainer = (RelativeLayout) convertView
					.findViewById(R.id.relative_layout_grid_view);

			// Every cell takes the full row width and the computed container height, for example
			// 500 px on a 1920 px screen.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mContainerHeight));
			// Apply font to title and detail text.
			mHolder.titleText.setTypeface(CommonUtils.getTfRobotoRegFont());
			mHolder.detailText.setTypeface(CommonUtils.getTfRobotoRegFont());
			mHolder.titleText.setTextColor(textColor);
			mHolder.detailText.setTextColor(secondaryTextColor);
			mHolder.gridContainer.setBackgroundColor(bgColor);

			// The edition flag only adds a background at inflation, so a recycled cell keeps the
			// background it got then.
			if (FlipBeatsGlobals.isBlackEditionActive) {
				mHolder.gridBg.setBackgroundColor(disableColor);
			}

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final AudioFile file = mData.get(position);
		Uri imageUri = Utilities.getAlbumArtUri(file);
		if (file != null) {

			// Mode 105 counts by album id, 108 by artist id, 201 by genre (trimmed for the count,
			// shown untrimmed), 106 by composer, 107 by year and 204 by folder. Neither
			// mTrackCount nor gridTitle is reset per cell, so an unmatched mode keeps the previous
			// cell's values.
			switch (mode) {
			case 105:
				mTrackCount = dataManager.trackCountUnderAlbum((int) file
						.getAlbumId());
				gridTitle = file.getAlbum();
				break;

			case 108:
				mTrackCount = dataManager.trackCountUnderArtist(file
						.getArtistId());
				gridTitle = file.getArtist();
				break;

			case 201:
				mTrackCount = dataManager.trackCountUnderGenre(file.getGenre()
						.trim());
				gridTitle = file.getGenre();
				break;

			case 106:
				mTrackCount = dataManager.trackCountUnderComposer(file
						.getComposer());
				gridTitle = file.getComposer();
				break;

			case 107:
				mTrackCount = dataManager.trackCountUnderYear(file.getYear());
				gridTitle = file.getYear();
				break;

			case 204:
				mTrackCount = dataManager.trackCountUnderFolder(file
						.getFileFolder());
				gridTitle = file.getFileFolder();
				break;

			default:
				break;
			}

			mHolder.titleText.setText(gridTitle);

			// Only counts above one use the plural string, so a count of 0 or 1 is labelled with
			// R.string.track.
			if (mTrackCount > 1) {
				mHolder.detailText.setText(mTrackCount + " "
						+ Utilities.getResourceValue(context, R.string.tracks));
			} else {
				mHolder.detailText.setText(mTrackCount + " "
						+ Utilities.getResourceValue(context, R.string.track));
			}

			// With no cover URI, the pending load for this view is cancelled and its image
			// cleared. A recycled cell then neither keeps nor later receives the previous item's
			// cover.
			if (imageUri != null) {
				imageLoader.displayImage(imageUri.toString(),
						mHolder.imageCoverFromUri, displayOptions,
						loadingListener);
			} else {
				imageLoader.cancelDisplayTask(mHolder.imageCoverFromUri);
				mHolder.imageCoverFromUri.setImageDrawable(null);
			}

			// Container's click listener.
			mHolder.gridContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Each listener captures this bind's file, so a recycled cell opens the item
					// it now shows.
					setOnClickListener(file);
				}
			});

			// Cover image click listener.
			mHolder.imageCoverFromUri.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							setOnClickListener(file);
						}
					});

			// Applied on every bind because it targets the current mHolder.
			resizeCoverFg();
		}

		return convertView;
	}

	/**
	 * Resize aspect ratio of cover of the grid view.
	 */
	public void resizeCoverFg() {
		// The foreground cover's height is 40% of the image area, so 375 px gives 150 px; its
		// width follows the content.
		RelativeLayout.LayoutParams coverLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (mAvailableHeight * 0.40D));
		// -1 equals RelativeLayout.TRUE, which centres the cover in its parent.
		coverLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mHolder.imageCoverFg.setLayoutParams(coverLP);
	}

	/**
	 * Here implement click even callback.
	 */
	private void setOnClickListener(AudioFile file) {
		
		// With a listener set, only album mode 105 and artist mode 108 react; any other mode
		// ignores the tap.
		if (mListener != null) {
			
			final int mode = this.mode;
			
			switch (mode) {
			case 105:
				if (file != null) {
					final String title = file.getAlbum();
					mListener.onSwitchToNextFragment(file.getAlbumId(), title);
				}
				break;
				
			case 108:
				if (file != null) {
					long artistId = 0;
					
					try {
						// Artist ids arrive as strings. An id that does not parse leaves artistId
						// at 0, and the switch still goes ahead with that value.
						artistId = Long.parseLong(file.getArtistId());
					} catch (NumberFormatException e) {
						final String msg = "-- setOnClickListener " + e.getMessage();
					}
					
					mListener.onSwitchToNextFragment(artistId, file.getArtist());
				}
				break;

			default:
				break;
			}
		} else {
			// Each mode opens its own screen with its title under "HeaderTitle". Album and artist
			// screens also get an "Id", with the artist id passed unparsed. The two
			// SongsListActivity cases are told apart by the "Category" extra, 201 or 204.
			final Context context = activity.getApplicationContext();
			Intent intent = null;

			switch (mode) {
			case 105:
				intent = new Intent(context, AlbumActivity.class);
				intent.putExtra("HeaderTitle", file.getAlbum());
				intent.putExtra("Id", file.getAlbumId());
				break;
	
			case 108:
				intent = new Intent(context, ArtistListActivity.class);
				intent.putExtra("HeaderTitle", file.getArtist());
				intent.putExtra("Id", file.getArtistId());
				break;
	
			case 201:
				intent = new Intent(context, SongsListActivity.class);
				intent.putExtra("Category", 201);
				intent.putExtra("HeaderTitle", file.getGenre());
				break;
	
			case 106:
				intent = new Intent(context, ComposerListActivity.class);
				intent.putExtra("HeaderTitle", file.getComposer());
				break;
	
			case 107:
				intent = new Intent(context, YearListActivity.class);
				intent.putExtra("HeaderTitle", file.getYear());
				break;
	
			case 204:
				intent = new Intent(context, SongsListActivity.class);
				intent.putExtra("Category", 204);
				intent.putExtra("HeaderTitle",
						file.getFileFolder());
				break;
			}
	
			// Clears the shared menuClicked and userLeave flags before the new screen starts.
			if (CommonUtils.menuClicked) {
				CommonUtils.menuClicked = false;
			}
	
			CommonUtils.userLeave = false;
			// The result comes back to the activity's onActivityResult with request code 1001.
			activity.startActivityForResult(intent, 1001);
		}
	}

	/**
	 * A class representing view holder for grid cells.
	 * 
	 */
	public static class ViewHolder {

		public ImageView imageCoverBg;
		public ImageView imageCoverFg;
		public ImageView imageCoverFromUri;
		public LinearLayout gridBg;
		public TextView titleText;
		public TextView detailText;
		public RelativeLayout gridContainer;

		/**
		 * The private constructor lets only this adapter create holders.
		 */
		private ViewHolder() {
		}
	}

	/**
	 * Set default image background and foreground.
	 * 
	 * @param imgBg
	 *            Image view to draw background.
	 * @param imgFg
	 *            Image view to draw foreground.
	 * 
	 */
	private void setDefaultImage(ImageView imgBg, ImageView imgFg) {
		// Nothing is drawn without a DefaultCompoundImage. Otherwise the background view gets the
		// flat disableTextColor and the foreground gets the default cover resource.
		if (mDefCompImage != null) {
			if (imgBg != null) {
				/** Here need to set default color instead of default image. */
				imgBg.setBackgroundColor(disableTextColor);
			}

			if (imgFg != null) {
				imgFg.setImageResource(mDefCompImage.getDefFgImage());
			}
		}
	}
}
