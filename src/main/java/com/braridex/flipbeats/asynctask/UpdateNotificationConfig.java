/*
 * Holds the inputs for one notification update as a read-only snapshot, filled in through the
 * nested builder. A caller chains the builder's setters and calls build(), which hands the builder
 * to the private constructor; that constructor copies each value through the builder's static
 * accessors. Any builder field never set keeps its Java default (null, false or 0), and nothing
 * here checks that the required values are present. The notification task reads the values once,
 * in its own constructor, through the getters below.
 */
package com.braridex.flipbeats.asynctask;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.media.MediaPlayer;

import com.braridex.flipbeats.model.AudioFile;

public class UpdateNotificationConfig {

    public final AudioFile mCurrentTrack;
    public final Service mActivity;
    public final MediaPlayer mMediaPlayer;
    public final NotificationManager mNotificationManager;
    public final Context mContext;
    /**
     * When false, the notification task cancels its notification instead of building one, whatever
     * the other values are.
     */
    public final boolean mForceNotificationVisible;
    /**
     * Seeds the task's flag that decides whether the open-player click target goes on the
     * album-art image views or on the placeholder cover views.
     */
    public final boolean mIsCover;
    /**
     * Category code that the task maps to a themed default artwork and passes on to the player
     * screen; codes it does not list fall back to the songs artwork.
     */
    public final int mCategory;
    /**
     * Taken from the builder's state(int) value; it stays 0 if the builder never set it.
     */
    public final int mState;

    public AudioFile getCurrentTrack() {
        return mCurrentTrack;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    public boolean isForceNotificationVisible() {
        return mForceNotificationVisible;
    }

    /**
     * Returns mIsCover; the notification task's constructor reads it to set its starting cover
     * flag.
     */
    public boolean isCover2() {
        return mIsCover;
    }

    public Service getmActivity() {
        return mActivity;
    }

    public int getmCategory() {
        return mCategory;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Private, so instances come only from build(); the values are copied once, so later changes
     * to the builder do not reach this object (referenced objects are shared, not cloned).
     */
    private UpdateNotificationConfig(UpdateNotificationConfigBuilder builder) {

        this.mActivity = UpdateNotificationConfigBuilder.getActivity(builder);
        this.mContext = UpdateNotificationConfigBuilder.getContext(builder);
        this.mMediaPlayer = UpdateNotificationConfigBuilder.getMediaPlayer(builder);
        this.mCurrentTrack = UpdateNotificationConfigBuilder.getCurrentTrack(builder);
        this.mNotificationManager = UpdateNotificationConfigBuilder.getNotificationManager(builder);
        this.mCategory = UpdateNotificationConfigBuilder.getCategory(builder);
        this.mForceNotificationVisible = UpdateNotificationConfigBuilder.isForceNotificationVisible(builder);
        this.mState = UpdateNotificationConfigBuilder.getState(builder);
        this.mIsCover = UpdateNotificationConfigBuilder.isCover3(builder);

    }

    /**
     * Mutable collector whose setters each return this for chaining; its fields are public, so
     * callers may also assign them directly before build().
     */
    public static class UpdateNotificationConfigBuilder {
        public AudioFile mCurrentTrack;
        public Service mActivity;
        public MediaPlayer mMediaPlayer;
        public NotificationManager mNotificationManager;
        public boolean mForceNotificationVisible;
        public boolean mIsCover;
        public Context mContext;
        public int mCategory;
        public int mState;


        /**
         * These static accessors take the builder as an argument and are how the outer constructor
         * reads the pending values.
         */
        public static Service getActivity(UpdateNotificationConfigBuilder builder) {
            return builder.mActivity;
        }

        public static Context getContext(UpdateNotificationConfigBuilder builder) {
            return builder.mContext;
        }

        public static MediaPlayer getMediaPlayer(UpdateNotificationConfigBuilder builder) {
            return builder.mMediaPlayer;
        }

        public static AudioFile getCurrentTrack(UpdateNotificationConfigBuilder builder) {
            return builder.mCurrentTrack;
        }

        public static NotificationManager getNotificationManager(UpdateNotificationConfigBuilder builder) {
            return builder.mNotificationManager;
        }

        public static int getCategory(UpdateNotificationConfigBuilder builder) {
            return builder.mCategory;
        }

        public static boolean isForceNotificationVisible(UpdateNotificationConfigBuilder builder) {
            return builder.mForceNotificationVisible;
        }

        public static int getState(UpdateNotificationConfigBuilder builder) {
            return builder.mState;
        }

        public static boolean isCover3(UpdateNotificationConfigBuilder builder) {
            return builder.mIsCover;
        }

        public UpdateNotificationConfigBuilder activity(Service mActivity) {
            this.mActivity = mActivity;
            return this;
        }

        /**
         * May be called more than once; each call yields a new config built from the builder's
         * current values.
         */
        public UpdateNotificationConfig build() {
            return new UpdateNotificationConfig(this);
        }

        public UpdateNotificationConfigBuilder category(int mCategory) {
            this.mCategory = mCategory;
            return this;
        }

        public UpdateNotificationConfigBuilder context(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public UpdateNotificationConfigBuilder currentTrack(AudioFile mCurrentTrack) {
            this.mCurrentTrack = mCurrentTrack;
            return this;
        }

        public UpdateNotificationConfigBuilder forceNotificationVisible(boolean mForceNotificationVisible) {
            this.mForceNotificationVisible = mForceNotificationVisible;
            return this;
        }

        /**
         * Sets the starting cover flag; with true, the first notification built puts the
         * open-player intent on the album-art views.
         */
        public UpdateNotificationConfigBuilder isCover(boolean mIsCover) {
            this.mIsCover = mIsCover;
            return this;
        }

        public UpdateNotificationConfigBuilder mediaPlayer(MediaPlayer mMediaPlayer) {
            this.mMediaPlayer = mMediaPlayer;
            return this;
        }

        public UpdateNotificationConfigBuilder notificationManager(NotificationManager mNotificationManager) {
            this.mNotificationManager = mNotificationManager;
            return this;
        }

        public UpdateNotificationConfigBuilder state(int mState) {
            this.mState = mState;
            return this;
        }

    }
}
