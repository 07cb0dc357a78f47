/*
 * Supplies the pages of a flip view for one song: getCount gives twice mRepeatCount, and getView
 * builds an album-art page at each even position and a visualizer page at each odd one. Even pages
 * load the cover from the song's URI through the image loader, show whether the track is in the
 * discover list, and wire the share and add/remove buttons. The seven-argument constructor must
 * run first, since it sets the song, the loader and the heights that updateCoverLayout uses.
 * mHolder holds the page built last and discoverState is shared by every page, so each add/remove
 * click calls notifyDataSetChanged to rebuild the pages.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.socialmedia.ShareSongActivity;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.ui.visualizer.VisualView;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class StreamAlbumArtAdapter extends FlipViewBaseAdapter {
    /**
     * Song shown on the cover pages; null after the one-argument constructor, in which case
     * getView skips both the cover load and the discover lookup.
     */
    public AudioFile mSongData;
    /**
     * Filled lazily by getInstance; it belongs to each adapter object, not to the class.
     */
    public StreamAlbumArtAdapter instance;
    /**
     * Replaced on every getView call, so the loading listener and updateCoverLayout act on the
     * holder of the most recently built page; after an odd position all its fields are null.
     */
    public ViewHolder mHolder;
    /**
     * Number of cover/visualizer pairs; the default 1 gives getCount of 2, and 3 would give 6
     * pages alternating cover, visualizer.
     */
    public int mRepeatCount = 1;
    public int mThemeID;
    public DefaultCompoundImage mDefCompImage;
    /**
     * Drawable resource whose intrinsic aspect ratio sets the cover width in updateCoverLayout.
     */
    public int mDefaultAlbumArt;
    /**
     * 1 when the track is in the discover list and 0 otherwise; seeded from getIsFavourite here,
     * refreshed from the data manager in getView and set to 1 by the add clicks.
     */
    public int discoverState;
    public int mCoverMenuHeight;
    /**
     * Stays 0 until computeContainerHeight runs.
     */
    public int mContainerHeight;


    /**
     * Leaves the song, loader, theme and heights unset; getInstance builds adapters through this
     * constructor.
     */
    public StreamAlbumArtAdapter(Context context) {
        super(context);
        dataManager = FlipBeatsDataManager.getInstance(context);
    }

    /**
     * The mode and imageLoader values go into fields used by the base adapter; the cover menu
     * height is read in pixels and the container height is measured before any page is built.
     */
    public StreamAlbumArtAdapter(Activity activity, AudioFile audioFileDetail, int mode, ImageLoader imageLoader,int themeID,DefaultCompoundImage defImage, int defaultAlbumArt) {
        super(activity);
        this.mSongData = audioFileDetail;
        this.imageLoader = imageLoader;
        this.mode = mode;
        this.mThemeID= themeID;
        this.mDefCompImage = defImage;
        this.mDefaultAlbumArt = defaultAlbumArt;
        TypedValue colorValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorBackground, colorValue, true);
        dataManager = FlipBeatsDataManager.getInstance(context);
        if(mSongData!=null) {
            discoverState  = mSongData.getIsFavourite();
        }
        mCoverMenuHeight = (int) activity.getResources().getDimension(R.dimen.dimension_cover_low_layer_height);
        computeContainerHeight();
    }

    public static class ViewHolder {
        public ImageView imageCoverFg;
        public ImageView imageCoverBg;
        public ImageView imgPlayerOption;
        public ImageView imgPlayerOptionBg;
        public ImageView imageCoverFromUri;
        public ImageButton imgAlbumFav;

        public ImageButton imgAlbumFavSymbol;
    }

    @Override
    public void initLoadingListener() {
        // Reads mHolder when the callback fires, not when the load began, so it resets whichever
        // page was built last. setDefaultImage receives imageCoverBg as its first argument, so
        // imageCoverBg gets the background colour and imageCoverFg gets the default image.
        loadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String str, View view) {
                StreamAlbumArtAdapter.this.setDefaultImage(StreamAlbumArtAdapter.this.mHolder.imageCoverBg,
                        StreamAlbumArtAdapter.this.mHolder.imageCoverFg);
            }

            @Override
            public void onLoadingFailed(String str, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String str, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String str, View view) {
            }
        };
    }

    public int getRepeatCount() {
        return mRepeatCount;
    }

    /**
     * Does not refresh the view by itself; call update afterwards so the flip view sees the new
     * count.
     */
    public void setRepeatCount(int count) {
        this.mRepeatCount = count;
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Each repeat contributes one cover page and one visualizer page.
        return mRepeatCount * 2;
    }

    @Override
    public Object getItem(int position) {
        // The item is its own position; pages carry no data of their own and only the parity of
        // the position matters.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: both branches below inflate a fresh layout over it.
        View view = convertView;
        LayoutInflater inflater = LayoutInflater.from(context);
        mHolder = new ViewHolder();
        try {
            if(mSongData!=null) {
                // Refreshes the shared state from storage each time a page is built; when
                // mSongData is null the previous value is kept.
                discoverState = dataManager.checkDiscoverMusic(mSongData.getTrackId());
            }
        }
        catch (Exception ex){
            // Any exception is swallowed and discoverState keeps its previous value.
            String message = "Exception:--" + ex;
        }

        // Even positions build the cover page, odd positions the visualizer page.
        switch (position % 2) {
            case 0:
                view = inflater.inflate(R.layout.stream_album_art_fragment_item, parent, false);
                mHolder.imageCoverBg = (ImageView) view.findViewById(R.id.imgCoverBackground);
                mHolder.imageCoverFg = (ImageView) view.findViewById(R.id.imgCover);
                mHolder.imageCoverFromUri = (ImageView) view.findViewById(R.id.imgCoverFromUri);
                mHolder.imgAlbumFav = (ImageButton) view.findViewById(R.id.imgAlbumFav);
                mHolder.imgAlbumFavSymbol = (ImageButton) view.findViewById(R.id.imgAlbumFavStar);


                mHolder.imgPlayerOption = (ImageView) view.findViewById(R.id.imgShareSong);
                mHolder.imgPlayerOptionBg = (ImageView) view.findViewById(R.id.imgShareSong_bg);
                // Tints the share button background with the current theme colour.
                mHolder.imgPlayerOptionBg.setColorFilter(context.getResources().getColor(themeManager.getThemeProvider().getColorTheme()));


                break;
            case 1:
                /** code for visualizer**/
                view = inflater.inflate(R.layout.activity_new_visualizer, parent, false);


                break;
        }
        view.setTag(mHolder);
        // Round-trips the holder through the view tag; a VisualView created later in case 1
        // replaces the view and does not carry this tag.
        mHolder = (ViewHolder) view.getTag();
        switch (position % 2) {
            case 0:
                // The URI is requested over http and with large.jpg swapped for crop.jpg; both
                // replacements act on every occurrence in the string.
                if (mSongData != null && mSongData.getAlbumArtUri() != null) {
                    imageLoader.displayImage(mSongData.getAlbumArtUri().replace("https://", "http://").replace("large.jpg", "crop.jpg"),
                            mHolder.imageCoverFromUri, displayOptions, loadingListener);
                }
                // State 1 shows the theme-tinted button with a minus symbol; anything else shows
                // the default colour with a plus symbol.
                if (discoverState == 1) {

                    if (mHolder.imgAlbumFav != null) {

                            mHolder.imgAlbumFav.setColorFilter(context.getResources().getColor(
                                    themeManager.getThemeProvider().getColorTheme()));
                        mHolder.imgAlbumFavSymbol.setImageDrawable(context.getResources().getDrawable(R.drawable.add_minus_symbol));
                    }
                    discoverState = 1;

                } else {

                    if (mHolder.imgAlbumFav != null) {
                            mHolder.imgAlbumFav.setColorFilter(context.getResources().getColor(R.color.default_fav_bg));
                        mHolder.imgAlbumFavSymbol.setImageDrawable(context.getResources().getDrawable(R.drawable.add_plus_symbol));
                    }
                // Any value other than 1, such as 2 or -1, is stored as 0, so the click handlers
                // below treat it as not yet added.
                discoverState = 0;
                }


                // Opens the share screen from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK; the intent carries no extras, and CommonUtils.userLeave
                // is cleared first, as in showDialogToRemove.
                mHolder.imgPlayerOption.setOnClickListener(new View.OnClickListener() {
               @Override
                public void onClick(View v) {
                    Intent mediaIntentToFacebook =new Intent(RootApplication.getAppContext(), ShareSongActivity.class);
                    mediaIntentToFacebook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils.userLeave=false;
                    context.startActivity(mediaIntentToFacebook);
                }
});
                // In state 0 a click adds the track and marks the song as favourite; in state 1 it
                // asks before removing.
                mHolder.imgAlbumFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (discoverState == 0) {

                            discoverState = 1;
                            // A result of 1 shows the saved message; any other result shows the
                            // already-added message, while the favourite flag is set either way.
                            int result = dataManager.createDiscoverSong(mSongData, true);
                            mSongData.setIsFavourite(1);
                            if (result == 1) {
                                Toast.makeText(RootApplication.getAppContext(), context.getResources().getString(R.string.save_into_i_discover), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RootApplication.getAppContext(), context.getResources().getString(R.string.already_added_i_discover), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showDialogToRemove();
                        }
                        // Rebuilds the pages so getView rereads discoverState from the data
                        // manager and redraws the button.
                        notifyDataSetChanged();
                    }
                });
                // Same add/remove logic as imgAlbumFav, so tapping the symbol behaves like tapping
                // the button behind it.
                mHolder.imgAlbumFavSymbol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (discoverState == 0) {

                            discoverState = 1;
                            int result = dataManager.createDiscoverSong(mSongData, true);
                            mSongData.setIsFavourite(1);
                            if (result == 1) {
                                Toast.makeText(RootApplication.getAppContext(),
                                        context.getResources().getString(R.string.save_into_i_discover),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RootApplication.getAppContext(),
                                        context.getResources().getString(R.string.already_added_i_discover),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showDialogToRemove();
                        }
                        notifyDataSetChanged();

                    }
                });


                // Must follow the holder setup above because it sizes mHolder.imageCoverFg.
                updateCoverLayout();


                break;

            case 1:
                /** code for visualizer**/
                if (PlayerService.sMediaPlayer != null) {
                    // The preference holds a number as text, defaulting to "1"; a non-numeric
                    // value throws NumberFormatException, and numbers other than 1 to 3 keep the
                    // inflated layout.
                    switch (Integer.parseInt(activity.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE).getString("visualizer_type", "1"))) {
                        case 1:
                            // Types 1, 2 and 3 pass 0, 1 and 2 as the second argument; only type 3
                            // passes false as the fifth.
                            view = new VisualView(context, 0, 0, mThemeID, true,activity);

                            break;

                        case 2:
                            view = new VisualView(context, 1, 0,mThemeID, true,activity);

                            break;

                        case 3:
                            view = new VisualView(context, 2, 0,mThemeID, false,activity);

                            break;

                    }
                }
                break;
        }
        return view;
    }

    /**
     * Confirms removal from the discover list; accepting requires the activity to be a
     * PlayerActivity, otherwise the cast throws ClassCastException.
     */
    private void showDialogToRemove() {

        String title = Utilities.getResourceValue(context, R.string.i_discovered);
        String dialogMessage = Utilities.getResourceValue(context, R.string.remove_into_i_discover);
        String posButtonText = Utilities.getResourceValue(context, R.string.yes);
        String NegButtonText = Utilities.getResourceValue(context, R.string.no);

        ParseMaterialDialog mMaterialDialog = new ParseMaterialDialog(activity, title, dialogMessage, posButtonText, NegButtonText);
        mMaterialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlayerActivity) activity).removeDiscover();
            }
        });
        // Declining does nothing here, so discoverState stays 1.
        mMaterialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        CommonUtils.userLeave=false;
        mMaterialDialog.show();
    }

    /**
     * Does nothing when mDefCompImage is null, and each view is null-checked, so it is harmless
     * for visualizer holders whose fields are null.
     */
    private void setDefaultImage(ImageView defaultImageCoverFg, ImageView defaultImageCoverBg) {
        if (mDefCompImage != null) {
            if (defaultImageCoverFg != null) {
                defaultImageCoverFg.setBackgroundColor(disableTextColor);
            }
            if (defaultImageCoverBg != null) {
                defaultImageCoverBg.setScaleType(ImageView.ScaleType.FIT_XY);
                defaultImageCoverBg.setAdjustViewBounds(true);
                defaultImageCoverBg.setImageResource(mDefCompImage.getDefFgImage());
            }
        }
    }

    @Override
    public void initDisplayOptions() {
        // Caches decoded covers in memory and on disk, applies EXIF orientation, and decodes as
        // RGB_565, which uses two bytes per pixel and drops alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * This needs mContainerHeight from computeContainerHeight, which only the full constructor
     * calls. It uses integer maths; for example, a container of 860 and a menu of 200 give a cover
     * height of 330, and a 500x500 drawable then gives 330x330. A drawable with an intrinsic height
     * of 0 throws ArithmeticException.
     */
    public void updateCoverLayout() {

        int coverImgHeight = (int) ((mContainerHeight - mCoverMenuHeight) * 0.5f);
        Drawable drawable = context.getResources().getDrawable(mDefaultAlbumArt);
        int dw = drawable.getIntrinsicWidth() * coverImgHeight / drawable.getIntrinsicHeight();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dw, coverImgHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mHolder.imageCoverFg.setLayoutParams(lp);
    }

    /**
     * Takes half the screen height left after the status bar and header; for example, a screen of
     * 1920 with a status bar of 72 and a header of 128 gives (1920 - 72 - 128) * 0.5 = 860.
     */
    public void computeContainerHeight() {
        int dimensHeaderHeight = (int) activity.getResources().getDimension(R.dimen.dimension_common_header_height);
        int statusBarHeight = Utilities.getStatusBarHeight(activity);
        mContainerHeight = (int) ((CommonUtils.getScreenHeight(activity) - statusBarHeight - dimensHeaderHeight) * 0.5f);

    }

    /**
     * Not static, so it must be called on an existing adapter; it returns that adapter's cached
     * instance, built with the one-argument constructor, which leaves mSongData null and
     * mContainerHeight 0.
     */
    public StreamAlbumArtAdapter getInstance(Context context){
        synchronized (AlbumsFragmentAdapter.class){
            if(instance==null){
                instance = new StreamAlbumArtAdapter(context);
            }
        }
        return instance;
    }
}
