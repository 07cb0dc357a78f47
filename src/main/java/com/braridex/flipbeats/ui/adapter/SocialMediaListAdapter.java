/*
 * Lists social media entries by label and logo, and opens the social feed screen when the first
 * row is tapped. Rows are recycled through a ViewHolder kept in each row view's tag. The click
 * listener is set on the row's layout rather than through the ListView's item click callback, and
 * taps on any row other than position 0 do nothing.
 */
package com.braridex.flipbeats.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.socialmedia.SocialFeedActivity;
import com.braridex.flipbeats.util.CommonUtils;

/**
 * Social Media List Adapter
 *
 */
public class SocialMediaListAdapter extends BaseAdapter {

    public final Context mContext;
    /**
     * Row labels; getCount uses its length, and each position also indexes the logo array.
     */
    public final String[] appSpaceList;
    /**
     * Logo drawables by row position; an index with no resource yields the default id 1 from
     * getResourceId.
     */
    public final TypedArray galleryItemsDrawableArray;
    public int selectedItem;

    /**
     * Constructor
     *
     * @param appSpaceList contains available social medias
     * @param pGalleryItemsDrawableArray contains social media logos
     * @param pContext contains Context referenced object
     */
    public SocialMediaListAdapter(String[] appSpaceList, TypedArray pGalleryItemsDrawableArray, Context pContext) {
        this.appSpaceList = appSpaceList;
        mContext = pContext;
        galleryItemsDrawableArray = pGalleryItemsDrawableArray;

        TypedValue themeAttr = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.colorBackground, themeAttr, true);
    }

    @Override
    public int getCount() {
        return appSpaceList.length;
    }

    @Override
    public Object getItem(int pPosition) {
        // Returns null for every position, so rows are known only by position.
        return null;
    }

    @Override
    public long getItemId(int pPosition) {
        return 0;
    }

    /**
     * Get list view item
     *
     * @param position
     * @param convertView
     * @param parent
     * @return view
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflates only when no recycled view is given, caching the child views so rebinding skips
        // the lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.listview_socialmedia, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.appListName = (TextView) convertView.findViewById(R.id.list_txtInfo);
            viewHolder.appListLogo = (ImageView) convertView.findViewById(R.id.imgInfo);
            viewHolder.layoutSocialMedia = (RelativeLayout) convertView.findViewById(R.id.social_media_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (appSpaceList != null) {
            viewHolder.appListName.setText(appSpaceList[position]);
            viewHolder.appListLogo.setImageResource(galleryItemsDrawableArray.getResourceId(position, 1));

            // Replaced on every bind so the listener captures the position of the row now shown,
            // not the one the recycled view held before.
            viewHolder.layoutSocialMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first row has a destination.
                    if (position == 0) {
                        Intent intent = new Intent(mContext, SocialFeedActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not
                        // an Activity, such as an application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommonUtils.userLeave = false;
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView appListName;
        public ImageView appListLogo;
        public RelativeLayout layoutSocialMedia;
    }
}
