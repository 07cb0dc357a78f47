/*
 * Base list adapter holding what subclasses share: the context, the data manager and theme manager
 * singletons, and a set of colors plus a row background chosen by whether the black edition is
 * active. The Activity constructor fills all of these. The Context constructor sets only the
 * context and the two managers, so activity stays null and every color stays 0.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.ThemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class FlipBeatsBaseAdapter extends BaseAdapter {
    public Activity activity;
    public Context context;
    public FlipBeatsDataManager dataManager;
    public ImageLoader imageLoader;

    public final ThemeManager themeManager;
    public int textNumbersColor;
    public int textColor;
    public int secondaryTextColor;
    public int bgColor;
    public int disableColor;
    public int menuFrameColor;
    public int disableTextColor;
    /**
     * Unlike the color fields, which hold resolved ARGB values, this holds a drawable resource id.
     */
    public int frontBgResId;
    public int mode;

    /**
     * Colors and frontBgResId are not set on this path, so they stay 0.
     */
    public FlipBeatsBaseAdapter(Context context) {
        this.context = context;
        dataManager = FlipBeatsDataManager.getInstance(this.context);
        int currentTheme = ThemeUtils.getTheme(this.context);
        themeManager = ThemeManager.getInstance(this.context, currentTheme);
    }

    public FlipBeatsBaseAdapter(Activity activity) {
        // With a null activity nothing else is set, and themeManager is assigned null below
        // because a final field must be assigned on every path.
        if (activity != null) {
            this.context = activity.getApplicationContext();
            this.activity = activity;
            dataManager = FlipBeatsDataManager.getInstance(this.context);
            int currentTheme = ThemeUtils.getTheme(this.context);
            themeManager = ThemeManager.getInstance(this.context, currentTheme);
            // The flag is read only here, so switching edition later does not change the colors of
            // an existing adapter.
            if (FlipBeatsGlobals.isBlackEditionActive) {
                textNumbersColor = context.getResources().getColor(R.color.color_app_txt_numbers_dark);
                textColor = context.getResources().getColor(R.color.color_app_text_color_dark);
                secondaryTextColor = context.getResources().getColor(R.color.color_app_secondary_text_color_dark);
                bgColor = context.getResources().getColor(R.color.color_black);
                disableColor = context.getResources().getColor(R.color.color_app_disable_color_dark);
                frontBgResId = R.drawable.list_front_bg_dark;
                menuFrameColor = context.getResources().getColor(R.color.color_frame_menu_dark);
                disableTextColor = context.getResources().getColor(R.color.color_app_txt_disable_dark);

            } else {
                textNumbersColor = context.getResources().getColor(R.color.color_app_txt_numbers);
                textColor = context.getResources().getColor(R.color.color_app_text_color);
                secondaryTextColor = context.getResources().getColor(R.color.color_app_secondary_text_color);
                bgColor = context.getResources().getColor(R.color.color_white);
                disableColor = context.getResources().getColor(R.color.color_app_disable_color);
                frontBgResId = R.drawable.list_front_bg;
                menuFrameColor = context.getResources().getColor(R.color.color_frame_menu);
                disableTextColor = context.getResources().getColor(R.color.color_app_txt_disable);

            }
        } else {
            themeManager = null;
        }

    }
}
