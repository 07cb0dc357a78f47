/*
 * Shows audio files grouped under string headers in an expandable list, with one header row per
 * entry in listDataHeader and one child row per AudioFile in the matching listDataChild list. The
 * superclass constructor runs initLoadingListener and initDisplayOptions first, and only then does
 * this constructor store the data and resolve theme colors. getChildView binds each row through
 * the shared mHolder field, starts album-art loading whose start callback fills mHolder's default
 * cover images, and attaches a click handler. A click goes to listClick, which records the tapped
 * track on the application object and opens PlayerActivity with the category, the header and every
 * track id of that group.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableArtistListAdapter extends FlipViewExpandableAdapter {

    public static final String TAG = ExpandableArtistListAdapter.class.getName();

    /**
     * Group order comes from this list, and each header string is also the key into listDataChild,
     * so a header with no entry in the map gives a group with zero children and null children.
     */
    public final List<String> listDataHeader;
    public final Map<String, List<AudioFile>> listDataChild;
    /**
     * Passed unchanged to PlayerActivity as the "HeaderTitle" extra; the local of the same name in
     * getGroupView shadows it.
     */
    public final String headerTitle;
    /**
     * Sent as the "Category" extra; the values 106, 107 and 108 also choose which field of the
     * clicked track goes into "widget_spec".
     */
    public final int category;
    /**
     * Resolved ARGB color (not a resource id) of the theme's colorBackground attribute, used as
     * the title color of the row whose track is playing.
     */
    public final int colorBgId;
    public final Context mContext;
    public final ThemeManager mThemeManager;
    public final DefaultCompoundImage mDefCompImage;

    /**
     * Height in pixels given to the foreground cover by updateItemLayoutParams; it stays 0 until
     * initContainerHeight sets it to 50 at the end of the constructor.
     */
    public int mContainerHeight;
    /**
     * Holder of the row most recently bound by getChildView; updateItemLayoutParams and the
     * loading listener act on whatever it points to at the moment they run.
     */
    public ViewHolder mHolder;

    public ExpandableArtistListAdapter(Activity activity, List<String> listDataHeader,
                                       Map<String, List<AudioFile>> listDataChild, String headerTitle,
                                       int category, ImageLoader imageLoader, DefaultCompoundImage defCompImage) {
        this.activity = activity;
        // Resource and inflater lookups go through the application context, while activity is kept
        // for startActivity and for the RootApplication cast.
        mContext = activity.getApplicationContext();
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        this.headerTitle = headerTitle;
        this.category = category;
        this.imageLoader = imageLoader;
        mThemeManager = ThemeManager.getInstance(mContext, ThemeUtils.getTheme(mContext));

        // With resolveRefs true, resolveAttribute puts the color resource the attribute points to
        // into typedValue.resourceId, which getColor then turns into an ARGB value.
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorBackground, typedValue, true);
        colorBgId = mContext.getResources().getColor(typedValue.resourceId);
        mDefCompImage = defCompImage;
        initContainerHeight();
    }

    @Override
    public void initLoadingListener() {
        // Built during the superclass constructor, before this class's fields are assigned;
        // mHolder is only read later, when a load actually starts.
        loadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Puts the default background and foreground images into mHolder's views when a
                // load begins; the other three callbacks do nothing.
                setDefaultImage(mHolder.getImageCoverBg(), mHolder.getImageCoverFg());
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

    public void initContainerHeight() {
        mContainerHeight = 50;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Any failure, such as an out-of-range index or a header with no list in the map, is
        // caught and returned as null, which getChildView treats as a row with nothing to bind.
        List<AudioFile> list = null;
        try {
            list = listDataChild.get(listDataHeader.get(groupPosition));
            return list.get(childPosititon);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child position within its group, so they repeat across groups; hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // New rows are inflated once and their holder stored as the view tag, and recycled rows
        // get their holder back from the tag; either way mHolder points to it before binding.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) LayoutInflater.from(mContext);
            convertView = infalInflater.inflate(R.layout.list_item_artist, parent, false);

            mHolder = new ViewHolder();
            mHolder.setImageCoverBg((ImageView) convertView.findViewById(R.id.imgCoverBackground));
            mHolder.setImageCoverFg((ImageView) convertView.findViewById(R.id.imgCover));
            mHolder.setImageCoverFromUri((ImageView) convertView.findViewById(R.id.imgCoverFromUri));
            mHolder.setTxtCoverTitle((TextView) convertView.findViewById(R.id.lblListItemArtist));
            mHolder.setItemContainer((RelativeLayout) convertView.findViewById(R.id.item_container));

            // Typeface is set only when the row is first inflated; the text color is set again on
            // every bind below.
            mHolder.getTxtCoverTitle().setTextColor(mContext.getResources().getColor(textColorId));
            mHolder.getTxtCoverTitle().setTypeface(CommonUtils.tfRobotoReg);
            mHolder.getTxtCoverTitle().setSelected(true);

            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final AudioFile audioFile = (AudioFile) getChild(groupPosition, childPosition);

        if (audioFile != null) {
            int bg = mThemeManager.getThemeProvider().getTouchableBg();
            // A new two-layer drawable is built on each bind, with the front background resource
            // underneath and the theme's touchable background on top.
            LayerDrawable bgTouch = new LayerDrawable(new Drawable[]{mContext.getResources().getDrawable(frontBgResId),
                    mContext.getResources().getDrawable(bg)});
            mHolder.getItemContainer().setBackgroundDrawable(bgTouch);
            mHolder.getTxtCoverTitle().setText(audioFile.getDisplayName());
            // Resetting the color here returns a recycled row that was highlighted as playing to
            // the normal color before the check below.
            mHolder.getTxtCoverTitle().setTextColor(mContext.getResources().getColor(textColorId));

            // The highlight needs the player service running, a static media player present,
            // playback active and the current track's id equal to this row's; otherwise the title
            // keeps textColorId.
            if (CommonUtils.isMyServiceRunning(mContext) && PlayerService.sMediaPlayer != null) {
                if (PlayerService.isPlaying() && (
                        PlayerService.getCurrentTrack().getTrackId() == audioFile
                                .getTrackId())) {
                    mHolder.getTxtCoverTitle().setTextColor(colorBgId);
                }
            }

            String songArtUri = null;
            if (audioFile.getAlbumArtUri() != null) {
                songArtUri = audioFile.getAlbumArtUri();
            }

            // Album art loads into the separate imgCoverFromUri view, using the options and
            // listener created during construction; songArtUri stays null when the file has no art
            // URI.
            imageLoader.displayImage(songArtUri, mHolder.getImageCoverFromUri(), displayOptions, loadingListener);
            // A fresh listener is attached on each bind and captures this bind's positions, so a
            // recycled row opens the track it now shows.
            mHolder.getItemContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<AudioFile> audioList = null;
                    // The group's list is looked up again at click time, so it reflects the map's
                    // contents when the user taps.
                    if (listDataChild != null && listDataHeader != null) {
                        audioList = listDataChild.get(listDataHeader.get(groupPosition));
                    }
                    listClick(childPosition, audioList);
                }

            });
        }

        // Runs even when no AudioFile was found, so the foreground cover always gets the container
        // height.
        updateItemLayoutParams();
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // A missing header makes get return null and the resulting exception is caught below,
            // giving 0; an empty list also gives 0.
            if (listDataChild.get(this.listDataHeader.get(groupPosition)).isEmpty()) {
                return 0;
            }
            return listDataChild.get(this.listDataHeader.get(groupPosition)).size();
        } catch (Exception e) {
            String s = "-- getChildrenCount " + e.getMessage();
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        // Only inflation is skipped for recycled views; the label and header are looked up and
        // restyled on every call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_artist,
                    parent, false);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeaderArtist);

        RelativeLayout expaHeader = (RelativeLayout) convertView
                .findViewById(R.id.expandable_header);

        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        // Header rows use the disable color as background and the theme text color for the label,
        // both chosen in the superclass constructor.
        expaHeader.setBackgroundColor(mContext.getResources().getColor(disableColorId));
        lblListHeader.setTextColor(mContext.getResources().getColor(textColorId));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * position is the child index within the group; it is sent as the "trackId" extra and also
     * picks the clicked file out of audioList.
     */
    private void listClick(final int position, List<AudioFile> audioList) {
        Intent i = new Intent(mContext, PlayerActivity.class);
        i.putExtra("Category", category);
        i.putExtra("HeaderTitle", headerTitle);
        i.putExtra("trackId", position);
        // For example, category 107 puts the clicked file's getYear() into "widget_spec"; any
        // other category adds no such extra.
        switch (category) {
            case 106:

                i.putExtra("widget_spec", audioList.get(position).getComposer());
                break;
            case 107:
                i.putExtra("widget_spec", audioList.get(position).getYear());
                break;
            case 108:
                i.putExtra("widget_spec", audioList.get(position).getArtistId());
                break;
            default:
                break;
        }

        if (audioList != null) {
            setCurrentTrackId(audioList.get(position));
        }

        // Holds the track ids of the whole group in list order, or stays empty when audioList is
        // null, so the player gets the full list with position pointing into it.
        ArrayList<Integer> songIds = new ArrayList<>();
        if (audioList != null) {
            for (AudioFile s : audioList) {
                songIds.add(s.getTrackId());
            }
        }
        i.putIntegerArrayListExtra("songIds", songIds);

        // Both branches clear userLeave before starting the activity and clear menuClicked after
        // it; only when a menu click was pending are playerBackClicked and albumlistBackClicked
        // also set to true.
        if (CommonUtils.menuClicked) {
            CommonUtils.userLeave = false;
            activity.startActivity(i);
            CommonUtils.menuClicked = false;
            CommonUtils.playerBackClicked = true;
            CommonUtils.albumlistBackClicked = true;
        } else {
            CommonUtils.userLeave = false;
            activity.startActivity(i);
            CommonUtils.menuClicked = false;
        }
    }

    /**
     * The cast needs the application object to be a RootApplication; a null song leaves the stored
     * id unchanged.
     */
    private void setCurrentTrackId(AudioFile song) {
        if (song != null) {
            int id = song.getTrackId();
            ((RootApplication) activity.getApplicationContext())
                    .setmCurrentTrackId(id);
        }
    }

    @Override
    public void initDisplayOptions() {
        // Called from the superclass constructor; images are cached in memory and on disk, rotated
        // per EXIF data and decoded as RGB_565, which uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void updateItemLayoutParams() {
        // A new params object replaces the foreground cover's params on each call: wrap-content
        // width, mContainerHeight pixels tall and centered in the parent, where -1 is
        // RelativeLayout.TRUE.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, mContainerHeight);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        mHolder.getImageCoverFg().setLayoutParams(rlp);
    }

    /**
     * Does nothing without a DefaultCompoundImage and skips any view that is null.
     */
    private void setDefaultImage(ImageView imgCoverBg, ImageView imgCoverFg) {
        if (mDefCompImage != null) {
            if (imgCoverBg != null) {
                imgCoverBg.setImageResource(mDefCompImage.getDefBgImage());
            }
            if (imgCoverFg != null) {
                imgCoverFg.setImageResource(mDefCompImage.getDefFgImage());
            }
        }
    }

    /**
     * Caches the five views of one child row so findViewById runs only at inflation; each setter
     * returns the view it stored.
     */
    public static class ViewHolder {
        public ImageView imageCoverBg;
        public ImageView imageCoverFg;
        public ImageView imageCoverFromUri;
        public TextView txtCoverTitle;
        public RelativeLayout itemContainer;

        public ImageView getImageCoverBg() {
            return imageCoverBg;
        }

        public ImageView getImageCoverFg() {
            return imageCoverFg;
        }

        public ImageView getImageCoverFromUri() {
            return imageCoverFromUri;
        }

        public TextView getTxtCoverTitle() {
            return txtCoverTitle;
        }

        public RelativeLayout getItemContainer() {
            return itemContainer;
        }

        public ImageView setImageCoverBg(ImageView imageCoverFromUri) {
            this.imageCoverBg = imageCoverFromUri;
            return this.imageCoverBg;
        }

        public ImageView setImageCoverFg(ImageView imageCover) {
            this.imageCoverFg = imageCover;
            return this.imageCoverFg;
        }

        public ImageView setImageCoverFromUri(ImageView imageCoverFromUri) {
            this.imageCoverFromUri = imageCoverFromUri;
            return this.imageCoverFromUri;
        }

        public TextView setTxtCoverTitle(TextView txtCoverTitle) {
            this.txtCoverTitle = txtCoverTitle;
            return this.txtCoverTitle;
        }

        public RelativeLayout setItemContainer(RelativeLayout itemContainer) {
            this.itemContainer = itemContainer;
            return this.itemContainer;
        }
    }
}
