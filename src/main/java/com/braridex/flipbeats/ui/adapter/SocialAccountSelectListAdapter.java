/*
 * Binds a two-row list of social accounts, each with a name, a logo, an on/off switch and a
 * progress wheel, and tracks which providers the user has chosen to share to. Row position picks
 * the provider from providers, its stored connection flag in the SocialAccountPref preferences,
 * and the matching entries in mAppSpaceList and mGallery, so all of these must line up by index.
 * Connected providers are preselected into the static selectedProviders list unless the user has
 * switched them off. Switching on an unconnected provider hands off to
 * ShareSongActivity.initializeSocialAccount. The shared FlipBeatsGlobals.isCheckAvoid flag keeps
 * programmatic setChecked calls from being handled as user taps, and refreshData forces one row on
 * with its wheel spinning.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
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
import com.braridex.flipbeats.socialmedia.ShareSongActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Social Account select list adapter
 *
 */
@SuppressLint("InflateParams")
public class SocialAccountSelectListAdapter extends BaseAdapter {

    public final Context mContext;
    /**
     * Row labels; getCount returns its length, so it must not be longer than providers or getView
     * indexes past the end of that array.
     */
    public final String[] mAppSpaceList;
    /**
     * Logo drawables read by row position; an index with no resource makes getResourceId return
     * the default of 1.
     */
    public final TypedArray mGallery;
    public int mSelectedItem;
    /**
     * Reassigned on every bind and read later by the switch listeners, which query it again when
     * the user toggles.
     */
    public SharedPreferences settings;
    /**
     * Row position to show as in progress; the default of 100 matches neither position 0 nor 1, so
     * no wheel spins until refreshData is called.
     */
    public int mProgressInt = 100;

    /**
     * Provider names, as given by Provider.toString(), picked for sharing; being static, it is
     * shared by all instances and replaced with an empty list by each new adapter's constructor.
     */
    public static List<String> selectedProviders;

    /**
     * Connected providers the user has switched off in this adapter, so rebinding keeps them off.
     */
    private final List<String> mDeselectedProviders = new ArrayList<String>();

    /**
     * Indexed by row position: row 0 is TWITTER and row 1 is FACEBOOK.
     */
    public SocialAuthAdapter.Provider[] providers = new SocialAuthAdapter.Provider[] {SocialAuthAdapter.Provider.TWITTER,
            SocialAuthAdapter.Provider.FACEBOOK};

    /**
     * Constructor
     *
     * @param pAppSpaceList contains available social medias
     * @param gallery contains social media logos
     * @param pContext contains Context referenced object
     */
    public SocialAccountSelectListAdapter(String[] pAppSpaceList, TypedArray gallery, Context pContext) {
        selectedProviders = new ArrayList<String>();
        this.mAppSpaceList = pAppSpaceList;
        this.mContext = pContext;
        this.mGallery = gallery;
        providers = new SocialAuthAdapter.Provider[] {SocialAuthAdapter.Provider.TWITTER,
                SocialAuthAdapter.Provider.FACEBOOK};

        TypedValue themeAttr = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.colorBackground, themeAttr, true);
    }// end constructor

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
     * Get view of the social account list item
     *
     * @param position
     * @param convertView
     * @param parent
     * @return converted view
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        SocialAccountSelectListAdapter.ViewHolder viewHolder = null;

        // A row is inflated only when no recycled view is given; recycled rows keep their child
        // views in the ViewHolder tag, so the lookups run once per row view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_socialaccount, null);

            viewHolder = new SocialAccountSelectListAdapter.ViewHolder();
            viewHolder.appListName = (TextView) convertView.findViewById(R.id.list_txtInfo);
            viewHolder.appListLogo = (ImageView) convertView.findViewById(R.id.imgInfo);
            viewHolder.accountSwitch = (SwitchCompat) convertView.findViewById(R.id.social_account_switch);
            viewHolder.mProgressWheel = (ProgressWheel) convertView.findViewById(R.id.progressBar);
            viewHolder.appListName.setTypeface(CommonUtils.getTfRobotoLightFont());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mAppSpaceList != null) {

            viewHolder.appListName.setText(mAppSpaceList[position]);
            viewHolder.appListLogo.setImageResource(mGallery.getResourceId(position, 1));

            // Setting the flag before each setChecked makes a listener left from a recycled row's
            // earlier binding skip the change and clear the flag; the switch fires its listener
            // only when its state actually changes.
            FlipBeatsGlobals.isCheckAvoid = true;
            // Reset to off first so a recycled row does not keep the previous row's state.
            viewHolder.accountSwitch.setChecked(false);

            settings = mContext.getSharedPreferences("SocialAccountPref", 0);
            // A stored true under the provider name means the account is already connected, so the
            // row starts checked and preselected unless the user has switched it off.
            if (settings.getBoolean(providers[position].toString(), false)
                    && !mDeselectedProviders.contains(providers[position].toString())) {
                FlipBeatsGlobals.isCheckAvoid = true;
                viewHolder.accountSwitch.setChecked(true);
                // Guards against duplicate names, since getView runs again on every scroll or
                // refresh.
                if (!selectedProviders.contains(providers[position].toString())) {
                    selectedProviders.add(providers[position].toString());
                }
            }

            // Once refreshData names this row, it is shown on and its wheel restarted whatever the
            // stored flag says; for example refreshData(1) forces the FACEBOOK row on.
            if (mProgressInt == position) {
                viewHolder.mProgressWheel.setVisibility(View.GONE);
                viewHolder.mProgressWheel.stopSpinning();
                FlipBeatsGlobals.isCheckAvoid = true;
                viewHolder.accountSwitch.setChecked(true);

                viewHolder.mProgressWheel.setVisibility(View.VISIBLE);
                viewHolder.mProgressWheel.spin();
            } else {
                viewHolder.mProgressWheel.setVisibility(View.GONE);
                viewHolder.mProgressWheel.stopSpinning();
            }

            // Cleared before attaching the listener so that later user toggles are acted on.
            FlipBeatsGlobals.isCheckAvoid = false;
            // A new listener replaces the old one on each bind, capturing this row's position.
            viewHolder.accountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!FlipBeatsGlobals.isCheckAvoid) {
                        if (isChecked) {
                            mDeselectedProviders.remove(providers[position].toString());
                            // A provider not yet connected is handed to the activity to sign in,
                            // which needs mContext to be a ShareSongActivity or the cast fails; an
                            // already connected one is simply added to the selection.
                            if (!settings.getBoolean(providers[position].toString(), false)) {
                                ((ShareSongActivity) mContext).initializeSocialAccount(providers[position],
                                        position);
                            } else {
                                if (!selectedProviders.contains(providers[position].toString())) {
                                    selectedProviders.add(providers[position].toString());
                                }
                            }
                        } else {
                            // Switching off drops the provider from the selection and records it,
                            // so the next bind does not preselect it again from the stored flag.
                            selectedProviders.remove(providers[position].toString());
                            if (!mDeselectedProviders.contains(providers[position].toString())) {
                                mDeselectedProviders.add(providers[position].toString());
                            }
                        }
                    } else {
                        // Consumes the flag set before a programmatic setChecked, so the next user
                        // toggle is handled.
                        FlipBeatsGlobals.isCheckAvoid = false;
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Refresh social media logo switch according to social account validity
     * 
     * @param position
     */
    public void refreshData(int position) {
        // Marks the row to show as in progress and rebinds all visible rows through getView.
        mProgressInt = position;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views, stored as the row view's tag.
     */
    public static class ViewHolder {
        public TextView appListName;
        public ImageView appListLogo;
        public SwitchCompat accountSwitch;
        public ProgressWheel mProgressWheel;
    }
}
