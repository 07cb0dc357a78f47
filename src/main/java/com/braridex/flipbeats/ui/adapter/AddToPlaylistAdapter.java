/*
 * Supplies list rows that each show one playlist's name, a fixed playlist image and a layered
 * background built from a base resource plus the current theme's touchable background. The adapter
 * reads the list it is given and never changes it. Rows are recycled through a ViewHolder kept in
 * each row's tag, so the child views are looked up only once per inflated row.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistAdapter extends FlipBeatsBaseAdapter{
    /**
     * Never null, because the constructor substitutes an empty list, so getCount returns 0 instead
     * of throwing. The caller's list is kept by reference, so later changes to it appear after a
     * refresh of the list view.
     */
    private final List<Playlist> mPlaylistData;

    public AddToPlaylistAdapter(Activity context, List<Playlist> playlistData){
        super(context);
        if(playlistData!=null){
            this.mPlaylistData = playlistData;
        } else {
            this.mPlaylistData=new ArrayList<>();
        }

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorBackground, typedValue, true);
    }

    @Override
    public int getCount() {
        return mPlaylistData.size();
    }

    @Override
    public Object getItem(int position) {
        return mPlaylistData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh rows are inflated and have their children looked up; recycled rows get their
        // holder back from the tag. The text colour is set here once because it is the same for
        // every row.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_playlist, null);
            holder = new ViewHolder();
            holder.imageCover = (ImageView) convertView.findViewById(R.id.imgListItempl);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtCover);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.txtTitle.setTextColor(textColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The field is final and assigned a non-null list, so this branch always runs.
        if (mPlaylistData != null) {
            holder.txtTitle.setText(mPlaylistData.get(position).getPlaylistName());
            int themeId = themeManager.getThemeProvider().getTouchableBg();
            // LayerDrawable draws its array in order, so the frontBgResId drawable is the bottom
            // layer and the theme's touchable background is drawn over it. A new drawable is built
            // on every bind.
            LayerDrawable layerDrawable = new LayerDrawable(
                    new Drawable[]{
                            context.getResources().getDrawable(frontBgResId),
                            context.getResources().getDrawable(themeId)
                    });
            holder.container.setBackgroundDrawable(layerDrawable);
            holder.txtTitle.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.imageCover.setBackgroundResource(R.drawable.new_playlist_grid);
        }

        return convertView;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private ImageView imageCover;
        private TextView txtTitle;
        private LinearLayout container;
    }
}
