/*
 * Turns the app's selected style resource id into a Theme and hands it out wrapped in the shared
 * ThemeProvider. getInstance keeps one manager per style id. Building a new manager first clears
 * the ThemeProvider singleton, so the next getThemeProvider call wraps the newly mapped theme
 * instead of reusing a provider that still holds the previous one.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;

import com.braridex.flipbeats.R;

public class ThemeManager {

    public final Context mContext;
    /**
     * getInstance compares this id against the requested one to decide whether the cached manager
     * can be reused.
     */
    public final int mSysThemeId;
    public ThemeProvider mThemeProvider;

    public ThemeManager(Context context, int sysThemeId) {
        mContext = context;
        mSysThemeId = sysThemeId;
        // This must run before any getThemeProvider call, because ThemeProvider.getInstance
        // ignores its theme argument while a live instance exists; without it, a style change
        // would keep the old theme.
        ThemeProvider.clear();
    }

    public static ThemeManager mInstance = null;
    public static synchronized ThemeManager getInstance(Context context, int sysThemeId) {
        // A changed id, for example going from Theme_Default_RED to Theme_Dark_BLUE, builds a new
        // manager and so a fresh provider. The same id returns the cached manager, and the new
        // context is ignored.
        if(mInstance == null || mInstance.mContext == null || mInstance.mSysThemeId != sysThemeId) {
            mInstance = new ThemeManager(context, sysThemeId);
        }
        return mInstance;
    }

    /**
     * The default and dark variants of each hue map to the same color-theme singleton, so they
     * differ only through the style itself. Any id not listed, zero included, falls back to
     * RedTheme.
     */
    private Theme mapTheme(int appTheme) {
        Theme theme;
        switch (appTheme) {
            case R.style.Theme_Default_RED:
                theme = RedTheme.getInstance(mContext);
                break;
            case R.style.Theme_Default_BLUE:
                theme = BlueTheme.getInstance(mContext);
                break;
            case R.style.Theme_Default_GREEN:
                theme = GreenTheme.getInstance(mContext);
                break;
            case R.style.Theme_Default_BLUE2:
                theme = Blue2Theme.getInstance(mContext);
                break;
            case R.style.Theme_Default_BLUE3:
                theme = Blue3Theme.getInstance(mContext);
                break;
            case R.style.Theme_Default_LIGHT_GREEN:
                theme = LightGreenTheme.getInstance(mContext);
                break;
            case R.style.Theme_Default_PURPLE1:
                theme = Purple1Theme.getInstance(mContext);
                break;
            case R.style.Theme_Default_PURPLE2:
                theme = Purple2Theme.getInstance(mContext);
                break;
            case R.style.Theme_Default_PURPLE3:
                theme = Purple3Theme.getInstance(mContext);
                break;
            case R.style.Theme_Default_ORANGE:
                theme = OrangeTheme.getInstance(mContext);
                break;
            case R.style.Theme_Default_DARK_ORANGE:
                theme = DarkOrangeTheme.getInstance(mContext);
                break;
            case R.style.Theme_Default_YELLOW:
                theme = YellowTheme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_RED:
                theme = RedTheme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_BLUE:
                theme = BlueTheme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_GREEN:
                theme = GreenTheme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_BLUE2:
                theme = Blue2Theme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_BLUE3:
                theme = Blue3Theme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_LIGHT_GREEN:
                theme = LightGreenTheme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_PURPLE1:
                theme = Purple1Theme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_PURPLE2:
                theme = Purple2Theme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_PURPLE3:
                theme = Purple3Theme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_ORANGE:
                theme = OrangeTheme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_DARK_ORANGE:
                theme = DarkOrangeTheme.getInstance(mContext);
                break;
            case R.style.Theme_Dark_YELLOW:
                theme = YellowTheme.getInstance(mContext);
                break;
            default:
                theme = RedTheme.getInstance(mContext);
                break;
        }
        return theme;
    }

    public ThemeProvider getThemeProvider() {
        // The provider is built once per manager and then cached in mThemeProvider.
        if(mThemeProvider == null) {
            Theme appTheme = mapTheme(mSysThemeId);
            // With mSysThemeId equal to Theme_Dark_PURPLE3, mapTheme yields Purple3Theme's
            // instance, and the provider returned here forwards its overridden getters to it.
            mThemeProvider = ThemeProvider.getInstance(mContext, appTheme);
        }
        return mThemeProvider;
    }
}
