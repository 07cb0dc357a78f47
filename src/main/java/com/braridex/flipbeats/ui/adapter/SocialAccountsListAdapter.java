/*
 * Binds the six-provider account settings list, where each row's switch connects or disconnects
 * one social account through the SocialMedia activity. Row position indexes providers,
 * mAppSpaceList and mGallery together, so the label array must have at most six entries. A row
 * shows as on when it is the row named by mProgressInt, whose wheel is then spun, or otherwise
 * when the SocialAccountPref preferences hold true under the provider's toString(). It keeps no
 * selection of its own; a user toggle goes straight to initializeSocialAccount or
 * signOutSocialAccount, with FlipBeatsGlobals.isCheckAvoid filtering out programmatic setChecked
 * calls.
 */
package com.braridex.flipbeats.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.socialauth.SocialAuthAdapter;
import com.braridex.flipbeats.socialmedia.SocialMedia;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ProgressWheel;

/**
 * Social Account List Adapter
 *
 */
public class SocialAccountsListAdapter extends BaseAdapter {

    public final Context mContext;
    public final String[] mAppSpaceList;
    public final TypedArray mGallery;
    /**
     * Row 0 is TWITTER through row 5 TUMBLR; the order must match the labels and logos passed in.
     */
    public final SocialAuthAdapter.Provider[] providers = new SocialAuthAdapter.Provider[] {
            SocialAuthAdapter.Provider.TWITTER,
            SocialAuthAdapter.Provider.FACEBOOK,
            SocialAuthAdapter.Provider.GOOGLEPLUS,
            SocialAuthAdapter.Provider.INSTAGRAM,
            SocialAuthAdapter.Provider.PINTEREST,
            SocialAuthAdapter.Provider.TUMBLR
    };
    /**
     * Row to show as in progress; the constructor overwrites the default of 100 with its position
     * argument, and any value outside 0 to 5 marks no row.
     */
    public int mProgressInt = 100;

    /**
     * Constructor
     *
     * @param pAppSpaceList contains available social medias
     * @param gallery contains social media logos
     * @param pContext contains Context referenced object
     * @param position
     */
    public SocialAccountsListAdapter(String[] pAppSpaceList, TypedArray gallery, Context pContext, int position) {
        this.mAppSpaceList = pAppSpaceList;
        this.mContext = pContext;
        this.mGallery = gallery;
        // A caller passing a row index here starts with that row forced on and spinning.
        this.mProgressInt = position;

        TypedValue themeAttr = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.colorBackground, themeAttr, true);
    }

    @Override
    public int getCount() {
        return mAppSpaceList.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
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

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against parent without attaching gives the row the parent's layout
            // parameters while leaving the ListView to add it.
            convertView = inflater.inflate(R.layout.listview_socialaccount, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.appListName = (TextView) convertView.findViewById(R.id.list_txtInfo);
            viewHolder.appListLogo = (ImageView) convertView.findViewById(R.id.imgInfo);
            viewHolder.accountSwitch = (SwitchCompat) convertView.findViewById(R.id.social_account_switch);
            viewHolder.progressBar = (ProgressWheel) convertView.findViewById(R.id.progressBar);
            viewHolder.appListName.setTypeface(CommonUtils.getTfRobotoLightFont());
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mAppSpaceList != null) {
            viewHolder.appListName.setText(mAppSpaceList[position]);
            viewHolder.appListLogo.setImageResource(mGallery.getResourceId(position, 1));

            // Resets the switch to off with the flag set, so a listener left from the row's
            // previous binding ignores the change.
            FlipBeatsGlobals.isCheckAvoid = true;
            viewHolder.accountSwitch.setChecked(false);

            // The in-progress row is forced on regardless of its stored flag, and its wheel is
            // shown and spun.
            if (mProgressInt == position) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stopSpinning();
                FlipBeatsGlobals.isCheckAvoid = true;
                viewHolder.accountSwitch.setChecked(true);

                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.spin();
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stopSpinning();

                // Other rows are on only when their stored flag is true; for example row 0 reads
                // the flag stored under TWITTER's toString().
                SharedPreferences settings = mContext.getSharedPreferences("SocialAccountPref", 0);
                if (settings.getBoolean(providers[position].toString(), false)) {
                    FlipBeatsGlobals.isCheckAvoid = true;
                    viewHolder.accountSwitch.setChecked(true);
                }
            }

            // Cleared before attaching the listener so user toggles from here on reach the
            // activity.
            FlipBeatsGlobals.isCheckAvoid = false;
            viewHolder.accountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!FlipBeatsGlobals.isCheckAvoid) {
                        // Both branches cast mContext to SocialMedia, so the adapter must be built
                        // with that activity as its Context.
                        if (isChecked == true) {
                            ((SocialMedia) mContext).initializeSocialAccount(providers[position], position);
                        } else {
                            ((SocialMedia) mContext).signOutSocialAccount(providers[position]);
                        }
                    } else {
                        // Swallows one programmatic change and re-arms handling of user toggles.
                        FlipBeatsGlobals.isCheckAvoid = false;
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * Refresh social account logo switch
     *
     * @param position
     */
    public void refreshData(int position) {
        // Forces this row on with a spinning wheel on the next bind; notifyDataSetChanged rebinds
        // every visible row.
        this.mProgressInt = position;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView appListName;
        public ImageView appListLogo;
        public SwitchCompat accountSwitch;
        public ProgressWheel progressBar;
    }
}
