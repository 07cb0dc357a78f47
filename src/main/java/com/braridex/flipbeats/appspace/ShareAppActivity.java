/*
 * Shows a screen of links for sharing and following the app: a list of social entries plus two
 * image buttons, each launching an ACTION_VIEW intent on a URL read from string resources.
 * onCreate runs its steps in a fixed order. initialize assigns the view fields before
 * btnClickListener and setAdapters use them, since those fields are null until then. Either the
 * link layout or a no-network layout is visible, and this is checked again on every resume. The
 * TypedArray of list images is obtained in setAdapters and kept until onDestroy recycles it.
 */
package com.braridex.flipbeats.appspace;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.Calendar;

public class ShareAppActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public ImageView imgAppSpace;
	public ImageView imgBraridex;
	public ListView mInfoList;
	public RelativeLayout rlNoNetwork;
	public RelativeLayout rlAppspaceLayout;
	public ImageView imgBack;
	public TextView txtTitle;
	public TextView txtLblCopyRight;
	/**
	 * Held for the activity's lifetime because the adapter is given it; kept in a field rather
	 * than a local only so onDestroy can recycle it.
	 */
	public TypedArray mGallryItemsDrawableArray;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views pick up its attributes.
		setTheme(ThemeUtils.getTheme(getApplicationContext()));
		setContentView(R.layout.activity_info);
		initialize();
		btnClickListener();
		setAdapters();
		// Run once here and again in onResume, so coming back after connectivity changes updates
		// which layout is shown.
		chkNetworkConnection();
		setFooter();
	}

	private void btnClickListener() {
		imgAppSpace.setOnClickListener(this);
		imgBraridex.setOnClickListener(this);
		mInfoList.setOnItemClickListener(this);
		imgBack.setOnClickListener(this);
		txtTitle.setOnClickListener(this);
	}

	private void chkNetworkConnection() {
		// Exactly one of the two layouts is visible afterwards; without network the list and both
		// buttons are hidden.
		if (!Utilities.isInternetAvailable(getApplicationContext())) {
			rlNoNetwork.setVisibility(View.VISIBLE);
			rlAppspaceLayout.setVisibility(View.GONE);
		} else {
			rlNoNetwork.setVisibility(View.GONE);
			rlAppspaceLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initialize() {
		imgAppSpace = (ImageView) findViewById(R.id.imgAppSpace);
		imgBraridex = (ImageView) findViewById(R.id.imghSenid);
		mInfoList = (ListView) findViewById(R.id.listInfo);
		rlAppspaceLayout = (RelativeLayout) findViewById(R.id.appspaceLayout);
		rlNoNetwork = (RelativeLayout) findViewById(R.id.noNetwork);
		imgBack = (ImageView) findViewById(R.id.common_headder_icon);
		txtTitle = (TextView) findViewById(R.id.common_headder_title);
		txtTitle.setText(Utilities.getResourceValue(this, R.string.share_flipbeats));
		// This layout may be absent from the inflated view, hence the null checks below; when
		// present it ends up hidden in both branches.
		RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.unlock_layout);
		txtLblCopyRight = (TextView) findViewById(R.id.appspace_copyright_label);
		if (CommonUtils.isUnlocked()|| CommonUtils.isAmazonUnlocked()) {
			if (relLayout != null) {
				relLayout.setVisibility(View.GONE);
			}
		} else {
			if (relLayout != null) {
				relLayout.setVisibility(View.GONE);
			}
		}
	}

	private void openAppSpace() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(this.getString(R.string.appspace_web)));
		// The flag is cleared before every outside launch in this class, here, in openhSenid and
		// in onItemClick.
		CommonUtils.userLeave = false;
		startActivity(intent);
	}

	private void openhSenid() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(this.getString(R.string.company_web)));
		CommonUtils.userLeave = false;
		startActivity(intent);
	}

	private void setAdapters() {
		String[] cliList = Utilities.getResourceStringArray(this,
				R.array.social_list);
		mGallryItemsDrawableArray = getResources().obtainTypedArray(
				R.array.social_list_images);
		AppspaceListAdapter adapter = new AppspaceListAdapter(cliList,
				mGallryItemsDrawableArray, this, "share");
		mInfoList.setAdapter(adapter);
	}

	private void setFooter() {
		// Builds startText + year + endText, so year 2015 gives start, then "2015", then end. The
		// else branch is reached only if the clock reads before 2013; it fixes the year at 2013
		// and puts a space before endText.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		if (year >= 2013) {
			String startText = Utilities.getResourceValue(this,
					R.string.copyright_start);
			String endText = Utilities.getResourceValue(this,
					R.string.copyright_end);
			txtLblCopyRight.setText(String.format("%s%s%s", startText,
					String.valueOf(year), endText));
		} else {
			String startText = Utilities.getResourceValue(this,
					R.string.copyright_start);
			String endText = Utilities.getResourceValue(this,
					R.string.copyright_end);
			txtLblCopyRight.setText(String.format("%s%s %s", startText,
					String.valueOf(2013), endText));
		}
	}

	@Override
	public void onClick(View v) {
		// The header icon and title both close the screen; any other id falls through and is
		// ignored.
		switch (v.getId()) {
		case R.id.imgAppSpace:
			openAppSpace();
			break;

		case R.id.imghSenid:
			openhSenid();
			break;
		case R.id.common_headder_icon:
			finish();
			break;
		case R.id.common_headder_title:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The flag is cleared even when the position matches no case and nothing is launched.
		CommonUtils.userLeave = false;
		// The device check picks the alternate URL set. Positions 0 to 3 differ between the two
		// sets, while 4 opens the same appspace_web URL in both, and positions beyond 4 start
		// nothing.
		if(CommonUtils.isAmazonDevice()){
			switch (position) {
			case 0:
				intent.setData(Uri.parse(this
						.getString(R.string.facebook_page_url_amazon)));
				startActivity(intent);
				break;
			case 1:
				intent.setData(Uri.parse(this
						.getString(R.string.twitter_page_url_amazon)));
				startActivity(intent);
				break;
			case 2:
				intent.setData(Uri.parse(this
						.getString(R.string.googleplus_page_url_amazon)));
				startActivity(intent);
				break;
			case 3:
				intent.setData(Uri.parse(this
						.getString(R.string.linkedin_page_url_amazon)));
				startActivity(intent);
				break;
			case 4:
				intent.setData(Uri.parse(this.getString(R.string.appspace_web)));
				startActivity(intent);
				break;
			}
		}else{
			switch (position) {
			case 0:
				intent.setData(Uri.parse(this
						.getString(R.string.facebook_page_url)));
				startActivity(intent);
				break;
			case 1:
				intent.setData(Uri.parse(this
						.getString(R.string.twitter_page_url)));
				startActivity(intent);
				break;
			case 2:
				intent.setData(Uri.parse(this
						.getString(R.string.googleplus_page_url)));
				startActivity(intent);
				break;
			case 3:
				intent.setData(Uri.parse(this
						.getString(R.string.linkedin_page_url)));
				startActivity(intent);
				break;
			case 4:
				intent.setData(Uri.parse(this.getString(R.string.appspace_web)));
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recheck so the no-network view reflects the connection state on return.
		chkNetworkConnection();
	}

	@Override
    public void onDestroy() {
		// Recycled before super.onDestroy; the adapter must not read images from it after this
		// point.
		mGallryItemsDrawableArray.recycle();
		super.onDestroy();
	}
}
