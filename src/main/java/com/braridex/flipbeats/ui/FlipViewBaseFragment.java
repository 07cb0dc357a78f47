package com.braridex.flipbeats.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

/**
 * Despite the name, the base Activity of the album and share screens: data and theme managers, the
 * disabled text colour of the edition, and the image loading setup each screen makes in onCreate.
 * onCreate is left protected because subclasses override it as protected.
 */
public abstract class FlipViewBaseFragment extends FragmentActivity {

    public FlipBeatsDataManager dataManager;
    public ThemeManager themeManager;
    public int disabledTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
        themeManager = ThemeManager.getInstance(getApplicationContext(),
                ThemeUtils.getTheme(getApplicationContext()));
        if (FlipBeatsGlobals.isBlackEditionActive) {
            disabledTextColor = RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_app_txt_disable_dark);
        } else {
            disabledTextColor = RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_app_txt_disable);
        }
        initLoadingListener();
        initDisplayOptions();
    }

    public abstract void initDisplayOptions();

    public abstract void initLoadingListener();
}
