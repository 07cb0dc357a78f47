/*
 * Supplies the player's flip pages, alternating album-cover pages (even positions) with visualizer
 * pages (odd positions), with the count set by a repeat count. A cover page loads the song's
 * album-art URI through Universal Image Loader, tints the favourite and option buttons with theme
 * colours, and toggles the favourite flag through the data manager. The shared field mHolder
 * always points to the holder of the page built most recently, and both the loading listener and
 * applyCoverLayoutParams act on it. favouriteState is likewise shared across pages and is re-read
 * from the data manager on each getView. applyCoverLayoutParams depends on updateContainerHeight
 * having set the container height, which the full constructor does.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.visualizer.VisualView;
import com.braridex.flipbeats.ui.visualizer.WaveVisualizer;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Adapter which supplies the album art and visualizer items of the player.
 */

public class AlbumArtAdapter extends FlipViewBaseAdapter {

    /**
     * The song shown on the cover pages; when null, no art is loaded and the favourite flag is not
     * refreshed.
     */
    private AudioFile mSongData;
    /**
     * Holder of the most recently built page, not of any particular view; the loading listener and
     * applyCoverLayoutParams read it.
     */
    private ViewHolder mHolder;
    private AlbumArtAdapter instance;
    /**
     * Number of cover/visualizer pairs; getCount returns twice this value.
     */
    private int mRepeatCount = 1;
    private DefaultCompoundImage mDefCompImage;
    /**
     * A value of 1 means favourite; getView treats any other value as not favourite and resets it
     * to 0.
     */
    private int favouriteState;
    private int mDefaultAlbumArt;

    /**
     * Both heights are in pixels.
     */
    private int mCoverMenuHeight;
    private int mContainerHeight;

    private int mThemeID;

    /**
     * Minimal constructor used by getInstance; it leaves the song, the image loader and the layout
     * heights unset.
     */
    public AlbumArtAdapter(Context context) {
        super(context);
        dataManager = FlipBeatsDataManager.getInstance(context);
    }

    public AlbumArtAdapter(Activity context, AudioFile songs, int type, ImageLoader albumLoader,int themeID,
                           DefaultCompoundImage defaultCompoundImage, int defaultAlbmArt) {
        super(context);
        mSongData = songs;
        imageLoader = albumLoader;
        mode = type;

        mThemeID = themeID;

        mDefCompImage = defaultCompoundImage;
        mDefaultAlbumArt = defaultAlbmArt;

        // A type of 0 is replaced by 200.
        if (mode == 0) {
            mode = 200;
        }
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorBackground, typedValue, true);
        dataManager = FlipBeatsDataManager.getInstance(this.context);
        if (mSongData != null) {
            favouriteState = mSongData.getIsFavourite();
        }

        // getDimension returns pixels as a float, which is truncated here.
        mCoverMenuHeight = ((int) this.activity.getResources().getDimension(R.dimen.dimension_cover_low_layer_height));

        updateContainerHeight();
    }

    @Override
    public int getCount() {
        // For example, a repeat count of 3 gives 6 positions: 0, 2 and 4 are covers, and 1, 3 and
        // 5 are visualizers.
        return mRepeatCount * 2;
    }

    /**
     * Lazily creates a minimal adapter and caches it in this adapter's own field, so each adapter
     * instance has its own cached one.
     */
    public AlbumArtAdapter getInstance(Context context) {
        synchronized (AlbumsFragmentAdapter.class) {
            if (instance == null) {
                instance = new AlbumArtAdapter(context);
            }
        }
        return instance;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getRepeatCount() {
        return mRepeatCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // A new holder and a new view are built on every call, and convertView is never reused.
        mHolder = new ViewHolder();
        View composite = null;

        // Re-reads the stored favourite flag so that a change made elsewhere shows on rebind; any
        // exception keeps the previous value.
        try {
            if (mSongData != null) {
                favouriteState = dataManager.getSong(mSongData.getTrackId()).getIsFavourite();
            }
        } catch (Exception e) {
            // do nothing
        }

        // The position's parity picks the page type: 0 for a cover, 1 for a visualizer.
        int i = position % 2;

        switch (i) {
            case 1:
                //inflate the visualizer
                composite = inflater.inflate(R.layout.activity_new_visualizer, parent, false);
                break;

            case 0:

                composite = inflater.inflate(R.layout.album_art_fragment_item, parent, false);

                mHolder.imageCoverBg = (ImageView) composite.findViewById(R.id.imgCoverBackground);

                mHolder.imageCoverFg = (ImageView) composite.findViewById(R.id.imgCover);

                mHolder.imageCoverFromUri = (ImageView) composite.findViewById(R.id.imgCoverFromUri);

                mHolder.imgAlbumFav = (ImageButton) composite.findViewById(R.id.imgAlbumFav);

                mHolder.imgPlayerOption = (ImageView) composite.findViewById(R.id.imgSongOption);

                mHolder.imgPlayerOptionBg = (ImageView) composite.findViewById(R.id.imgSongOption_bg);

                mHolder.imgPlayerOptionBg.setColorFilter(
                        context.getResources().getColor(themeManager.getThemeProvider().getColorTheme()));

                break;
            default:
                break;
        }

        // The tag is set and then read back, so mHolder is still the same object; visualizer pages
        // carry an empty holder.
        composite.setTag(mHolder);
        mHolder = (ViewHolder) composite.getTag();

        switch (i) {
            case 0:
                if (mode == 0) {
                    mode = 200;
                }
                // The art is loaded into imageCoverFromUri, while the listener's onLoadingStarted
                // fills the separate background and foreground views with defaults.
                if (mSongData != null && mSongData.getAlbumArtUri() != null) {
                    imageLoader.displayImage(
                            mSongData.getAlbumArtUri(),
                            mHolder.imageCoverFromUri,
                            displayOptions,
                            loadingListener);
                }

                // A favourite is tinted with the theme colour, and anything else with
                // default_fav_bg.
                if (favouriteState == 1) {
                    if (mHolder.imgAlbumFav != null) {
                        mHolder.imgAlbumFav.setColorFilter(context.getResources().getColor(
                                themeManager.getThemeProvider().getColorTheme()
                        ));
                    }
                    favouriteState = 1;
                } else {
                    if (mHolder.imgAlbumFav != null) {
                        mHolder.imgAlbumFav.setColorFilter(context.getResources().getColor(
                                R.color.default_fav_bg));
                    }
                    favouriteState = 0;
                }

                mHolder.imgPlayerOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PlayerActivity) activity).showSongOptionDialog();
                    }
                });

                mHolder.imgAlbumFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the in-memory flag, saves it through the data manager, updates the
                        // song object, and then triggers getView again, which re-reads the flag
                        // and re-tints the button.
                        if (favouriteState == 0) {
                            favouriteState = 1;
                            dataManager.updateSongFavourite(1, mSongData.getTrackId());
                            mSongData.setIsFavourite(1);
                        } else {
                            favouriteState = 0;
                            dataManager.updateSongFavourite(0, mSongData.getTrackId());
                            mSongData.setIsFavourite(0);
                        }
                        notifyDataSetChanged();
                    }
                });

                // Needs mContainerHeight, which updateContainerHeight sets.
                applyCoverLayoutParams();
                break;

            case 1:
                // A visualizer view replaces the inflated layout only when the player service's
                // media player exists; otherwise the inflated layout is returned.
                if (PlayerService.sMediaPlayer != null) {
                    SharedPreferences settings = activity.getSharedPreferences(
                            "AUTHENTICATION_FILE_NAME"
                            , Context.MODE_PRIVATE);

                    // The setting is stored as a string and defaults to "1"; a non-numeric value
                    // makes parseInt throw NumberFormatException.
                    int visualizerType = Integer.parseInt(
                            settings.getString("visualizer_type", "1"));
                    // unknown types keep the inflated visualizer layout
                    switch (visualizerType) {
                        case 1:
                            composite = new VisualView(context, 0, 0, mThemeID, true, activity);
                            break;

                        case 2:
                            composite = new VisualView(context, 1, 0, mThemeID, true, activity);
                            break;

                        case 3:
                            composite = new WaveVisualizer(context, 2, 0, mThemeID, false);
                            break;

                    }
                }
                break;
        }

        return composite;
    }

    @Override
    public void initDisplayOptions() {
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void initLoadingListener() {
        loadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Uses mHolder rather than the view argument, so it fills the default images of
                // the most recently built page.
                setDefaultImage(mHolder.imageCoverBg, mHolder.imageCoverFg);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    /**
     * Does nothing without a default compound image; otherwise the background view gets
     * disableTextColor and the foreground is stretched to fill its bounds.
     */
    private void setDefaultImage(ImageView imgCoverBG, ImageView imgCoverFG) {
        if (mDefCompImage != null) {

            if (imgCoverBG != null) {
                imgCoverBG.setBackgroundColor(disableTextColor);
            }

            if (imgCoverFG != null) {
                imgCoverFG.setScaleType(ImageView.ScaleType.FIT_XY);
                imgCoverFG.setAdjustViewBounds(true);

                imgCoverFG.setImageResource(mDefCompImage.getDefFgImage());
            }
        }
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void update() {
        notifyDataSetChanged();
    }

    private static class ViewHolder {

        private ImageView imageCoverBg;
        private ImageView imageCoverFg;
        private ImageView imageCoverFromUri;
        private ImageButton imgAlbumFav;
        private ImageView imgPlayerOption;
        private ImageView imgPlayerOptionBg;

    }

    /**
     * Half of the screen height left over after the header and the status bar. For example, a 1920
     * screen with a 168 header and a 72 status bar gives (1920 - 168 - 72) * 0.5 = 840.
     */
    public void updateContainerHeight() {

        int actionBarHeight = (int) activity.getResources().getDimension(R.dimen.dimension_common_header_height);
        int statusBarHeight = Utilities.getStatusBarHeight(activity);

        mContainerHeight = (int) ((CommonUtils.getScreenHeight(activity) - actionBarHeight - statusBarHeight)
                * 0.5F);
    }

    public void applyCoverLayoutParams() {
        // Half of the container height left after the cover menu. For example, (840 - 120) * 0.5 =
        // 360.
        int coverHeight = (int) ((mContainerHeight - mCoverMenuHeight) * 0.5F);

        Drawable drawable = context.getResources().getDrawable(mDefaultAlbumArt);
        // Integer math, multiplying before dividing. For example, intrinsic height 400, width 500
        // and coverHeight 360 give 500 * 360 / 400 = 450.
        int coverWidth = drawable.getIntrinsicWidth() * coverHeight / drawable.getIntrinsicHeight();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
        // -1 is RelativeLayout.TRUE, which switches the centring rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        mHolder.imageCoverFg.setLayoutParams(params);
    }

}
