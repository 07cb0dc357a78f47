/*
 * Base activity that, on creation, fetches the shared data manager and the theme manager for the
 * current theme. It also picks a set of colors and drawables for subclasses by whether the black
 * edition is active. Its resume, leave-hint and pause callbacks keep the player notification in
 * step through the static CommonUtils.userLeave flag. Resuming while music plays closes the
 * notification and sets the flag, and the next leave hint consumes it to call processNewState.
 * Pausing with the screen off also clears the flag and calls updateState.
 */
package com.braridex.flipbeats.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.service.PlayerServiceHelper;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * ImageLoader.getInstance returns the library's shared singleton, so every subclass uses the
     * same loader.
     */
    public final ImageLoader imageLoader = ImageLoader.getInstance();
    public FlipBeatsDataManager dataManager;
    public ThemeManager themeManager;
    public PlayerIntentData playerIntentData;

    /**
     * backgroundColor, textColor and disabledTextColor hold resolved color values, while
     * iconColor, numbersColor and gridBackground hold resource ids. artistGrid is left at 0 here
     * for subclasses to fill.
     */
    public int backgroundColor;
    public int textColor;
    public int disabledTextColor;
    public int iconColor;
    public int numbersColor;
    public int gridBackground;
    public int artistGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = FlipBeatsDataManager.getInstance(getApplicationContext());

        themeManager = ThemeManager.getInstance(getApplicationContext(),
                ThemeUtils.getTheme(getApplicationContext()));
        // Both branches assign the same fields: dark resources when the black edition is active,
        // light ones otherwise.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            backgroundColor = RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_black);
            textColor = RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_app_text_color_dark);
            iconColor = R.color.color_app_txt_numbers;
            numbersColor = R.color.color_icon;
            gridBackground = R.drawable.albums_grid_bg_200_dark;
            disabledTextColor = RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_app_txt_disable_dark);
        } else {
            backgroundColor = RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_white);
            textColor = RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_app_text_color);
            iconColor = R.color.color_icon;
            numbersColor = R.color.color_app_txt_numbers;
            gridBackground = R.drawable.albums_grid_bg_200;
            disabledTextColor = RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_app_txt_disable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the screen is off at pause, the flag is cleared so a later leave hint does nothing,
        // and the service updates its state and is marked as showing its notification.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            CommonUtils.userLeave = false;
            PlayerService playerService = PlayerService.getInstance();
            playerService.updateState();
            PlayerService.isNotificationVisible = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set only when something is playing, the same case in which the notification
        // is closed.
        if (PlayerService.sMediaPlayer != null) {
            if (PlayerService.isPlaying()) {
                CommonUtils.userLeave = true;
                PlayerService playerService = PlayerService.getInstance();
                PlayerServiceHelper.getInstance().closeNotification(playerService);
                PlayerService.isNotificationVisible = false;
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (PlayerService.sMediaPlayer != null) {
            if (PlayerService.isPlaying()) {
                // userLeave works as a one-shot guard. onResume sets it, and it is cleared here,
                // in onPause with the screen off, and by subclasses before they open settings. So
                // processNewState runs at most once per resume.
                if (CommonUtils.userLeave) {
                    CommonUtils.userLeave = false;
                    PlayerService playerService = PlayerService.getInstance();
                    playerService.processNewState();
                    PlayerService.isNotificationVisible = true;
                }
            }
        }
    }
}
