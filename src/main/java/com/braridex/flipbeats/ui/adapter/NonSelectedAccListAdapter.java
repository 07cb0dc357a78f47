/*
 * Lists social accounts as rows with a name, a logo and an on/off switch, and starts signing in to
 * an account when the user turns its switch on. The name, logo and provider lists are read by the
 * same position, so they must line up and be at least as long as the name list. The row chosen
 * through setSelectedItem is drawn switched on with a spinning wheel. The global
 * FlipBeatsGlobals.isCheckAvoid flag is raised around switch changes made in code, so the change
 * listener can tell them apart from user taps.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.braridex.flipbeats.util.MaterialSwitchButton;
import com.braridex.flipbeats.util.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NonSelectedAccListAdapter extends BaseAdapter {

	public final Context mContext;
	public final List<String> mAppSpaceList;
	public final List<Integer> mGallery;
	public final List<SocialAuthAdapter.Provider> mProviders;
	/**
	 * -1 means no row is selected, and any index outside the list has the same effect.
	 */
	public int mSelectedItem = -1;

	public NonSelectedAccListAdapter(List<String> appSpaceList,
			List<Integer> gallery, Context context, List<SocialAuthAdapter.Provider> providers) {
		mAppSpaceList = appSpaceList;
		mContext = context;
		mGallery = gallery;
		mProviders = providers;
		TypedValue typedValue = new TypedValue();
		mContext.getTheme().resolveAttribute(R.attr.colorBackground,
				typedValue, true);

		List<String> providerList = new ArrayList<String>();

		for (int i = 0; i < mProviders.size(); i++) {
			providerList.add(mProviders.get(i).toString());
		}

	}

	@Override
	public int getCount() {

		return mAppSpaceList.size(); // returns total of items in the list
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	@Override
	public Object getItem(int position) {

		// Every row gives a null item and id 0, so rows are identified by position only.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// inflate the layout
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root layout parameters from the layout file are
			// not applied.
			convertView = mInflater.inflate(R.layout.listview_socialaccount,
					null);
			holder = new ViewHolder();
			holder.appListName = (TextView) convertView
					.findViewById(R.id.list_txtInfo);
			holder.appListLogo = (ImageView) convertView
					.findViewById(R.id.imgInfo);
			holder.accountSwitch = (MaterialSwitchButton) convertView
					.findViewById(R.id.social_account_switch);
			holder.mProgressWheel = (ProgressWheel) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mAppSpaceList != null) {
			// sets the name, logo and switch text for the item
			holder.appListName.setText(mAppSpaceList.get(position));
			holder.appListLogo.setImageResource(
					mGallery.get(position).intValue());
			holder.accountSwitch.setText(mAppSpaceList.get(position));

			// With the flag raised before setChecked, a listener that fires skips the change and
			// lowers the flag instead of starting a sign-in.
			FlipBeatsGlobals.isCheckAvoid = true;
			// Every row is shown switched off unless it is the selected item below.
			holder.accountSwitch.setChecked(false);

			// The selected item is shown checked with a spinning wheel; all other rows hide and
			// stop the wheel.
			if (mSelectedItem == position) {
				// The wheel is stopped and hidden first, so each bind of the selected row restarts
				// the spin from a stopped state.
				holder.mProgressWheel.setVisibility(View.GONE);
				holder.mProgressWheel.stopSpinning();
				// Raised again because a listener fired by the earlier setChecked may have lowered
				// it.
				FlipBeatsGlobals.isCheckAvoid = true;
				holder.accountSwitch.setChecked(true);
				holder.mProgressWheel.setVisibility(View.VISIBLE);
				holder.mProgressWheel.spin();
			} else {
				holder.mProgressWheel.setVisibility(View.GONE);
				holder.mProgressWheel.stopSpinning();
			}
			// Lowered after all changes made in code, so the user's next tap reaches the listener.
			FlipBeatsGlobals.isCheckAvoid = false;

			// A new listener is attached on every bind so it carries this row's position. On a
			// recycled row, the setChecked calls above reach the previous bind's listener.
			holder.accountSwitch.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only turning a switch on acts: it calls initializeSocialAccount on
							// the hosting ShareSongActivity with this row's provider and position.
							// Turning it off does nothing here.
							if (!FlipBeatsGlobals.isCheckAvoid) {
								if (isChecked == true) {
									((ShareSongActivity) mContext)
											.initializeSocialAccount(
													mProviders.get(position),
													position);
								}
							} else {
								FlipBeatsGlobals.isCheckAvoid = false;
							}
						}
					});

		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView appListName;
		public ImageView appListLogo;
		public MaterialSwitchButton accountSwitch;
		public ProgressWheel mProgressWheel;
	}

	/**
	 * Takes effect on the next getView; this adapter does not refresh its rows itself.
	 */
	public void setSelectedItem(int selectedItem) {
		this.mSelectedItem = selectedItem;
	}
}
