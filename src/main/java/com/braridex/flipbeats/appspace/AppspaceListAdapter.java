/*
 * Supplies ListView rows from two parallel inputs: a string array of labels and a TypedArray of
 * drawable resources read at the same position. getView inflates the row layout only when no
 * recycled view is given, caches its three child views in a ViewHolder stored as the view's tag,
 * and sets the label font and colour once per inflation. It then binds the text, icon and
 * notification marker for the requested position on every call. The caller owns the TypedArray and
 * must not recycle it while the list can still draw rows.
 */
package com.braridex.flipbeats.appspace;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.util.CommonUtils;

public class AppspaceListAdapter extends BaseAdapter {
    public final String tag;
    /**
     * Row labels; getCount returns this length, so the drawable array needs at least as many
     * entries.
     */
    public final String[] appSpaceList;
    public final Context mContext;
    public final TypedArray gallryItemsDrawableArray;
    public int selectedItem;

    public AppspaceListAdapter(String[] appSpaceList,TypedArray gallryItemsDrawableArray, Context mContext,String tag) {

        this.appSpaceList = appSpaceList;
        this.mContext = mContext;
        // Compared case-insensitively with "info" in getView to decide whether the notification
        // marker may show.
        this.tag=tag;
        this.gallryItemsDrawableArray = gallryItemsDrawableArray;
        TypedValue tvbg = new TypedValue();
        Resources.Theme thBg = mContext.getTheme();
        thBg.resolveAttribute(R.attr.colorBackground, tvbg, true);
    }

    @Override
    public int getCount() {
        return appSpaceList.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // No recycled row is available, so the layout is inflated with parent for layout params
        // but not attached, because ListView attaches the returned view itself.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.listview_info, parent, false);
            holder=new ViewHolder();
            holder.setAppListName((TextView) convertView.findViewById(R.id.list_txtInfo)) ;
            holder.setAppListLogo((ImageView) convertView.findViewById(R.id.imgInfo));
            holder.setFrame((ImageView) convertView.findViewById(R.id.notification_icon));
            // Font and colour are set only here; a recycled row keeps the styling it got when it
            // was first inflated.
            holder.getAppListName().
							setTypeface(CommonUtils.getTfRobotoLightFont());
            if (FlipBeatsGlobals.isBlackEditionActive){
                holder.getAppListName().setTextColor(mContext.getResources().getColor(R.color.color_app_text_color_dark));
            }else {
                holder.getAppListName().setTextColor(mContext.getResources().getColor(R.color.color_app_text_color));
            }
            // Storing the holder as the tag lets the else branch skip the findViewById lookups for
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.getAppListName().setText(appSpaceList[position]);


        // The second argument of getResourceId is the value returned when the entry at this
        // position is not a resource.
        holder.getAppListLogo().setImageResource(gallryItemsDrawableArray.getResourceId(position, 1));
        // Both branches are needed because a recycled row keeps the visibility it had for its
        // previous position; only position 1 in an "info" list with CommonUtils.notificationNo
        // equal to 1 shows the marker.
        if(CommonUtils.notificationNo == 1 && position==1 && tag.equalsIgnoreCase("info")) {
            holder.getFrame().setVisibility(View.VISIBLE);
        }else {
            holder.getFrame().setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's child views so getView can rebind them without searching the view tree
     * again.
     */
    public class ViewHolder {
        public ImageView appListLogo;
        public ImageView frame;
        public TextView appListName;

		private ViewHolder() {
		}

		public TextView getAppListName() {
			return appListName;
		}

		public ImageView getAppListLogo() {
			return appListLogo;
		}
		public ImageView getFrame()
		{
			return frame;
		}
		public void setAppListName(TextView appListName) {
			this.appListName = appListName;
		}

		public void setFrame(ImageView frame){
			this.frame=frame;
		}

		public void setAppListLogo(ImageView appListLogo) {
			this.appListLogo = appListLogo;
		}
    }
}
