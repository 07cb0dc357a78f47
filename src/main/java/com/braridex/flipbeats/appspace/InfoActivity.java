package com.braridex.flipbeats.appspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.communitymodel.CommunityModelActivity;
import com.braridex.flipbeats.communitymodel.SocialShareAppActivity;
import com.braridex.flipbeats.ui.IntroActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.Calendar;

public class InfoActivity extends Activity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = InfoActivity.class.getSimpleName();
	public ListView mIinfoList;
	public ImageView imgAppSpace, imgAppLogo, imgBraridex;
	public TextView txtLblCopyRight;
	public ImageView imgBack;
	public TextView txtTitle;
	public AppspaceListAdapter mAppSpaceAdapter;
	public TypedArray mGallryItemsDrawableArray;
	/**
	 * Smallest-width threshold in dp; a shorter screen side below this makes isSmartphone return
	 * true.
	 */
	public static final int TABLET_MIN_DP_WEIGHT = 450;

	public String streamData;
	public RelativeLayout rlAppspaceLayout, rlNoNetwork;

	/**
	 * Request code that onActivityResult matches before reading a promo-code result.
	 */
	public static final int PROMO_CODE_REQUEST = 10002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated views pick up its
		// attributes.
		setTheme(ThemeUtils.getTheme(getApplicationContext()));

		if(!isSmartphone(this)){
			setContentView(R.layout.activity_info_land);
		}else{
			setContentView(R.layout.activity_info);
		}
		// initialize must run first, because every following call dereferences views it assigns.
		initialize();
		btnClickListener();
		setAdapters();
		chkNetworkConnection();
		setFooter();

	}

	@Override
	public void onResume() {
		super.onResume();
		chkNetworkConnection();
		// Rebinding redraws every row, so the notification marker follows any change to
		// CommonUtils.notificationNo made while another screen was open.
		mAppSpaceAdapter.notifyDataSetChanged();
	}

	private boolean checkNetwork(){
		return Utilities.isInternetAvailable(getApplicationContext());
	}

	private void chkNetworkConnection(){
		if(!checkNetwork()){
			rlNoNetwork.setVisibility(View.VISIBLE);
			rlAppspaceLayout.setVisibility(View.GONE);
		}else{
			rlNoNetwork.setVisibility(View.GONE);
			rlAppspaceLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		// The TypedArray from obtainTypedArray is recycled only here because the adapter reads it
		// in getView for as long as the list is visible.
		if (mGallryItemsDrawableArray != null)
			mGallryItemsDrawableArray.recycle();
		super.onDestroy();
	}

	private void setFooter() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// From the threshold year on, the label is the start string, the four-digit current year
		// and the end string joined with no added separators; before it, the fixed year in the
		// second branch is used.
		if (currentYear >= 2013) {

			String copyrightStart = Utilities.getResourceValue(this,
					R.string.copyright_start);
			String copyrightEnd = Utilities.getResourceValue(this,
					R.string.copyright_end);

			txtLblCopyRight.setText(String.format("%s%s%s", copyrightStart,
					String.valueOf(currentYear), copyrightEnd));
		} else {

			String copyrightStart = Utilities.getResourceValue(this,
					R.string.copyright_start);
			String copyrightEnd = Utilities.getResourceValue(this,
					R.string.copyright_end);

			// The fallback hard-codes the threshold year and puts a space before the end string.
			txtLblCopyRight.setText(String.format("%s2013 %s", copyrightStart,
					copyrightEnd));

		}
	}

	private void btnClickListener() {
		imgAppSpace.setOnClickListener(this);
		imgBraridex.setOnClickListener(this);
		mIinfoList.setOnItemClickListener(this);
		imgBack.setOnClickListener(this);
		txtTitle.setOnClickListener(this);
		imgAppLogo.setOnClickListener(this);

	}

	private void setAdapters() {
		String[] gallryItems = getAppSpaceList();
		// The images follow the premium state while the labels in getAppSpaceList follow the
		// unlock state, so both resource arrays must stay in the same row order.
		if (CommonUtils.isPremiumUser()) {
			mGallryItemsDrawableArray = this.getResources().obtainTypedArray(
					R.array.unlock_appspace_list_images);
		} else {
			mGallryItemsDrawableArray = this.getResources().obtainTypedArray(
					R.array.appspace_list_images);
		}
		mAppSpaceAdapter = new AppspaceListAdapter(gallryItems,
				mGallryItemsDrawableArray, this,"info");
		mIinfoList.setAdapter(mAppSpaceAdapter);
	}

	private String[] getAppSpaceList() {
		String[] appSpaceList;
		// isAmazonDevice is true for any manufacturer other than exactly "Amazon", so such devices
		// get the arrays without the _amazon suffix.
		if (isAmazonDevice()) {

			// Any one of the three unlock checks selects the unlocked label array.
			if (Utilities.isUnlockFileInfoAvailable(getApplicationContext())
					|| CommonUtils.isUnlocked() || CommonUtils.isAmazonUnlocked()) {

					appSpaceList = Utilities.getResourceStringArray(this,
							R.array.unlock_appspace_list);

			} else {
                appSpaceList = Utilities.getResourceStringArray(this,
								R.array.appspace_list);

            }

		} else {

            if (Utilities.isUnlockFileInfoAvailable(getApplicationContext())
                    || CommonUtils.isUnlocked() || CommonUtils.isAmazonUnlocked()) {
                appSpaceList = Utilities.getResourceStringArray(this,
                        R.array.unlock_appspace_list_amazon);
            } else {
                appSpaceList = Utilities.getResourceStringArray(this,
                        R.array.appspace_list_amazon);
            }

		}
		return appSpaceList;
	}

	public static boolean isAmazonDevice() {
		// The comparison is case-sensitive and exact, so only a manufacturer string of exactly
		// "Amazon" makes this false.
		return !Build.MANUFACTURER.equals("Amazon");
	}

	public static boolean isSmartphone(Activity activity) {
		// Whenever isAmazonDevice is true this returns false without measuring, and callers then
		// use the tablet layout.
		if(isAmazonDevice())
			return false;

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int shortSide = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
				: metrics.heightPixels;

		// The short pixel side is converted to dp; for example, 1080 by 1920 pixels at density 3.0
		// gives 1080 / 3.0 = 360 dp, which is below 450, so the result is true.
		float smallestWidth = (shortSide / metrics.density);
		return smallestWidth < TABLET_MIN_DP_WEIGHT;


	}

	private void initialize() {
		// The tablet layout already contains the footer views, so they are found directly in the
		// activity.
		if (!isSmartphone(this)) {
			imgAppSpace = (ImageView) findViewById(R.id.imgAppSpace);
			imgBraridex = (ImageView) findViewById(R.id.imghSenid);
			txtLblCopyRight = (TextView) findViewById(R.id.appspace_copyright_label);
			mIinfoList = (ListView) findViewById(R.id.listInfo);
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// On phones the footer is inflated separately, with no parent, and is scrolled as the
			// list's last row.
			View mView = layoutInflater.inflate(R.layout.layout_copy_right_footer, null, false);
			imgAppSpace = (ImageView) mView.findViewById(R.id.imgAppSpace);
			imgBraridex = (ImageView) mView.findViewById(R.id.imghSenid);
			txtLblCopyRight = (TextView) mView.findViewById(R.id.appspace_copyright_label);
			mIinfoList = (ListView) findViewById(R.id.listInfo);
			// The footer is added before setAdapters runs; older ListView versions accept
			// addFooterView only before setAdapter. A click on this row gives a position past the
			// last label, and no case in onItemClick handles it.
			mIinfoList.addFooterView(mView);
		}


		imgAppLogo = (ImageView) findViewById(R.id.imgAppLogo);

		rlAppspaceLayout = (RelativeLayout) findViewById(R.id.appspaceLayout);
		rlNoNetwork = (RelativeLayout) findViewById(R.id.noNetwork);

		imgBack = (ImageView) findViewById(R.id.common_headder_icon);
		txtTitle = (TextView) findViewById(R.id.common_headder_title);
		txtTitle.setText(Utilities.getResourceValue(this, R.string.app_space));

		// The banner and logos change together with the black-edition flag, so each variant has
		// matching drawables.
		if (FlipBeatsGlobals.isBlackEditionActive) {
			imgAppLogo.setImageResource(R.drawable.appspace_banner_white);
			imgAppSpace.setImageDrawable(getResources().getDrawable(
					R.drawable.appspace));
			imgBraridex.setImageDrawable(getResources().getDrawable(
					R.drawable.braridex_logo));
		} else {
			imgAppLogo.setImageResource(R.drawable.appspace_banner_black);
			imgAppSpace.setImageDrawable(getResources().getDrawable(
					R.drawable.appspace_white));
			imgBraridex.setImageDrawable(getResources().getDrawable(
					R.drawable.braridex_logo_white));
		}

	}

	@Override
	public void onClick(View v) {
		// Each id is set as a listener in btnClickListener; the back icon and the title both close
		// the activity.
		switch (v.getId()) {
		case R.id.imghSenid: {
			openhsenidPage();
			break;
		}
		case R.id.imgAppSpace: {
			openAppSpace();
			break;
		}
		case R.id.common_headder_icon:
			finish();
			break;
		case R.id.common_headder_title:
			finish();
			break;
		case R.id.imgAppLogo: {
			openFlipBeatsPage();
			break;
		}
		}
	}

	private void openAppSpace() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(getString(R.string.appspace_web)));
		// Each launch clears the shared CommonUtils.userLeave flag before leaving this screen.
		CommonUtils.userLeave=false;
		startActivity(intent);
	}

	private void openhsenidPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(getString(R.string.company_web)));
		CommonUtils.userLeave=false;
		startActivity(intent);
	}

	private void openFlipBeatsPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(getString(R.string.flipbeats_web_url)));
		CommonUtils.userLeave=false;
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> adapdterView, View view,
			int position, long id) {
		// This generic view intent is used only by position 0; the other positions build their own
		// intents.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Premium rows are store link, what's hot, feedback, share or community, intro and video
		// in positions 0 to 5; the non-premium list omits feedback, so its later positions shift
		// down by one.
		if (CommonUtils.isPremiumUser()) {

			switch (position) {
			case 1:{
				Intent mWhatsHotIntent = new Intent(InfoActivity.
						this,WhatsHotActivity.class);
                CommonUtils.userLeave=false;
                startActivity(mWhatsHotIntent);
				mAppSpaceAdapter.notifyDataSetChanged();
				break;
			}

			case 2: {
				startSendFeedbackActivity();
				break;
			}
			case 0: {
                // The store link follows isAmazonDevice: true gives google_play_url and false
                // gives amazon_store_url.
                if (isAmazonDevice()) {
                    intent.setData(Uri.parse(getString(R.string.google_play_url)));
                } else {
                    intent.setData(Uri.parse(getString(R.string.amazon_store_url)));
                }
                CommonUtils.userLeave=false;
                startActivity(intent);

				break;
			}
			case 3: {
                if (CommonUtils.isPremiumUser()) {
                    Intent mDonation = new Intent(InfoActivity.
                            this,SocialShareAppActivity.class);
                    CommonUtils.userLeave=false;
                    startActivity(mDonation);

                } else {
                    Intent mDonation = new Intent(InfoActivity.
                            this,CommunityModelActivity.class);
                    CommonUtils.userLeave=false;
                    startActivity(mDonation);
                }

				break;
			}
			case 4: {
				Intent mVideoIntent = new Intent(InfoActivity.
										this,IntroActivity.class);
				CommonUtils.userLeave=false;
					startActivity(mVideoIntent);


			}
				break;
			case 5: {

				Intent youtubeIntentAmazon = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.youtube.com/watch?v=54brpgA-jZM"));
				// Request code 1234 is not handled in onActivityResult, so any result from the
				// video viewer is ignored.
				startActivityForResult(youtubeIntentAmazon, 1234);
				CommonUtils.userLeave=false;
                break;
			}
			}
		} else {
			switch (position) {

			case 0: {
				// Same store choice as in the premium branch for position 0.
				if (isAmazonDevice()) {
					intent.setData(Uri.parse(getString(R.string.google_play_url)));
				} else {
					intent.setData(Uri.parse(getString(R.string.amazon_store_url)));
				}
                CommonUtils.userLeave=false;
				startActivity(intent);
				break;
			}

			case 1: {

				Intent mWhatsHotIntent = new Intent(InfoActivity.
						this,WhatsHotActivity.class);
                CommonUtils.userLeave=false;
                startActivity(mWhatsHotIntent);
				mAppSpaceAdapter.notifyDataSetChanged();
				break;
			}
			case 2: {
                if (CommonUtils.isPremiumUser()) {
                    Intent mDonation = new Intent(InfoActivity.
                            this,SocialShareAppActivity.class);
                    CommonUtils.userLeave=false;
                    startActivity(mDonation);

                } else {
                    Intent mDonation = new Intent(InfoActivity.
                            this,CommunityModelActivity.class);
                    CommonUtils.userLeave=false;
                    startActivity(mDonation);
                }

				break;
			}
			case 3: {
				Intent mVideoIntent = new Intent(InfoActivity.
										this,IntroActivity.class);
				CommonUtils.userLeave=false;
				startActivity(mVideoIntent);
				break;
			}

			case 4: {

				Intent youtubeIntentAmazon = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.youtube.com/watch?v=54brpgA-jZM"));
				startActivityForResult(youtubeIntentAmazon, 1234);
                CommonUtils.userLeave=false;
                break;

			}
			}

		}
	}

	private void startSendFeedbackActivity() {

		try {

			// Version, device and OS lines are built here and placed before the feedback address
			// in the email body.
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String appVersion = pInfo.versionName;
			String phoneManufacturer = Build.MANUFACTURER;
			String phoneModel = Build.MODEL;
			String osVersion = Build.VERSION.RELEASE;

			streamData = getString(R.string.feedback_version_name) + appVersion + "\n" +
						getString(R.string.feedback_device) + phoneManufacturer + " - " + phoneModel + "\n" +
						getString(R.string.feedback_device_os)+ osVersion + "\n\n";

		} catch (PackageManager.NameNotFoundException e) {
		}

		// ACTION_SEND with a chooser lets the user pick the mail app; the recipient, subject and
		// body come from string resources plus the device details.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent
				.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email_to)});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.feedback_email_subject));
		emailIntent.putExtra(Intent.EXTRA_TEXT,
				streamData + getString(R.string.feedback_email_address_to) + "\n");
		emailIntent.setType("plain/text");
		startActivity(Intent.createChooser(emailIntent,
				getString(R.string.feedback_send_via_title)));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful promo-code result is read: "no_network" closes the screen and
        // "promo_code_success" rebuilds the adapter so the unlocked arrays are shown.
        if (requestCode == PROMO_CODE_REQUEST && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result.equals("no_network")) {
                finish();
            } else if (result.equals("promo_code_success")) {
                setAdapters();
            }

        }

	}
}
