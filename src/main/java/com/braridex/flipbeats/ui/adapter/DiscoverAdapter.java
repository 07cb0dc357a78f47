/*
 * Binds a list of discover categories to grid cells, each showing the category's name and a
 * picture loaded from its source URL. Rows are inflated once and then reused; each bind resets the
 * text, the image and the click listener. A tap opens DiscoverSongsListActivity with category 110,
 * using the category's name both as title and search text and passing its track URL.
 */
package com.braridex.flipbeats.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.DiscoverCategory;
import com.braridex.flipbeats.ui.DiscoverSongsListActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of discover categories (picture and name). A tap lists the category's tracks.
 */
public class DiscoverAdapter extends BaseAdapter {

    public final Context mContext;
    public final List<DiscoverCategory> mCategories;
    public final ImageLoader mImageLoader;

    public DiscoverAdapter(Context context, List<DiscoverCategory> categories, ImageLoader imageLoader) {
        mContext = context;
        mCategories = categories;
        mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public DiscoverCategory getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation; everything below is set again, so no stale data from the
        // previous position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_search_item, parent, false);
        }
        // Declared final so the click listener below can capture it. Because a new listener is set
        // on every bind, a reused row always opens its current category.
        final DiscoverCategory category = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.discover_item_image);
        TextView name = (TextView) convertView.findViewById(R.id.discover_item_name);
        name.setTypeface(CommonUtils.getTfRobotoRegFont());
        name.setText(category.getCategory());
        // The loader fetches the image by URL into this view; with row reuse, the same ImageView
        // is given a new URL on each bind.
        mImageLoader.displayImage(category.getSourceURL(), image);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen tells "I Discovered" (local tracks) from a category by the name.
                Intent intent = new Intent(mContext, DiscoverSongsListActivity.class);
                intent.putExtra("Category", 110);
                intent.putExtra("HeaderTitle", category.getCategory());
                // Marks this as a category opening rather than a typed search.
                intent.putExtra("isSearch", false);
                intent.putExtra("search_text", category.getCategory());
                intent.putExtra("track_url", category.getTrackURL());
                CommonUtils.userLeave = false;
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
