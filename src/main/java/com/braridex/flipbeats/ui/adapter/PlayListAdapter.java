/*
 * Supplies the pages of a flip view: one cover page per playlist, repeated repeatCount times, or a
 * single placeholder page when there are no playlists. getView inflates one of two layouts, keeps
 * its child views in a ViewHolder stored as the view's tag, fills the texts, starts an album-art
 * load and wires clicks that open the player or the playlist screen. The constructor measures the
 * container height once, and applyCoverLayout later uses it to size the foreground cover. The
 * holder bound most recently is kept in mHolder, which applyCoverLayout and the loading listener
 * both read.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class PlayListAdapter extends FlipViewBaseAdapter {

    public static final String TAG = PlayListAdapter.class.getName();
    /**
     * Parallel lists read at the same real position: cover data, the id string (parsed as an int
     * on click) and the display name. mNames and mPlayListID need at least as many entries as
     * mPlaylistData, or the get calls in getView throw.
     */
    private final List<AudioFile> mPlaylistData;
    private final List<String> mPlayListID;
    private final List<String> mNames;
    /**
     * Replaced on every getView call and then read by applyCoverLayout and the loading listener,
     * so both act on the view bound last.
     */
    private ViewHolder mHolder;
    /**
     * Set to 30% of the screen height left below the status bar and header; applyCoverLayout sizes
     * the cover from it.
     */
    private int mContainerHeight;
    private final DefaultCompoundImage mDefCompImage;
    private final int mCoverMenuHeight;
    /**
     * Multiplies the page count so the flip view can run past the last playlist; getView wraps
     * positions back by modulo.
     */
    private int repeatCount = 1;


    public PlayListAdapter(Activity context, List<AudioFile> mPList, List<String> pNames,
                           List<String> playListIDs, ImageLoader imageLoader, DefaultCompoundImage defCompImage) {

        super(context);
        this.mPlaylistData = mPList;
        this.mPlayListID = playListIDs;
        this.mNames = pNames;
        this.imageLoader = imageLoader;
        this.mDefCompImage = defCompImage;
        // Read before computeContainerHeight so that both heights applyCoverLayout needs are ready
        // once construction ends.
        mCoverMenuHeight = (int) activity.getResources().getDimension(
                R.dimen.dimension_cover_low_layer_height);
        computeContainerHeight();
    }

    /**
     * Example: screen 1920, status bar 75 and header 168 leave 1677, and 1677 * 0.3 = 503.1
     * truncates to a container of 503.
     */
    public void computeContainerHeight() {

        int mHeaderHeight = (int) activity.getResources().getDimension(
                R.dimen.dimension_common_header_height);
        int mStatusBarHeight = Utilities.getStatusBarHeight(activity);
        int mDeviceScreenHeight = CommonUtils.getScreenHeight(activity);
        int mContentSceenHeight = mDeviceScreenHeight - mStatusBarHeight - mHeaderHeight;

        mContainerHeight = (int) (mContentSceenHeight * 0.3F);
    }

    @Override
    public int getCount() {
        // A null or empty list still reports 1 * repeatCount pages so the placeholder page shows.
        // With 4 playlists and repeatCount 3 the count is 12.
        return mPlaylistData == null || mPlaylistData.isEmpty() ?
                1 * repeatCount : mPlaylistData.size() * repeatCount;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed; callers get no AudioFile from here.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        View tmpView = null;

        // A recycled view keeps the layout chosen when it was inflated; only new views pick a
        // layout from the current list contents.
        if (convertView == null) {

            LayoutInflater mInflater = LayoutInflater.from(context);
            mHolder = new ViewHolder();

            // The full layout fills the menu, both cover images, the URI image, the texts and the
            // menu button. The placeholder layout fills only the URI image, the texts and
            // imageNon, so the holder's other views stay null.
            if (!mPlaylistData.isEmpty()) {

                tmpView = mInflater.inflate(R.layout.cover_fragment_item, viewGroup, false);
                mHolder.setMenu((RelativeLayout) tmpView.findViewById(R.id.coverMenu));
                mHolder.setImageCoverBg((ImageView) tmpView.findViewById(R.id.imgCoverBackground));
                mHolder.setImageCoverFg((ImageView) tmpView.findViewById(R.id.imgCover));
                mHolder.setImageCoverFromUri((ImageView) tmpView.findViewById(R.id.imgCoverFromUri));
                mHolder.setTxtCoverTitle((TextView) tmpView.findViewById(R.id.txtCover));
                mHolder.setTxtCoverDetail((TextView) tmpView.findViewById(R.id.txtCoverDetail));
                mHolder.setBtnMenu((ImageView) tmpView.findViewById(R.id.btnCoverMenu));

                mHolder.getTxtCoverTitle().setTypeface(CommonUtils.getTfRobotoRegFont());
                mHolder.getTxtCoverDetail().setTypeface(CommonUtils.getTfRobotoRegFont());

                mHolder.getMenu().setBackgroundColor(menuFrameColor);

            } else {

                tmpView = mInflater.inflate(R.layout.cover_fragment_item_non, viewGroup, false);

                mHolder.setImageCoverFromUri((ImageView) tmpView.findViewById(R.id.imgNonCover));
                mHolder.setTxtCoverTitle((TextView) tmpView.findViewById(R.id.txtNonCover));
                mHolder.setTxtCoverDetail((TextView) tmpView.findViewById(R.id.txtNonCoverDetail));
                mHolder.setImageNon((ImageView) tmpView.findViewById(R.id.imgNon));

                mHolder.getTxtCoverTitle().setTypeface(CommonUtils.getTfRobotoLightFont());
                mHolder.getTxtCoverDetail().setTypeface(CommonUtils.getTfRobotoLightFont());
            }

            // TextView needs the selected state for marquee scrolling of long titles.
            mHolder.getTxtCoverTitle().setSelected(true);
            mHolder.getTxtCoverDetail().setSelected(true);

            // Stored so that a recycled convertView gives its holder back in the branch below.
            tmpView.setTag(mHolder);

        } else {

            mHolder = (ViewHolder) convertView.getTag();
            tmpView = convertView;
        }

        if (mPlaylistData != null && !mPlaylistData.isEmpty()) {

            mHolder.getTxtCoverTitle().setText(RootApplication.getAppContext().getApplicationContext().
                    getString(R.string.play_lists));
            // Maps repeated positions onto the list. With 4 playlists, position 9 gives 1.
            final int realPosition = position % mPlaylistData.size();
            final String categoryName = mNames.get(realPosition);
            mHolder.getTxtCoverDetail().setText(categoryName);
            mHolder.getTxtCoverDetail().setTag(categoryName);
            // The title keeps the raw flip position, while the detail text keeps the category
            // name.
            mHolder.getTxtCoverTitle().setTag(position);

            // displayOptions is set only by initDisplayOptions, so no art loads until that has
            // run.
            if (mPlaylistData.get(realPosition) != null && displayOptions != null &&
                    imageLoader != null && mPlaylistData.get(realPosition) != null) {
                imageLoader.displayImage(mPlaylistData.get(realPosition).getAlbumArtUri(),
                        mHolder.getImageCoverFromUri(), displayOptions, loadingListener);
            }

            // Opens the player in a new task with category 102, the name as header title, the id
            // both as a string and as an int, and track 0. parseInt throws NumberFormatException
            // if the id string is not numeric.
            mHolder.getImageCoverFromUri().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = activity.getApplicationContext();
                    Intent intent = new Intent(context, PlayerActivity.class).setFlags(Intent.
                            FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Category", 102);

                    intent.putExtra("HeaderTitle", categoryName);
                    PlayerIntentData playerIntentData = new PlayerIntentData();
                    intent.putExtra("playListId", mPlayListID.get(realPosition));
                    // Picks the playlist code and query id from the name; the three built-in names
                    // override the given id.
                    setIntentData(intent, playerIntentData, categoryName, Integer.parseInt(mPlayListID.get
                            (realPosition)));
                    intent.putExtra("trackId", 0);
                    // userLeave is cleared before the start. menuClicked is cleared afterwards,
                    // which tells this path apart from openMenu, which sets it.
                    CommonUtils.userLeave = false;
                    context.startActivity(intent);
                    CommonUtils.menuClicked = false;
                }
            });

            // The menu button and the menu frame share one action, so tapping either opens the
            // playlist screen.
            mHolder.getBtnMenu().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu();
                }
            });

            mHolder.getMenu().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu();
                }
            });

            // Runs after mHolder has been set for this view, so it resizes this page's foreground
            // cover.
            applyCoverLayout();

        } else {

            // Placeholder page: fixed title and no-playlists text, a default image, and a tap that
            // only shows the no-songs dialog.
            mHolder.getTxtCoverTitle().setText(RootApplication.getAppContext().getApplicationContext().
                    getString(R.string.play_lists));
            mHolder.getTxtCoverDetail().setText(RootApplication.getAppContext().getApplicationContext().
                    getString(R.string.no_playlists_found));

            // imageNon is set only by the placeholder layout.
            mHolder.getImageNon().setImageResource(R.drawable.cover_default_playlist);
            mHolder.getImageCoverFromUri().setBackgroundColor(context.getResources().
                    getColor(R.color.color_white));

            mHolder.getImageCoverFromUri().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showDialogToNoSongs(activity);
                }
            });
        }

        return tmpView;
    }

    /**
     * Starts PlayListActivity in a new task from the hosting activity. Setting menuClicked to true
     * marks that the menu, not a cover, caused the leave.
     */
    private void openMenu() {

        Context context = activity.getApplicationContext();
        Intent intentCommon = new Intent(context, PlayListActivity.class).setFlags(Intent.
                FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.userLeave = false;
        activity.startActivity(intentCommon);
        CommonUtils.menuClicked = true;
    }

    @Override
    public void initDisplayOptions() {
        // Caches in memory and on disk, honours EXIF orientation, and decodes to RGB_565, which
        // takes 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Example: container 503 and menu 120 leave 383. The cover is (int)(383 * 0.6) = 229 high, and
     * the top margin is (383 - 229) / 2 = 77. The cover is centred horizontally, and its width
     * follows its content.
     */
    public void applyCoverLayout() {

        int layoutHeight = (mContainerHeight - mCoverMenuHeight);
        int mCoverHeight = (int) (layoutHeight * 0.6F);
        int mCoverWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int mTopMargin = (int) ((layoutHeight - mCoverHeight) / (float) 2);
        RelativeLayout.LayoutParams mCoverParams = new RelativeLayout.LayoutParams
                (mCoverWidth, mCoverHeight);
        // -1 is RelativeLayout.TRUE, which turns the centring rule on.
        mCoverParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mCoverParams.setMargins(0, mTopMargin, 0, 0);

        mHolder.getImageCoverFg().setLayoutParams(mCoverParams);
    }

    /**
     * The three default playlists' names, compared case-insensitively, map to playlist codes 1-3 and query ids
     * 12-14. Any other title is treated as a user playlist with code 4, query id 11 and the given
     * id. A null title becomes "" and so takes that last branch.
     */
    private void setIntentData(Intent intent, PlayerIntentData playerIntentData,
                               String packedTitle, int playListID) {

        // Makes the comparisons below safe; "" matches none of the built-in names.
        if (packedTitle == null) {
            packedTitle = "";
        }

        if (packedTitle.equalsIgnoreCase(activity.getString(R.string.recently_played))) {
            intent.putExtra("playlist", 1);
            playerIntentData.setmQueryId(12);
            intent.putExtra("extra_songs_db_sql_data", playerIntentData);
        } else if (packedTitle.equalsIgnoreCase(activity.getString(R.string.favourites))) {
            intent.putExtra("playlist", 2);
            playerIntentData.setmQueryId(13);
            intent.putExtra("extra_songs_db_sql_data", playerIntentData);
        } else if (packedTitle.equalsIgnoreCase(activity.getString(R.string.most_played))) {
            intent.putExtra("playlist", 3);
            playerIntentData.setmQueryId(14);
            intent.putExtra("extra_songs_db_sql_data", playerIntentData);
        } else {
            intent.putExtra("playlist", 4);
            // Index of the name in mNames; -1 when the name is absent. With duplicate names it
            // gives the first match, not the clicked position.
            intent.putExtra("playlistCat", mNames.indexOf(packedTitle));
            playerIntentData.setmQueryId(11);
            playerIntentData.setmPlaylistId(playListID);
            intent.putExtra("extra_songs_db_sql_data", playerIntentData);
        }
    }

    @Override
    public void initLoadingListener() {
        // Only the start callback acts. It puts the default art on mHolder before the image
        // arrives; a failure or cancel leaves that default in place.
        loadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

                setDefaultImage(mHolder.getImageCoverBg(), mHolder.getImageCoverFg());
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
     * Does nothing without a default compound image. The null checks matter because
     * placeholder-layout holders never set these two views.
     */
    private void setDefaultImage(ImageView imageCoverBg, ImageView imageCoverFg) {

        if (mDefCompImage != null) {
            if (imageCoverBg != null) {
                imageCoverBg.setBackgroundColor(disableTextColor);
            }
            if (imageCoverFg != null) {
                imageCoverFg.setImageResource(mDefCompImage.getDefFgImage());
            }
        }
    }

    /**
     * Caches the child views of one page so they are looked up once per inflation. Its accessors
     * are private but still reachable from the enclosing adapter.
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

        private RelativeLayout getMenu() {
            return menu;
        }

        private void setMenu(RelativeLayout menu) {
            this.menu = menu;
        }

        private ImageView getImageCoverBg() {
            return imageCoverBg;
        }

        private void setImageCoverBg(ImageView imageCoverBg) {
            this.imageCoverBg = imageCoverBg;
        }

        private ImageView getImageCoverFg() {
            return imageCoverFg;
        }

        private void setImageCoverFg(ImageView imageCoverFg) {
            this.imageCoverFg = imageCoverFg;
        }

        private ImageView getImageCoverFromUri() {
            return imageCoverFromUri;
        }

        private void setImageCoverFromUri(ImageView imageCoverFromUri) {
            this.imageCoverFromUri = imageCoverFromUri;
        }

        private TextView getTxtCoverTitle() {
            return txtCoverTitle;
        }

        private void setTxtCoverTitle(TextView txtCoverTitle) {
            this.txtCoverTitle = txtCoverTitle;
        }

        private TextView getTxtCoverDetail() {
            return txtCoverDetail;
        }

        private void setTxtCoverDetail(TextView txtCoverDetail) {
            this.txtCoverDetail = txtCoverDetail;
        }

        private ImageView getBtnMenu() {
            return btnMenu;
        }

        private void setBtnMenu(ImageView btnMenu) {
            this.btnMenu = btnMenu;
        }

        private ImageView getImageNon() {
            return imageNon;
        }

        private void setImageNon(ImageView imageNon) {
            this.imageNon = imageNon;
        }
    }
}
