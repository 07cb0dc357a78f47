package com.braridex.flipbeats.util;

import com.crashlytics.android.Crashlytics;

/**
 * Hands caught errors to the crash reporter set up in RootApplication.onCreate. Called from catch
 * blocks on any thread.
 */
public final class FlipBeatsErrorReporter {

    private FlipBeatsErrorReporter() {
    }

    public static void sendReport(FlipBeatsException exception) {
        Crashlytics.logException(exception);
    }
}
