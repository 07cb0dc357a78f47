package com.braridex.flipbeats;

/**
 * Process-wide flags and values shared between screens and the player service.
 */
public final class FlipBeatsGlobals {

    /**
     * Dark UI switch. Loaded from AUTHENTICATION_FILE_NAME/black_edition by RootApplication and
     * toggled by the settings.
     */
    public static boolean isBlackEditionActive = false;

    /**
     * True while a stream (not a local file) is playing. Read on the player thread too.
     */
    public static volatile boolean isStream = false;

    public static boolean prefUninstallMode = false;

    /**
     * Drawable id of the banner shared by the share dialogs.
     */
    public static int shareBanner;

    public static String jsonDiscoverCategory;

    public static boolean isDiscoverStartupOpened = false;

    /**
     * Set around programmatic setChecked calls so onCheckedChanged ignores them.
     */
    public static boolean isCheckAvoid = false;

    private FlipBeatsGlobals() {
    }
}
