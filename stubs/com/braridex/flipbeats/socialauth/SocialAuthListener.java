/*
 * Stand-in for the social sign-in and posting library (OAuth sign-in to Facebook/Twitter and
 * uploads there), which is not part of the first commit; no Maven registry serves it in this
 * form. Only the members the app calls. No sign-in service is reachable: every sign-in and every
 * post is refused through the error callbacks (see SocialAuthAdapter).
 */
package com.braridex.flipbeats.socialauth;

/**
 * Hears how an asynchronous post ends: onExecute with the service's status, or onError.
 */
public interface SocialAuthListener<T> {

    void onExecute(String provider, T result);

    void onError(SocialAuthError error);
}
