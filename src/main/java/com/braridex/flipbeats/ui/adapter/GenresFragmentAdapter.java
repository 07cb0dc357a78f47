/*
 * Feeds a flip view with one page per track, with pages repeated `repeatCount` times. Each page
 * shows the track's genre and album art loaded through the image loader, and taps open the player
 * or a grid menu. A null list yields a single placeholder page instead. `getView` inflates one of
 * two layouts depending on whether data exists and caches its child views in a `ViewHolder` kept
 * as the view's tag. `layoutCoverMenu` sizes the foreground image from heights computed in the
 * constructor. The image-loading listener and `layoutCoverMenu` act on the shared `mHolder`, which
 * holds whichever holder the latest `getView` call bound.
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
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

@SuppressLint("InflateParams")
public class GenresFragmentAdapter extends FlipViewBaseAdapter {
    private List<AudioFile> mAudioData;
    private DefaultCompoundImage mDefCompImage;
    /**
     * Multiplies the page count, and positions wrap back into the list by modulo; with 3 files and
     * a value of 2 there are 6 pages, and page 4 shows file 1.
     */
    private int repeatCount = 1;
    private int mContainerHeight;
    private int mCoverMenuHeight;
    /**
     * Holds the adapter built by `getInstance`; volatile so the double-checked lazy creation
     * publishes a fully constructed object to other threads.
     */
    private static volatile GenresFragmentAdapter instance = null;
    /**
     * Overwritten on every `getView` call; `onLoadingStarted` and `layoutCoverMenu` read it
     * instead of receiving a holder.
     */
    private ViewHolder mHolder;

    public GenresFragmentAdapter(Activity activity, List<AudioFile> artistDataList, int mode,
                                ImageLoader imageLoader, DefaultCompoundImage defCompImage) {
        super(activity);
        this.mAudioData = artistDataList;
        this.mode = mode;
        this.imageLoader = imageLoader;
        this.mDefCompImage = defCompImage;
        // Needs `this.activity`, so it runs after the `super(activity)` call;
        // `measureContainerHeight` likewise reads the activity's resources.
        mCoverMenuHeight = (int) this.activity.getResources().getDimension(R.dimen.dimension_cover_low_layer_height);
        measureContainerHeight();
    }

    /**
     * Leaves the list, mode, image loader and default image unset, so `getCount` returns
     * `repeatCount` and `getView` takes the placeholder branch.
     */
    public GenresFragmentAdapter(Context context){
        super(context);
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from creating two adapters. Once an instance exists, the context
     * passed on later calls is ignored.
     */
    public static GenresFragmentAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (GenresFragmentAdapter.class) {
                if (instance == null) {
                    instance = new GenresFragmentAdapter(context);
                }
            }
        }
        return instance;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    public int getCount() {
        // A null list counts as one placeholder page, while an empty list gives zero pages.
        return (mAudioData != null ? mAudioData.size() : 1) * repeatCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an `AudioFile`.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public static class ViewHolder {
        private RelativeLayout menu;
        private ImageView imageCoverBg;
        private ImageView imageCoverFg;
        private ImageView imageCoverFromUri;
        private ImageView imageNon;
        private TextView txtCoverTitle;
        private TextView txtCoverDetail;
        private ImageView btnMenu;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled view keeps the layout it was inflated with, and its tagged holder is reused
        // as is.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            mHolder = new ViewHolder();
            if (mAudioData != null) {
                rowView = inflater.inflate(R.layout.cover_fragment_item, parent, false);
                mHolder.menu = (RelativeLayout) rowView.findViewById(R.id.coverMenu);
                mHolder.imageCoverBg = (ImageView) rowView.findViewById(R.id.imgCoverBackground);
                mHolder.imageCoverFg = (ImageView) rowView.findViewById(R.id.imgCover);
                mHolder.imageCoverFromUri = (ImageView) rowView.findViewById(R.id.imgCoverFromUri);
                mHolder.txtCoverTitle = (TextView) rowView.findViewById(R.id.txtCover);
                mHolder.txtCoverDetail = (TextView) rowView.findViewById(R.id.txtCoverDetail);
                mHolder.btnMenu = (ImageView) rowView.findViewById(R.id.btnCoverMenu);
                mHolder.txtCoverTitle.setTypeface(CommonUtils.getTfRobotoRegFont());
                mHolder.txtCoverDetail.setTypeface(CommonUtils.getTfRobotoRegFont());
                mHolder.menu.setBackgroundColor(menuFrameColor);
            } else {
                rowView = inflater.inflate(R.layout.cover_fragment_item_non, parent, false);
                mHolder.imageCoverFromUri = ((ImageView) rowView.findViewById(R.id.imgNonCover));
                mHolder.txtCoverTitle = ((TextView) rowView.findViewById(R.id
                        .txtNonCover));
                mHolder.txtCoverDetail = ((TextView) rowView.findViewById(R.id
                        .txtNonCoverDetail));
                mHolder.imageNon = (ImageView) rowView.findViewById(R.id.imgNon);
                mHolder.txtCoverTitle.setTypeface(CommonUtils.getTfRobotoLightFont());
                mHolder.txtCoverDetail.setTypeface(CommonUtils.getTfRobotoLightFont());
            }
            // Titles are marked selected so that overflowing text can scroll as a marquee if the
            // layout enables it.
            mHolder.txtCoverTitle.setSelected(true);
            mHolder.txtCoverDetail.setSelected(true);
            rowView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) rowView.getTag();
        }
        if (mAudioData != null) {
            // Maps repeated positions back into the list; with 4 files, position 9 reads file 1.
            final AudioFile audioFile = mAudioData.get(position % mAudioData.size());
            final Uri albumArtUri = Utilities.getAlbumArtUri(audioFile);
            // The click handler reads the track id back from this tag, so a recycled view always
            // opens the item it was last bound to.
            mHolder.imageCoverFromUri.setTag(mAudioData.get(position % mAudioData.size()).getTrackId());
            // The title is the fixed genre label from resources, and the detail line is this
            // track's genre.
            String alNumber = Utilities.getResourceValue(context, R.string.genre);
            String songCount = audioFile.getGenre();
            mHolder.txtCoverTitle.setText(alNumber);
            mHolder.txtCoverDetail.setText(songCount);
            if (albumArtUri != null) {
                imageLoader.displayImage(albumArtUri.toString(), mHolder.imageCoverFromUri, displayOptions, loadingListener);
            } else {
                // Cancels any pending load so a recycled view is not later filled with a previous
                // item's art, then clears the image.
                imageLoader.cancelDisplayTask(mHolder.imageCoverFromUri);
                mHolder.imageCoverFromUri.setImageDrawable(null);
            }
            mHolder.imageCoverFromUri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the player from the application context, which is why
                    // `FLAG_ACTIVITY_NEW_TASK` is set below. The genre travels both as extras and
                    // inside a `PlayerIntentData`.
                    Context context = activity.getApplicationContext();
                    Intent intent = new Intent(context, PlayerActivity.class);
                    int trackId = CommonUtils.getTrackId(v.getTag());
                    intent.putExtra("trackId", trackId);
                    intent.putExtra("Category", mode);
                    intent.putExtra("widget_spec", mAudioData.get(position % mAudioData.size()).getGenre());
                    intent.putExtra("HeaderTitle", audioFile.getGenre());
                    PlayerIntentData playerIntentData = new PlayerIntentData();
                    playerIntentData.setmQueryId(9);
                    playerIntentData.setmGenre(audioFile.getGenre());
                    intent.putExtra("extra_songs_db_sql_data", playerIntentData);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils.userLeave = false;
                    context.startActivity(intent);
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
            // Resizes the foreground cover of the holder just bound.
            layoutCoverMenu();
        } else {
            // Placeholder page: a default genre image and a no-albums message, and a tap shows a
            // dialog instead of opening the player.
            String alNumber = Utilities.getResourceValue(context, R.string.genre);
            String noAlbums = Utilities.getResourceValue(context, R.string.no_albums_found);
            mHolder.imageNon.setImageResource(R.drawable.cover_default_genre);
            mHolder.txtCoverTitle.setText(alNumber);
            mHolder.txtCoverDetail.setText(noAlbums);
            mHolder.imageCoverFromUri.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            mHolder.imageCoverFromUri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showDialogToNoSongs(activity);
                }
            });
        }
        return rowView;
    }

    @Override
    public void initDisplayOptions() {
        // `RGB_565` uses 2 bytes per pixel instead of 4 for `ARGB_8888`. Memory and disc caching
        // let pages flipped back into view reuse already loaded bitmaps.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void initLoadingListener() {
        loadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Applies the defaults to the shared holder, not to the view argument; the other
                // callbacks do nothing.
                setDefaultImage(mHolder.imageCoverBg, mHolder.imageCoverFg);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        };
    }

    private void setDefaultImage(ImageView bgImage, ImageView fgImage) {
        // Does nothing without a `DefaultCompoundImage`. Each view is null-checked because the
        // placeholder holder never sets the cover views.
        if (mDefCompImage != null) {
            if (bgImage != null) {
                bgImage.setBackgroundColor(disableTextColor);
            }
            if (fgImage != null) {
                fgImage.setImageResource(mDefCompImage.getDefFgImage());
            }
        }
    }

    private void openMenu() {
        // Starts through the activity itself, so no new-task flag is needed; `menuClicked` is set
        // only after the start call.
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, GridViewActivity.class);
        intent.putExtra("Category", mode);
        CommonUtils.userLeave = false;
        activity.startActivity(intent);
        CommonUtils.menuClicked = true;
    }

    /**
     * Example: a 1920 px screen, a 72 px status bar and a 168 px header give (1920 − 72 − 168) ×
     * 0.3 = 504.
     */
    public void measureContainerHeight() {
        final int topFromDimensionXML =
                (int) activity.getResources()
                        .getDimension(R.dimen.dimension_common_header_height);
        final int topFromSystemResources = Utilities.getStatusBarHeight(activity);
        // Container takes 30% of the height left below the header and status bar
        mContainerHeight = (int) ((CommonUtils.getScreenHeight(activity)
                - topFromSystemResources
                - topFromDimensionXML) * 0.3F);
    }

    public void layoutCoverMenu() {
        // Example: a container of 504 and a cover menu of 120 give 384, a height of 230 (384 × 0.6
        // = 230.4, truncated) and a top margin of (384 − 230) / 2 = 77. A container shorter than
        // the menu height makes these values negative.
        final int distFromBottom =
                mContainerHeight - mCoverMenuHeight;
        int menuHeight = (int) (distFromBottom * 0.6F);
        final RelativeLayout.LayoutParams layoutParamsCover = new RelativeLayout.
                LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, menuHeight);
        // −1 is the value `RelativeLayout` uses for `TRUE` in `addRule`, so the image is centred
        // horizontally.
        layoutParamsCover.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParamsCover.setMargins(0, (int) ((distFromBottom - menuHeight) / 2.0F), 0, 0);
        mHolder.imageCoverFg.setLayoutParams(layoutParamsCover);
    }


}
