/*
 * Feeds SocialStatus posts to a flip view. Each page shows a name, an @-prefixed handle, the
 * status text and a profile picture loaded through the given ImageLoader. The page count is the
 * list size times repeatCount, and getView wraps the position with modulo so the pages cycle
 * through the list repeatedly. Views are reused through a ViewHolder stored as the view tag, and
 * tapping a page's status frame opens SocialFeedActivity. The themed border is read from
 * themeManager on every bind, so a theme change shows on the next rebind.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.SocialStatus;
import com.braridex.flipbeats.socialmedia.SocialFeedActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A custom adapter for social media content to read on FlipView
 */
@SuppressLint("InflateParams")
public class StatusFragmentAdapter extends FlipViewBaseAdapter {

    /**
     * Holds the adapter created lazily by getInstance; because it is an instance field, each
     * adapter object keeps its own.
     */
    public StatusFragmentAdapter instance;
    /**
     * Set only when getView inflates a new view, so it refers to the most recently inflated page.
     */
    public StatusFragmentAdapter.ViewHolder mHolder;
    public List<SocialStatus> mStatusData;
    /**
     * Multiplier on the list size in getCount; it defaults to 1, so the list is shown once.
     */
    public int repeatCount = 1;

    public StatusFragmentAdapter(Activity activity, List<SocialStatus> mSocialStatus,
                                 ImageLoader imageLoader) {
        super(activity);
        this.mStatusData = mSocialStatus;
        this.imageLoader = imageLoader;
        initViews();
    }

    public StatusFragmentAdapter(Context context){
        super(context);
    }

    @Override
    public int getCount() {
        // With no list, the adapter still reports repeatCount pages; for example, 3 statuses with
        // repeatCount 4 give 12 pages.
        return (mStatusData != null? mStatusData.size(): 1) * repeatCount;
    }

    /**
     * Locks on the class while checking and creating, so concurrent callers get one object. The
     * created adapter uses the context-only constructor and has no status list.
     */
    public StatusFragmentAdapter getInstance(Context context){
        synchronized (StatusFragmentAdapter.class) {
            if (instance == null) {
                instance = new StatusFragmentAdapter(context);
            }
        }
        return instance;
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Only a page without a recycled view is inflated and given a new holder; recycled views
        // keep their holder in the tag.
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(context);
            mHolder = new ViewHolder();
                // Inflated without a parent, which the SuppressLint annotation on the class
                // allows.
                view = li.inflate(R.layout.status_fragment_item, null);
                ViewHolder.setTxtCoverTitle(mHolder, (TextView) view.findViewById(R.id.txtCover));
                ViewHolder.setTxtTwitterName(mHolder, (TextView) view.findViewById(R.id.txtTwitterName));
                ViewHolder.setTxtStatus(mHolder, (TextView) view.findViewById(R.id.txtStatus));
                ViewHolder.setImgProfilePic(mHolder, (ImageView) view.findViewById(R.id.imgProfilePic));
                ViewHolder.setFrameStatus(mHolder, (FrameLayout) view.findViewById(R.id.social_status_frame));
                ViewHolder.setStatusLayout(mHolder, (RelativeLayout) view.findViewById(R.id.status_border_layout));
            view.setTag(mHolder);
        }

        StatusFragmentAdapter.ViewHolder holder = (StatusFragmentAdapter.ViewHolder) view.getTag();
        try {
            if (mStatusData != null) {
                // Wraps the position so repeated pages reuse the list: with 3 statuses, position 7
                // shows index 1.
                int index = position % mStatusData.size();
                ViewHolder.getTxtCoverTitle(holder).setText(mStatusData.get(index).getName());
                ViewHolder.getTxtTwitterName(holder).setText("@" + mStatusData.get(index).getTwitterName());
                ViewHolder.getTxtStatus(holder).setText(mStatusData.get(index).getStatus());
                ViewHolder.getStatusLayout(holder).setBackgroundResource(themeManager.getThemeProvider().getBorderColor());

                // The stored picture string is parsed and turned back into a string for the
                // loader. The loader draws into the holder's image view using the inherited
                // display options and loading listener.
                Uri myUri = Uri.parse(mStatusData.get(index).getImgProPic());
                imageLoader.displayImage(myUri.toString(), ViewHolder.getImgProfilePic(holder), displayOptions, loadingListener);
            }

        } catch (Exception e) {
            // Any failure while binding is caught here, so the view is still returned and its
            // click listener is still set.
            String err = "getView(): " + e.toString();
        }

        // Launches from the application context, which needs FLAG_ACTIVITY_NEW_TASK because it is
        // not an activity. CommonUtils.userLeave is cleared before the start.
        ViewHolder.getFrameStatus(mHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RootApplication.getAppContext(), SocialFeedActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonUtils.userLeave = false;
                RootApplication.getAppContext().startActivity(intent);
            }
        });

        return view;
    }

    /**
     * The new value takes effect on the next getCount call.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void initViews() {

    }

    @Override
    public void initDisplayOptions() {

    }

    @Override
    public void initLoadingListener() {

    }

    /**
     * Caches the six child views of one page. The static getters and setters read and write the
     * holder passed in, and each setter returns the view it stored.
     */
    public static class ViewHolder{

        public TextView txtCoverTitle;
        public TextView txtTwitterName;
        public TextView txtStatus;
        public ImageView imgProfilePic;
        public FrameLayout frameStatus;
        public RelativeLayout statusLayout;

        public static TextView getTxtCoverTitle(ViewHolder holder) {
            return holder.txtCoverTitle;
        }

        public static TextView getTxtTwitterName(ViewHolder holder) {
            return holder.txtTwitterName;
        }

        public static TextView getTxtStatus(ViewHolder holder) {
            return holder.txtStatus;
        }

        public static ImageView getImgProfilePic(ViewHolder holder) {
            return holder.imgProfilePic;
        }

        public static FrameLayout getFrameStatus(ViewHolder holder) {
            return holder.frameStatus;
        }

        public static RelativeLayout getStatusLayout(ViewHolder holder) {
            return holder.statusLayout;
        }

        public static TextView setTxtCoverTitle(ViewHolder holder, TextView txtCoverTitle) {
            holder.txtCoverTitle = txtCoverTitle;
            return txtCoverTitle;
        }

        public static TextView setTxtTwitterName(ViewHolder holder, TextView txtTwitterName) {
            holder.txtTwitterName = txtTwitterName;
            return txtTwitterName;
        }

        public static TextView setTxtStatus(ViewHolder holder, TextView txtStatus) {
            holder.txtStatus = txtStatus;
            return txtStatus;
        }

        public static ImageView setImgProfilePic(ViewHolder holder, ImageView imgProfilePic) {
            holder.imgProfilePic = imgProfilePic;
            return imgProfilePic;
        }

        public static FrameLayout setFrameStatus(ViewHolder holder, FrameLayout frameStatus) {
            holder.frameStatus = frameStatus;
            return frameStatus;
        }

        public static RelativeLayout setStatusLayout(ViewHolder holder, RelativeLayout statusLayout) {
            holder.statusLayout = statusLayout;
            return statusLayout;
        }
    }
}
