/*
 * Supplies the pages of a flip view, one cover page per AudioFile, or a single "no albums" page
 * when the album list is null. getView inflates one of two layouts, caches the child views in a
 * ViewHolder stored as the view's tag, picks title and detail text by the query id held in mode,
 * and loads album art through the shared image loader, falling back to a default image. Taps on a
 * cover start PlayerActivity for that album, and taps on the menu start GridViewActivity. The
 * constructor sets both heights that updateCoverLayout needs, and mHolder always points at the
 * holder bound most recently, which the loading listener also reads.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

/**
 * Custom adapter to handle the Albums Fragment
 */
public class AlbumsFragmentAdapter extends FlipViewBaseAdapter {
    /**
     * Kept as fields rather than locals, so text set for one page stays in place for the next bind
     * unless the switch in getView overwrites it.
     */
    private String coverTitle;
    private String coverDetail;
    /**
     * Gives the default foreground image resource; while it is null, setDefaultImage changes
     * nothing.
     */
    private DefaultCompoundImage mDefCompImage;
    /**
     * A null list switches the adapter to a single placeholder page; a non-null empty list gives
     * no pages at all.
     */
    private List<AudioFile> mAlbums;
    /**
     * Holder of the view last bound by getView; updateCoverLayout and onLoadingStarted act on it
     * rather than on a view passed in.
     */
    private ViewHolder mHolder;
    /**
     * mContainerHeight comes from calculateContainerHeight and mCoverMenuHeight from a dimension
     * resource; both stay 0 with the context-only constructor.
     */
    private int mContainerHeight, mCoverMenuHeight;
    /**
     * Per-object slot filled by getInstance.
     */
    private AlbumsFragmentAdapter instance = null;

    /**
     * Caches the child views of one page. With the album layout imageNon stays null; with the
     * placeholder layout menu, imageCoverBg, imageCoverFg and btnMenu stay null.
     */
    public static class ViewHolder {
        private RelativeLayout menu;
        private ImageView imageCoverBg;
        private ImageView imageCoverFg;
        private ImageView imageCoverFromUri;
        private TextView txtCoverTitle;
        private TextView txtCoverDetail;
        private ImageView btnMenu;
        private ImageView imageNon;

        public static RelativeLayout getMenu(ViewHolder holder) {
            return holder.menu;
        }

        public static RelativeLayout setMenu(ViewHolder holder, RelativeLayout menu) {
            holder.menu = menu;
            return holder.menu;
        }

        public static ImageView getImageCoverBg(ViewHolder holder) {
            return holder.imageCoverBg;
        }

        public static ImageView getImageCoverFg(ViewHolder holder) {
            return holder.imageCoverFg;
        }

        public static ImageView setImageCoverFg(ViewHolder holder, ImageView imageCoverFg) {
            holder.imageCoverFg = imageCoverFg;
            return holder.imageCoverFg;
        }

        public static ImageView getImageCoverFromUri(ViewHolder holder) {
            return holder.imageCoverFromUri;
        }

        public static ImageView setImageCoverFromUri(ViewHolder holder, ImageView imageCoverFromUri) {
            holder.imageCoverFromUri = imageCoverFromUri;
            return holder.imageCoverFromUri;
        }

        public static TextView getTxtCoverTitle(ViewHolder holder) {
            return holder.txtCoverTitle;
        }

        public static TextView getTxtCoverDetail(ViewHolder holder) {
            return holder.txtCoverDetail;
        }

        public static ImageView getBtnMenu(ViewHolder holder) {
            return holder.btnMenu;
        }

        public static ImageView getImageNon(ViewHolder holder) {
            return holder.imageNon;
        }

        public static ImageView setBtnMenu(ViewHolder holder, ImageView btnMenu) {
            holder.btnMenu = btnMenu;
            return holder.btnMenu;
        }

        public static ImageView setImageNon(ViewHolder holder, ImageView imageNon) {
            holder.imageNon = imageNon;
            return holder.imageNon;
        }

        public static ImageView setImageCoverBg(ViewHolder holder, ImageView imageCoverBg) {
            holder.imageCoverBg = imageCoverBg;
            return holder.imageCoverBg;
        }

        public static TextView setTxtCoverDetail(ViewHolder holder, TextView txtCoverDetail) {
            holder.txtCoverDetail = txtCoverDetail;
            return holder.txtCoverDetail;
        }

        public static TextView setTxtCoverTitle(ViewHolder holder, TextView txtCoverTitle) {
            holder.txtCoverTitle = txtCoverTitle;
            return holder.txtCoverTitle;
        }
    }

    /**
     * Leaves mAlbums null, so this adapter shows only the placeholder page.
     */
    public AlbumsFragmentAdapter (Context context) {
        super(context);
    }

    /**
     * queryId is stored in mode and later selects the cover text in getView and the Category
     * extra. Both heights are computed here, so updateCoverLayout has its inputs before the first
     * getView.
     */
    public AlbumsFragmentAdapter(Activity con, List<AudioFile> albums, int queryId, ImageLoader imageloader,
                                 DefaultCompoundImage defCompImage) {
        super(con);
        imageLoader = imageloader;
        mDefCompImage = defCompImage;
        mAlbums = albums;
        mode = queryId;
        mCoverMenuHeight =
                (int) activity.getResources().getDimension(R.dimen.dimension_cover_low_layer_height);
        calculateContainerHeight();
    }

    @Override
    public int getCount() {
        // A null list counts as one page, the placeholder; multiplying by 1 leaves the size
        // unchanged.
        int viewCount;
        viewCount = (mAlbums != null) ? mAlbums.size() : 1;
        return 1 * viewCount;
    }

    @Override
    public Object getItem(int n) {
        // Returns the position itself, not the AudioFile at that position.
        return n;
    }

    @Override
    public long getItemId(int n) {
        return n;
    }

    @Override
    public View getView(int n, View view, ViewGroup viewGroup) {
        // A recycled view is reused with the holder from its tag, so reuse relies on it having
        // been inflated by the same branch, which holds while mAlbums does not switch between null
        // and non-null.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            mHolder = new ViewHolder();
            if (mAlbums != null) {
                view = inflater.inflate(R.layout.cover_fragment_item, viewGroup,
                        false);
                mHolder.setMenu(mHolder, (RelativeLayout) view.findViewById(R.id.coverMenu));
                mHolder.setImageCoverBg(mHolder, (ImageView) view.findViewById((R.id.imgCoverBackground)));
                mHolder.setImageCoverFg(mHolder, (ImageView) view.findViewById(R.id.imgCover));
                mHolder.setImageCoverFromUri(mHolder, (ImageView) view.findViewById(R.id.imgCoverFromUri));
                mHolder.setTxtCoverTitle(mHolder, (TextView) view.findViewById(R.id.txtCover));
                mHolder.setTxtCoverDetail(mHolder, (TextView) view.findViewById(R.id.txtCoverDetail));
                mHolder.setBtnMenu(mHolder, (ImageView) view.findViewById(R.id.btnCoverMenu));
                mHolder.getTxtCoverTitle(mHolder).setTypeface(CommonUtils.getTfRobotoRegFont());
                mHolder.getTxtCoverDetail(mHolder).setTypeface(CommonUtils.getTfRobotoRegFont());
                // menuFrameColor, like the typefaces, is applied only on inflation, so later
                // changes reach newly inflated pages only.
                mHolder.getMenu(mHolder).setBackgroundColor(menuFrameColor);
            } else {
                view = inflater.inflate(R.layout.cover_fragment_item_non,
                        viewGroup, false);
                mHolder.setImageCoverFromUri(mHolder, (ImageView) view.findViewById(R.id.imgNonCover));
                mHolder.setTxtCoverTitle(mHolder, (TextView) view.findViewById(R.id.txtNonCover));
                mHolder.setTxtCoverDetail(mHolder,(TextView) view.findViewById(R.id.txtNonCoverDetail));
                mHolder.setImageNon(mHolder, (ImageView) view.findViewById(R.id.imgNon));
                mHolder.getTxtCoverTitle(mHolder).setTypeface(CommonUtils.getTfRobotoLightFont());
                mHolder.getTxtCoverDetail(mHolder).setTypeface(CommonUtils.getTfRobotoLightFont());
            }

            // Marquee Effect
            mHolder.getTxtCoverTitle(mHolder).setSelected(true);
            mHolder.getTxtCoverDetail(mHolder).setSelected(true);

            // Lets a recycled view hand back its holder without repeating the findViewById
            // lookups.
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        if (mAlbums != null) {
            // Captured as final so the click listener built below keeps the album of this bind.
            final AudioFile audioFile = mAlbums.get(n);

            // Get album art URI
            final Uri imageUri;
            imageUri = Utilities.getAlbumArtUri(audioFile);

            // The cover click handler reads this tag back through view.getTag(), so it always
            // launches the track last bound to this view.
            mHolder.getImageCoverFromUri(mHolder).setTag(mAlbums.get(n)
                    .getTrackId());
            // Category 102 leaves the previous title and detail in place
            switch (mode) {
                // Example: with mode 108 the title becomes the artist string resource and the
                // detail the file's artist; with mode 204 the detail is the album name, as in mode
                // 105.
                case 200:
                    coverTitle = Utilities.getResourceValue(context,R.string.songs);
                    coverDetail = audioFile.getDisplayName();
                    break;
                case 204:
                    coverTitle = Utilities.getResourceValue(context,R.string.folders);
                    coverDetail = audioFile.getAlbum();
                    break;
                case 105:
                    coverTitle = Utilities.getResourceValue(context,R.string.albums);
                    coverDetail = audioFile.getAlbum();
                    break;
                case 108:
                    coverTitle = Utilities.getResourceValue(context,R.string.artist);
                    coverDetail = audioFile.getArtist();
                    break;
                case 201:
                    coverTitle = Utilities.getResourceValue(context, R.string.genre);
                    coverDetail = audioFile.getGenre();
                    break;
                case 107:
                    coverTitle = Utilities.getResourceValue(context,R.string.year);
                    coverDetail = audioFile.getYear();
                    break;
                case 106:
                    coverTitle = Utilities.getResourceValue(context,R.string.composer);
                    coverDetail = audioFile.getComposer();
                    break;
            }
            mHolder.getTxtCoverTitle(mHolder).setText(coverTitle);
            mHolder.getTxtCoverDetail(mHolder).setText(coverDetail);

            // The loader fills imageCoverFromUri asynchronously, and onLoadingStarted shows the
            // default image while it works.
            if (imageUri != null) {
                imageLoader.displayImage(imageUri.toString(), mHolder
                        .getImageCoverFromUri(mHolder), displayOptions,
                        loadingListener);
            } else {
                // Cancelling first stops a load started for this recycled view's earlier position
                // from landing after the drawable is cleared.
                imageLoader.cancelDisplayTask(mHolder.getImageCoverFromUri(mHolder));
                mHolder.getImageCoverFromUri(mHolder).setImageDrawable(null);
                setDefaultImage(mHolder.getImageCoverBg(mHolder), mHolder.getImageCoverFg(mHolder));
            }

            // A new listener is attached on every bind, replacing the one from the view's previous
            // position.
            mHolder.getImageCoverFromUri(mHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    imageLoader.stop();

                    // The application context is not an Activity, so the intent needs
                    // FLAG_ACTIVITY_NEW_TASK, set below, for startActivity to accept it.
                    final Context context = activity.getApplicationContext();
                    Intent newIntent = new Intent(context, PlayerActivity.class);

                    final Object tag = view.getTag();

                    newIntent.putExtra("trackId", CommonUtils.getTrackId(tag));
                    newIntent.putExtra("Category", mode);
                    newIntent.putExtra("widget_spec", String.valueOf(audioFile.getAlbumId()));
                    newIntent.putExtra("HeaderTitle", audioFile.getAlbum());
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PlayerIntentData playerIntentData = new PlayerIntentData();
                    // The player receives query id 5 with this album's id, whatever mode the
                    // adapter was built with, while mode still travels as the Category extra.
                    playerIntentData.setmQueryId(5);
                    playerIntentData.setmAlbumId((int) audioFile.getAlbumId());
                    newIntent.putExtra("extra_songs_db_sql_data", playerIntentData);
                    CommonUtils.userLeave = false;
                    context.startActivity(newIntent);
                }
            });

            // The button and the whole menu strip lead to the same grid menu.
            mHolder.getBtnMenu(mHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu();
                }
            });

            mHolder.getMenu(mHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu();
                }
            });

            // Must run after mHolder is set above, since it resizes this holder's foreground
            // image.
            updateCoverLayout();

        } else {
            // Placeholder page: fixed albums title and "no albums found" text, and a tap opens the
            // no-songs dialog instead of the player.
            coverTitle = Utilities.getResourceValue(context, R.string.albums);
            coverDetail = Utilities.getResourceValue(
                    context, R.string.no_albums_found);
            mHolder.getImageNon(mHolder).setImageResource(R.drawable.cover_default_album);
            mHolder.getTxtCoverTitle(mHolder).setText(coverTitle);
            mHolder.getTxtCoverDetail(mHolder).setText(coverDetail);
            mHolder.getImageCoverFromUri(mHolder).setBackgroundColor(Color.WHITE);
            mHolder.getImageCoverFromUri(mHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showDialogToNoSongs(activity);
                }
            });
        }
        return view;
    }

    /**
     * Opens library menu
     * */
    private void openMenu(){
        // Starts the grid from the activity itself, so unlike the cover click no NEW_TASK flag is
        // set. menuClicked is set only after startActivity returns.
        imageLoader.stop();
        Context context = activity.getApplicationContext();
        Intent gridviewMenu = new Intent(context,GridViewActivity.class);
        gridviewMenu.putExtra("Category", mode);
        CommonUtils.userLeave = false;
        activity.startActivity(gridviewMenu);
        CommonUtils.menuClicked = true;
    }

    /**
     * Updates the layout params of the image cover
     * */
    public void updateCoverLayout(){
        // Example: container 600 and menu 100 give a cover area of 500, an image height of 300 and
        // a top margin of 100, centring the image vertically in the area. The integer casts
        // truncate, so odd remainders lose a pixel.
        int coverHeight = mContainerHeight-mCoverMenuHeight;
        int coverRealHeight = (int)(0.6f*coverHeight);
        int t = (int) (((coverHeight) - coverRealHeight) / 2.0f);

        // Width stays WRAP_CONTENT so only the height is fixed; mHolder must hold the album
        // layout, since the placeholder holder has no foreground image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, coverRealHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, t, 0, 0);
        mHolder.getImageCoverFg(mHolder).setLayoutParams(params);
    }

    /**
     * Calculates the height of a container used in displaying image covers
     * */
    public void calculateContainerHeight(){
        // Example: screen 1920, status bar 75, header 168 leave 1677, and 30% of that truncates to
        // 503.
        final int actionBarHeight = (int) activity.getResources().getDimension(
                R.dimen.dimension_common_header_height);
        final int statusBarHeight = Utilities.getStatusBarHeight(activity);
        final int screenHeight;
        screenHeight = CommonUtils.getScreenHeight(activity);
        mContainerHeight = (int)((screenHeight - statusBarHeight - actionBarHeight)*0.3f);
    }

    /**
     * initialize the display options using the imagecache
     * */
    @Override
    public void initDisplayOptions() {
        // Caches in memory and on disc and honours EXIF orientation; RGB_565 stores 2 bytes per
        // pixel instead of 4 for ARGB_8888, at the cost of alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * sets the default foreground image and the disabled background color
     * */
    private void setDefaultImage(final ImageView imageViewBg, final ImageView imageView) {
        // Each view is checked separately because the placeholder holder leaves both cover views
        // null.
        if (mDefCompImage != null) {
            if (imageViewBg != null)
                imageViewBg.setBackgroundColor(disableTextColor);
            if (imageView != null)
                imageView.setImageResource(mDefCompImage.getDefFgImage());
        }
    }

    /**
     * Lazily creates and returns the adapter instance held by this adapter
     * **/
    public AlbumsFragmentAdapter getInstance(Context con){
        // Locks on the class object although instance is per-object. Once set, later calls ignore
        // their argument and return the first adapter, which has no albums.
        synchronized(AlbumsFragmentAdapter.class){
            if(instance == null){
                instance=new AlbumsFragmentAdapter(con);
            }
        }
        return instance;
    }

    @Override
    public void initLoadingListener() {
        // Only onLoadingStarted does work, and it targets mHolder rather than the view argument.
        // On failure or cancellation the default image stays; on completion the loader itself puts
        // the bitmap into imageCoverFromUri.
        loadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setDefaultImage(mHolder.getImageCoverBg(mHolder), mHolder.getImageCoverFg(mHolder));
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
}
