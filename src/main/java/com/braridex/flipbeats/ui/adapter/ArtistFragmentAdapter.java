/*
 * Supplies the cover pages of a flip view over a list of audio files, one page per entry, each
 * showing a category label, the field of the entry picked by the current mode, and album art
 * loaded through Universal Image Loader. getView inflates or reuses a row through ViewHolder and
 * fills it by mode. It wires clicks so the art opens PlayerActivity with extras built by
 * setIntentData, while the menu button and menu strip go through openMenu to a list activity. When
 * audioData is null, placeholder pages show a "none found" message instead. The shared mHolder
 * field is rewritten on each getView call, and the loading listener and layoutCoverImage read it,
 * so they act on whichever row was bound last.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.braridex.flipbeats.ui.GridViewActivity;
import com.braridex.flipbeats.ui.PlayListActivity;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

@SuppressLint("InflateParams")
public class ArtistFragmentAdapter extends FlipViewBaseAdapter {

	public static final String TAG = ArtistFragmentAdapter.class.getName();
	/**
	 * A null list switches every page to the placeholder layout and text; a non-null list is
	 * indexed modulo its size.
	 */
	public List<AudioFile> audioData;
	/**
	 * Holder of the row bound most recently; the image loading listener and layoutCoverImage reach
	 * the views through it rather than through a parameter.
	 */
	public ViewHolder mHolder;
	/**
	 * Scratch values rebuilt in getView; a mode with no matching case keeps the values left by the
	 * previous call.
	 */
	public String coverTitle;
	public String coverDetail;
	public DefaultCompoundImage mDefCompImage;
	public int mCoverMenuHeight;
	/**
	 * Height given to a cover page, computed by updateContainerHeight and used by
	 * layoutCoverImage.
	 */
	public int mContainerHeight;
	/**
	 * Held per adapter object, not statically; getInstance fills it lazily.
	 */
	public ArtistFragmentAdapter instance;
	/**
	 * Multiplies the page count so the list can be cycled through more than once.
	 */
	public int repeatCount = 1;

	public ArtistFragmentAdapter(Context context) {
		super(context);
	}

	/**
	 * mode and imageLoader are fields inherited from FlipViewBaseAdapter; the container height
	 * must be computed here because layoutCoverImage runs during the first getView.
	 */
	public ArtistFragmentAdapter(Activity ctx, List<AudioFile> audioData,
			int category, ImageLoader imageLoader,
			DefaultCompoundImage mDefCompImage) {
		super(ctx);
		this.audioData = audioData;
		this.mode = category;
		this.imageLoader = imageLoader;
		this.mDefCompImage = mDefCompImage;
		mCoverMenuHeight = (int) activity.getResources().getDimension(
				R.dimen.dimension_cover_low_layer_height);
		updateContainerHeight();
	}

	/**
	 * Update the container height
	 */
	public void updateContainerHeight() {
		// Takes 30% of the screen left after the status bar and header, e.g. screen 1920, status
		// bar 72, header 168 gives (1920 - 72 - 168) * 0.3 = 504.
		int headerHeight = (int) activity.getResources().getDimension(
				R.dimen.dimension_common_header_height);
		int statusbarHeight = Utilities.getStatusBarHeight(activity);
		mContainerHeight = (int) (((CommonUtils.getScreenHeight(activity)
				- statusbarHeight - headerHeight) * 0.3F));
	}

	@Override
	public int getCount() {
		// With 5 files and repeatCount 3 this gives 15 pages; an empty list gives 0; a null list
		// gives repeatCount placeholder pages.
		return audioData != null ? audioData.size() * repeatCount : repeatCount;
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself rather than the AudioFile at it.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final View rowView;
		// The layout is chosen by whether audioData is null at inflation time; the recycled branch
		// keeps whatever layout the view already has.
		if (convertView == null) { // Initialization block

			LayoutInflater mainInflater = LayoutInflater.from(context);

			mHolder = new ViewHolder();

			if (audioData != null) {
				rowView = mainInflater.inflate(R.layout.cover_fragment_item,
						parent, false);

				mHolder.menu = (RelativeLayout) rowView
						.findViewById(R.id.coverMenu);
				mHolder.imageCoverBg = (ImageView) rowView
						.findViewById(R.id.imgCoverBackground);
				mHolder.imageCoverFg = (ImageView) rowView
						.findViewById(R.id.imgCover);
				mHolder.imageCoverFromUri = (ImageView) rowView
						.findViewById(R.id.imgCoverFromUri);
				mHolder.txtCoverTitle = (TextView) rowView
						.findViewById(R.id.txtCover);
				mHolder.txtCoverDetail = (TextView) rowView
						.findViewById(R.id.txtCoverDetail);
				mHolder.btnMenu = (ImageView) rowView
						.findViewById(R.id.btnCoverMenu);

				mHolder.txtCoverTitle.setTypeface(
						CommonUtils.getTfRobotoRegFont());
				mHolder.txtCoverDetail.setTypeface(
						CommonUtils.getTfRobotoRegFont());

				mHolder.menu.setBackgroundColor(menuFrameColor);
			} else {
				rowView = mainInflater.inflate(
						R.layout.cover_fragment_item_non, parent, false);

				mHolder.imageCoverFromUri = (ImageView) rowView
						.findViewById(R.id.imgNonCover);
				mHolder.txtCoverTitle = (TextView) rowView
						.findViewById(R.id.txtNonCover);
				mHolder.txtCoverDetail = (TextView) rowView
						.findViewById(R.id.txtNonCoverDetail);
				mHolder.imageNon = (ImageView) rowView
						.findViewById(R.id.imgNon);

				mHolder.txtCoverTitle.setTypeface(
						CommonUtils.getTfRobotoLightFont());
				mHolder.txtCoverDetail.setTypeface(
						CommonUtils.getTfRobotoLightFont());
			}

			// A TextView needs to be selected for marquee scrolling to run.
			mHolder.txtCoverTitle.setSelected(true);
			mHolder.txtCoverDetail.setSelected(true);

			// Storing the holder on the view lets a recycled view skip the findViewById lookups.
			rowView.setTag(mHolder);

		} else {
			rowView = convertView;
			mHolder = (ViewHolder) rowView.getTag(); // Avoid calling
														// findViewById

		}

		if (audioData != null) {
			// Wraps the position so pages cycle through the list, e.g. 5 files and position 12
			// gives index 2.
			final int index = position % audioData.size();
			final AudioFile songs = audioData.get(index);
			Uri artUri = Utilities.getAlbumArtUri(songs);

			// The track id travels with the view as its tag, and the click listener reads it back
			// through CommonUtils.getTrackId, so a recycled view always reports the entry it was
			// last bound to.
			mHolder.imageCoverFromUri.setTag(
					Integer.valueOf(audioData.get(index).getTrackId()));

			// Mode 200 shows the display name, 105 the album, 108 the artist, 107 the year, 201
			// the genre and 106 the composer.
			switch (mode) {
			case 200:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.songs);
				coverDetail = songs.getDisplayName();
				break;

			case 105:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.albums);
				coverDetail = songs.getAlbum();
				break;

			case 108:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.artist);
				coverDetail = songs.getArtist();
				break;

			case 107:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.year);
				coverDetail = songs.getYear();
				break;

			case 201:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.genre);
				coverDetail = songs.getGenre();
				break;

			case 106:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.composer);
				coverDetail = songs.getComposer();
				break;

			default:
				break;

			}

			mHolder.txtCoverTitle.setText(coverTitle);
			mHolder.txtCoverDetail.setText(coverDetail);

			// Set the image of the view
			if (artUri != null) {
				// Without art the pending load is cancelled and the image cleared, so a recycled
				// view neither keeps nor later receives an earlier entry's art.
				imageLoader.displayImage(artUri.toString(),
						mHolder.imageCoverFromUri, displayOptions,
						loadingListener);
			} else {
				imageLoader.cancelDisplayTask(mHolder.imageCoverFromUri);
				mHolder.imageCoverFromUri.setImageDrawable(null);
			}

			// Each bind replaces the listener, which captures the index and AudioFile of this
			// bind.
			mHolder.imageCoverFromUri.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							Context context = activity.getApplicationContext();
							Intent playerIntent = new Intent(context,
									PlayerActivity.class);
							playerIntent.putExtra("trackId",
									CommonUtils.getTrackId(view.getTag()));
							playerIntent.putExtra("Category", mode);

							// The widget_spec extra is only added for modes 108 (artist id), 107
							// (year) and 106 (composer).
							switch (mode) {
							case 108:
								playerIntent.putExtra(
										"widget_spec",
										ArtistFragmentAdapter.this.audioData
												.get(index).getArtistId());
								break;

							case 107:
								playerIntent.putExtra("widget_spec",
										ArtistFragmentAdapter.this.audioData
												.get(index).getYear());
								break;

							case 106:
								playerIntent.putExtra("widget_spec",
										ArtistFragmentAdapter.this.audioData
												.get(index).getComposer());
								break;

							default:
								break;
							}
							PlayerIntentData playerIntentData = new PlayerIntentData();
							setIntentData(playerIntent, playerIntentData,
									songs);
							// Starting an activity from the application context rather than an
							// Activity requires FLAG_ACTIVITY_NEW_TASK.
							playerIntent.setFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK);
							CommonUtils.userLeave = false;
							context.startActivity(playerIntent);
						}
					});
			mHolder.btnMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openMenu();
				}
			});

			mHolder.menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openMenu();
				}
			});
			// Safe to call here because only the audio layout has the foreground image view.
			layoutCoverImage();
		} else { // No Songs Found!
			// Only modes 108, 106, 201 and 107 have placeholder text and images; other modes keep
			// earlier text and the layout's own image.
			switch (mode) {
			case 108:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.artist);
				coverDetail = Utilities.getResourceValue(
						RootApplication.getAppContext(),
						R.string.no_artists_found);
				mHolder.imageNon.setImageResource(
						R.drawable.cover_default_artist);
				break;

			case 106:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.composer);
				coverDetail = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.no_composers_found);
				mHolder.imageNon.setImageResource(
						R.drawable.cover_default_composer);
				break;

			case 201:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.genre);
				coverDetail = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.no_genres_found);
				mHolder.imageNon.setImageResource(
						R.drawable.cover_default_genre);
				break;

			case 107:
				coverTitle = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.year);
				coverDetail = Utilities.getResourceValue(
						RootApplication.getAppContext(), R.string.no_years_found);
				mHolder.imageNon.setImageResource(
						R.drawable.cover_default_year);
				break;

			default:
				break;

			}

			mHolder.txtCoverTitle.setText(coverTitle);
			mHolder.txtCoverDetail.setText(coverDetail);

			mHolder.imageCoverFromUri.setBackgroundColor(
					context.getResources()
							.getColor(R.color.color_white));

			// In placeholder mode tapping the image shows the no-songs dialog instead of opening
			// the player.
			mHolder.imageCoverFromUri.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtils.showDialogToNoSongs(activity);
				}
			});
		}
		return rowView;
	}

	/**
	 * Open the menu
	 */
	private void openMenu() {

		Context context = activity.getApplicationContext();
		Intent fragIntent = null;

		// Mode 102 opens PlayListActivity and every other mode GridViewActivity; the Category
		// extra tells the target which mode it serves.
		switch (mode) {
		case 102:
			fragIntent = new Intent(context, PlayListActivity.class);
			break;

		case 108:
			fragIntent = new Intent(context, GridViewActivity.class);
			break;

		case 107:
			fragIntent = new Intent(context, GridViewActivity.class);
			break;

		case 201:
			fragIntent = new Intent(context, GridViewActivity.class);
			break;

		case 106:
			fragIntent = new Intent(context, GridViewActivity.class);
			break;

		default:
			fragIntent = new Intent(context, GridViewActivity.class);
			break;
		}

		fragIntent.putExtra("Category", mode);
		CommonUtils.userLeave = false;
		activity.startActivity(fragIntent);
		// Set only after startActivity has been requested.
		CommonUtils.menuClicked = true;
	}

	/**
	 * Lays out the cover foreground image inside the cover container
	 */
	public void layoutCoverImage() {
		// make the layout for mask image

		int mainLayerHeight = mContainerHeight - mCoverMenuHeight;

		// Centers the foreground image in the space above the menu at 60% of that height, e.g.
		// container 504 and menu 120 give a main layer of 384, image height 230 and top margin
		// (384 - 230) / 2 = 77.
		int maskImageHeight = (int) (0.6F * mainLayerHeight);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, maskImageHeight);
		int top;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		top = (int) ((mainLayerHeight - maskImageHeight) / 2.0F);
		lp.setMargins(0, top, 0, 0);

		// Applies to the row in mHolder, so it must run after mHolder is set to the current row.
		mHolder.imageCoverFg.setLayoutParams(lp);
	}

	/**
	 * Set the default images for cover view
	 * 
	 * @param coverImageBackground
	 *            - Background image of the cover
	 * @param coverImageForeground
	 *            - Foreground image of the cover
	 */
	private void setDefaultImage(ImageView coverImageBackground,
			ImageView coverImageForeground) {

		// Does nothing without a default compound image; each view is skipped when null, as in the
		// placeholder layout.
		if (mDefCompImage != null) {

			if (coverImageBackground != null) {
				coverImageBackground.setBackgroundColor(disableTextColor);
			}

			if (coverImageForeground != null) {
				coverImageForeground.setImageResource(mDefCompImage
						.getDefFgImage());
			}
		}
	}

	/**
	 * Set Image Loading Listener
	 */
	@Override
	public void initLoadingListener() {
		// Only the start of a load has an effect; it applies the defaults to the views in mHolder,
		// which belong to the last bound row and not necessarily to viewIn.
		loadingListener = new ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imgUri, View viewIn) {
				// Nothing to handle
			}

			@Override
			public void onLoadingComplete(String imgUri, View viewIn, Bitmap loadedImage) {
				// Nothing to handle
			}

			@Override
			public void onLoadingFailed(String imgUri, View viewIn,
					FailReason failReason) {
				// Nothing to handle
			}

			@Override
			public void onLoadingStarted(String imgUri, View viewIn) {
				setDefaultImage(mHolder.imageCoverBg,
						mHolder.imageCoverFg);
			}
		};

	}

	/**
	 * Set display options
	 */
	@Override
	public void initDisplayOptions() {
		// Images are cached in memory and on disk, rotated according to their EXIF data, and
		// decoded as RGB_565, two bytes per pixel with no alpha.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Set the play list extra data
	 * 
	 * @param playListIntent
	 * @param playListIntentData
	 * @param songs
	 */
	private void setIntentData(Intent playListIntent,
			PlayerIntentData playListIntentData, AudioFile songs) {

		// A null AudioFile adds no extras. Each mode sets a header title and a query id with its
		// key: 105 gives 5 with the album id cast to int, 108 gives 6 with the artist id, 201
		// gives 9 with the genre, 107 gives 8 with the year and 106 gives 7 with the composer.
		if (songs != null) {
			switch (mode) {
			case 105:
				playListIntent.putExtra("HeaderTitle", songs.getAlbum());
				playListIntentData
						.setmQueryId(5);
				playListIntentData.setmAlbumId((int) songs.getAlbumId());

				playListIntent.putExtra("extra_songs_db_sql_data",
						playListIntentData);
				break;
			case 108:
				playListIntent.putExtra("HeaderTitle", songs.getArtist());
				// The artist id is stored as text and parsed here; if it is not a number, the
				// header title stays but the query data is not attached.
				try {
					playListIntentData
							.setmQueryId(6);
					playListIntentData.setmArtistId(Integer.valueOf(songs
							.getArtistId()));

					playListIntent.putExtra("extra_songs_db_sql_data",
							playListIntentData);
				} catch (NumberFormatException numberFormatException) {
					String error = "-- setIntentData " + numberFormatException.getMessage();
				}
				break;
			case 201:
				playListIntent.putExtra("HeaderTitle", songs.getGenre());
				playListIntentData
						.setmQueryId(9);
				playListIntentData.setmGenre(songs.getGenre());
				playListIntent.putExtra("extra_songs_db_sql_data",
						playListIntentData);
				break;
			case 107:
				playListIntent.putExtra("HeaderTitle", songs.getYear());
				playListIntentData
				.setmQueryId(8);
				playListIntentData.setmYear(songs.getYear());
				playListIntent.putExtra("extra_songs_db_sql_data",
						playListIntentData);
				break;
			case 106:
				playListIntent.putExtra("HeaderTitle", songs.getComposer());
				playListIntentData
				.setmQueryId(7);
				playListIntentData.setmComposer(songs.getComposer());
				playListIntent.putExtra("extra_songs_db_sql_data",
						playListIntentData);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Locks on the class, yet the cached adapter is per object and is built with only a context,
	 * so its list, mode and loader stay unset.
	 */
	public ArtistFragmentAdapter getInstance(Context context) {

		synchronized (ArtistFragmentAdapter.class) {
			if (instance == null) {
				instance = new ArtistFragmentAdapter(context);
			}
		}

		return instance;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	/**
	 * getCount reads this value each time it is called.
	 */
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
	 * Caches the views of one inflated row. The audio layout fills all fields except imageNon; the
	 * placeholder layout fills only imageCoverFromUri, the two text views and imageNon, leaving
	 * the rest null.
	 */
	public static class ViewHolder {

		public RelativeLayout menu;
		public ImageView imageCoverBg;
		public ImageView imageCoverFg;
		public ImageView imageCoverFromUri;
		public TextView txtCoverTitle;
		public TextView txtCoverDetail;
		public ImageView btnMenu;
		public ImageView imageNon;
	}
}
