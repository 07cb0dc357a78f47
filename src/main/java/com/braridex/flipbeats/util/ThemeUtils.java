package com.braridex.flipbeats.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;

/**
 * Picks the app style: the current colour theme in its Default variant, or its Dark variant while
 * the black edition is on. theme.ThemeManager maps these style ids to the colour themes.
 */
public final class ThemeUtils {

    /**
     * The colour theme is kept by name in the settings preferences, so stored values survive
     * changes of the generated style ids.
     */
    public static final String PREF_FILE = "AUTHENTICATION_FILE_NAME";
    public static final String PREF_THEME_COLOR = "theme_color";

    public static final String[] COLORS = {"RED", "BLUE", "GREEN", "BLUE2", "BLUE3", "LIGHT_GREEN",
            "PURPLE1", "PURPLE2", "PURPLE3", "ORANGE", "DARK_ORANGE", "YELLOW"};

    public static final int[] DEFAULT_THEMES = {R.style.Theme_Default_RED, R.style.Theme_Default_BLUE,
            R.style.Theme_Default_GREEN, R.style.Theme_Default_BLUE2, R.style.Theme_Default_BLUE3,
            R.style.Theme_Default_LIGHT_GREEN, R.style.Theme_Default_PURPLE1, R.style.Theme_Default_PURPLE2,
            R.style.Theme_Default_PURPLE3, R.style.Theme_Default_ORANGE, R.style.Theme_Default_DARK_ORANGE,
            R.style.Theme_Default_YELLOW};

    public static final int[] DARK_THEMES = {R.style.Theme_Dark_RED, R.style.Theme_Dark_BLUE,
            R.style.Theme_Dark_GREEN, R.style.Theme_Dark_BLUE2, R.style.Theme_Dark_BLUE3,
            R.style.Theme_Dark_LIGHT_GREEN, R.style.Theme_Dark_PURPLE1, R.style.Theme_Dark_PURPLE2,
            R.style.Theme_Dark_PURPLE3, R.style.Theme_Dark_ORANGE, R.style.Theme_Dark_DARK_ORANGE,
            R.style.Theme_Dark_YELLOW};

    private ThemeUtils() {
    }

    /**
     * Works with any context (activity, service, widget, application). An unknown or missing
     * colour gives RED.
     */
    public static int getTheme(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String color = pref.getString(PREF_THEME_COLOR, COLORS[0]);
        int index = 0;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].equals(color)) {
                index = i;
                break;
            }
        }
        return FlipBeatsGlobals.isBlackEditionActive ? DARK_THEMES[index] : DEFAULT_THEMES[index];
    }

    /**
     * Stores the colour of the given Default or Dark style id for the settings' theme choice. Ids
     * that are neither are ignored.
     */
    public static void setTheme(Context context, int themeId) {
        for (int i = 0; i < COLORS.length; i++) {
            if (DEFAULT_THEMES[i] == themeId || DARK_THEMES[i] == themeId) {
                context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                        .putString(PREF_THEME_COLOR, COLORS[i]).commit();
                return;
            }
        }
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
