/*
 * Supplies four intro pages to a ViewPager. Indexes 0 to 3 map to IntroFragment1 through
 * IntroFragment4, and any other index falls back to the first page. Only the fourth page is built
 * without the activity.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.braridex.flipbeats.ui.fragment.IntroFragment1;
import com.braridex.flipbeats.ui.fragment.IntroFragment2;
import com.braridex.flipbeats.ui.fragment.IntroFragment3;
import com.braridex.flipbeats.ui.fragment.IntroFragment4;

public class IntroFragmentAdapter extends FragmentStatePagerAdapter {

	public final Activity mActivity;

	public IntroFragmentAdapter(FragmentManager fragmentManager, Activity activity) {
		super(fragmentManager);
		mActivity = activity;
	}

	@Override
	public Fragment getItem(int index) {
		
		Fragment result = null;
		
		switch (index) {
		case 0:
			result = IntroFragment1.getInstance(mActivity);
			break;
			
		case 1:
			result = IntroFragment2.getInstance(mActivity);
			break;
			
		case 2:
			result = IntroFragment3.getInstance(mActivity);
			break;
			
		case 3:
			result = IntroFragment4.getInstance();
			break;
			
		// A ViewPager asks only for 0 to getCount() - 1, so this case serves other callers.
		default:
			result = IntroFragment1.getInstance(mActivity);
			break;	
			
		}
		
		return result;
	}

	@Override
	public int getCount() {
		return 4;
	}
}
