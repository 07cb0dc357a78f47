package com.braridex.flipbeats.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braridex.flipbeats.socialmedia.SocialMediaStartupFragment;
import com.braridex.flipbeats.util.CommonUtils;

/**
 * The discover banner ("discover new music ... it is free") opens the discover introduction,
 * which shows the same text.
 */
public class BannerClickListener implements View.OnClickListener {

    public final Activity mActivity;

    public BannerClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mActivity, SocialMediaStartupFragment.class);
        CommonUtils.userLeave = false;
        mActivity.startActivity(intent);
    }
}
