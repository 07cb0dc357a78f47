/*
 * Builds the media-playback notification for the current track on a background thread and posts it
 * under id 10001, or cancels that id when the notification should not show. The constructor copies
 * the config's values and resolves the theme once; doInBackground calls createNotification, which
 * picks themed default artwork, starts an asynchronous album-art load, fills a collapsed and an
 * expanded RemoteViews layout, and attaches PendingIntents. Those intents send toggle, previous,
 * next and close actions to PlayerService and open PlayerActivity. The mIsCover flag is shared
 * between the image loader's callback, which sets it, and createNotification, which reads and
 * clears it.
 */
package com.braridex.flipbeats.asynctask;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.theme.ThemeProvider;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * No input, no progress and no result: doInBackground always returns null and the work shows only
 * as the posted or cancelled notification.
 */
public class UpdateNotificationTask extends AsyncTask<Void, Void, Void> {

    public final AudioFile mCurrentTrack;
    public final Service mActivity;
    public final MediaPlayer mMediaPlayer;
    public final NotificationManager mNotificationManager;
    public final boolean mForceNotificationVisible;
    /**
     * Not final because the image-loading callback sets it and createNotification clears it after
     * using it.
     */
    public boolean mIsCover;
    public final int mCategory;
    public final Context mContext;
    /**
     * Drawable resource id chosen by setDrawables from mCategory; it is 0 until createNotification
     * has run.
     */
    public int mDefaultAlbumArt;
    public final ThemeProvider mThemeProvider;

    /**
     * Runs on the caller's thread; the theme provider is resolved here once from the config's
     * context, so later theme changes do not affect this task.
     */
    public UpdateNotificationTask(UpdateNotificationConfig config) {
        mActivity = config.getmActivity();
        mContext = config.getmContext();
        mMediaPlayer = config.getMediaPlayer();
        mCurrentTrack = config.getCurrentTrack();
        mNotificationManager = config.getNotificationManager();
        mCategory = config.getmCategory();
        mForceNotificationVisible = config.isForceNotificationVisible();
        mIsCover = config.isCover2();
        mThemeProvider = ThemeManager.getInstance(mContext, ThemeUtils.getTheme(mContext)).getThemeProvider();
    }

    /**
     * Static setter reachable from the anonymous loading listener; it returns its argument, so
     * setIsCover(task, true) stores true and yields true.
     */
    public static boolean setIsCover(UpdateNotificationTask task, boolean isCover) {
        task.mIsCover = isCover;
        return isCover;
    }

    /* Set the default Album art */
    private void setDrawables() {
        // check the category and set the default image
        if (mCategory == 102)
            mDefaultAlbumArt = mThemeProvider.getPlaylistGrid();
        else if (mCategory == 204)
            mDefaultAlbumArt = mThemeProvider.getFolderGrid();
        else if (mCategory == 110)
            mDefaultAlbumArt = mThemeProvider.getTrendingSongsGrid();
        else if (mCategory == 111)
            mDefaultAlbumArt = mThemeProvider.getTrendingSongsGrid();
        else if (mCategory == 200)
            mDefaultAlbumArt = mThemeProvider.getSongsGrid();
        else if (mCategory == 107)
            mDefaultAlbumArt = mThemeProvider.getYearGrid();
        else if (mCategory == 106)
            mDefaultAlbumArt = mThemeProvider.getComposerGrid();
        else if (mCategory == 108)
            mDefaultAlbumArt = mThemeProvider.getArtistGrid();
        else if (mCategory == 105)
            mDefaultAlbumArt = mThemeProvider.getAlbumsGrid();
        else if (mCategory == 201)
            mDefaultAlbumArt = mThemeProvider.getGenresGrid();
        else
            mDefaultAlbumArt = mThemeProvider.getSongsGrid();
    }


    /**
     * Returns null for a null track; otherwise builds a new notification with both layouts filled,
     * without posting it.
     */
    @SuppressLint("NewApi")
    public Notification createNotification(AudioFile trackData) {
        if (trackData == null) {
            return null;
        }

        Intent intent = null;
        Uri albumArt_uri;
        PendingIntent pi_close = null;
        PendingIntent pi_next = null;
        PendingIntent pi_pause = null;
        // True as soon as loadImage returns without throwing, not when the bitmap actually
        // arrives.
        boolean didLoad = false;
        int sdk = Build.VERSION.SDK_INT;
        PendingIntent pi_prev = null;
        ComponentName serviceName = null;

        // default get the play state
        boolean isPlaying;
        try {

            // Taken from the player's presence and the shared CommonUtils.isPause flag rather than
            // by asking the player; e.g. a non-null player with isPause false gives true, so the
            // pause icon is shown.
            isPlaying = mMediaPlayer != null && !CommonUtils.isPause;

        } catch (IllegalStateException tag) {
            // Any IllegalStateException is treated as not playing, so the play icon is shown.
            isPlaying = false;
        }

        // creates remote view with the layout
        RemoteViews statusBarView = new RemoteViews(
                mContext.getPackageName(), R.layout.statusbar);

        // Both layouts are captured by the loading listener below, so neither variable may be
        // reassigned after this point.
        final RemoteViews expanded = new RemoteViews(mContext.getPackageName(), R.layout.statusbar_expanded);

        // load the default image to set in the view
        setDrawables();

        // get the album artwork uri
        albumArt_uri = Utilities.getAlbumArtUri(trackData);

        // load the album art uri image in a seperate thread
        // If the image load in another thread it will update the view to set the image
        try {
            // The load is asynchronous and uses the track's own art URI, while albumArt_uri from
            // Utilities only decides whether the fallback below runs; the callback changes these
            // same RemoteViews objects, possibly after the notification has been returned.
            ImageLoader.getInstance().loadImage(
                    trackData.getAlbumArtUri(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            statusBarView.setViewVisibility(R.id.notification_albumart,
                                    View.VISIBLE);
                            expanded.setViewVisibility(
                                    R.id.notification_exp_albumart, View.VISIBLE);
                            expanded.setImageViewBitmap(
                                    R.id.notification_exp_albumart, loadedImage);
                            statusBarView.setImageViewBitmap(
                                    R.id.notification_albumart, loadedImage);

                            // Tells the task that real artwork is now shown, so the next
                            // createNotification on this task puts the open-player intent on the
                            // album-art views.
                            UpdateNotificationTask.setIsCover(UpdateNotificationTask.this, true);
                        }
                    });

            // Reached only if loadImage did not throw; the fallback then runs only when
            // albumArt_uri is null.
            didLoad = true;
        } catch (Exception e) {
            didLoad = false;
        }

        // if above image load fails set the image
        if (albumArt_uri == null || !didLoad) {

            // Fallback artwork: the themed default icon from setDrawables is drawn over a
            // background tile in both layouts.
            int background_200 = R.drawable.albums_grid_bg_200;
            // In the black edition the dark background is used instead, e.g.
            // albums_grid_bg_200_dark.
            if(FlipBeatsGlobals.isBlackEditionActive){
                background_200 =  R.drawable.albums_grid_bg_200_dark;
            }

            expanded.setImageViewResource(R.id.imgCoverBackground,background_200);
            expanded.setImageViewResource(R.id.imgCover, mDefaultAlbumArt);
            statusBarView.setImageViewResource(R.id.imgCoverBackground, background_200);
            statusBarView.setImageViewResource(R.id.imgCover, mDefaultAlbumArt);

            // The bitmap views are hidden so the placeholder cover views underneath are what show.
            statusBarView.setViewVisibility(R.id.notification_albumart, View.GONE);
            expanded.setViewVisibility(R.id.notification_exp_albumart,
                    View.GONE);
        }

        // Pause/Resume
        if (sdk >= 11) {
            // set the pause/Resume Drawables
            expanded.setImageViewResource(R.id.notification_exp_pause,
                    isPlaying ? R.drawable.notification_pause
                            : R.drawable.notification_play);
            statusBarView.setImageViewResource(R.id.notification_pause,
                    isPlaying ? R.drawable.notification_pause
                            : R.drawable.notification_play);
            // Explicit intent to PlayerService, so only that service receives the toggle action.
            intent = new Intent("com.braridex.flipbeats.action.TOGGLE_PLAYBACK_NOTIFICATION");
            serviceName = new ComponentName("com.braridex.flipbeats",
                    "com.braridex.flipbeats.service.PlayerService");
            intent.setComponent(serviceName);
            // All service PendingIntents use request code 0 and no flags; they stay distinct
            // because each intent has a different action.
            pi_pause = PendingIntent.getService(mActivity, 0, intent, 0);

        }

        // Play/Pause intent is set to the view
        if (sdk >= 11) {

            // Relies on pi_pause and serviceName, which only the previous block sets, so both
            // blocks must keep the same SDK condition.
            expanded.setOnClickPendingIntent(R.id.notification_exp_pause,
                    pi_pause);
            statusBarView.setOnClickPendingIntent(R.id.notification_pause,
                    pi_pause);

            // set the intent to open the player Activity
            Intent openPlayerView = new Intent(mActivity,
                    PlayerActivity.class);
            // The player screen receives the category and a miniPlayer value of 2.
            openPlayerView.putExtra("Category", mCategory);
            openPlayerView.putExtra("miniPlayer", 2);
            // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, so the newest
            // extras are the ones delivered.
            PendingIntent activityEntryIntent = PendingIntent.getActivity(
                    mActivity, 0, openPlayerView,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // If the callback has reported loaded artwork, the album-art views get the click
            // target and the flag is cleared, so the next build defaults to the placeholder views
            // unless a new load succeeds.
            if (mIsCover) {

                expanded.setOnClickPendingIntent(R.id.notification_exp_albumart,
                        activityEntryIntent);
                statusBarView.setOnClickPendingIntent(R.id.notification_albumart,
                        activityEntryIntent);
                mIsCover = false;

            } else {

                expanded.setOnClickPendingIntent(R.id.imgCoverBackground,
                        activityEntryIntent);
                expanded.setOnClickPendingIntent(R.id.imgCover,
                        activityEntryIntent);
                statusBarView.setOnClickPendingIntent(R.id.imgCoverBackground,
                        activityEntryIntent);
                statusBarView.setOnClickPendingIntent(R.id.imgCover,
                        activityEntryIntent);
            }

            // Previous
            intent = new Intent("com.braridex.flipbeats.PREVIOUS_SONG_NOTIFICATION");
            // Reuses the PlayerService component set in the toggle block.
            intent.setComponent(serviceName);
            pi_prev = PendingIntent.getService(mActivity, 0, intent, 0);
            expanded.setOnClickPendingIntent(R.id.notification_exp_prev,
                    pi_prev);

            statusBarView.setOnClickPendingIntent(R.id.notification_previous,
                    pi_prev);

            // Next
            intent = new Intent("com.braridex.flipbeats.NEXT_SONG_NOTIFICATION");
            intent.setComponent(serviceName);
            pi_next = PendingIntent.getService(mActivity, 0, intent, 0);
            expanded.setOnClickPendingIntent(R.id.notification_exp_next,
                    pi_next);

            statusBarView.setOnClickPendingIntent(R.id.notification_next,
                    pi_next);


            // CLOSE
            intent = new Intent("com.braridex.flipbeats.CLOSE_NOTIFICATION");
            intent.setComponent(serviceName);
            pi_close = PendingIntent.getService(mActivity, 0, intent, 0);
            expanded.setOnClickPendingIntent(R.id.notification_exp_close,
                    pi_close);

            statusBarView.setOnClickPendingIntent(R.id.notification_close,
                    pi_close);


        }

        // Set the text
        expanded.setTextViewText(R.id.notification_exp_trackName,
                trackData.getDisplayName());
        expanded.setTextViewText(R.id.notification_exp_artist,
                trackData.getArtist());
        expanded.setTextViewText(R.id.notification_exp_album,
                trackData.getAlbum());

        statusBarView.setTextViewText(R.id.notification_trackName,
                trackData.getDisplayName());
        statusBarView.setTextViewText(R.id.notification_artist,
                trackData.getArtist());

        // Both layouts and the ongoing flag are attached to a bare Notification rather than going
        // through a builder.
        final Notification mNotification = new Notification();

        // if api level 16 set the notification
        if (Build.VERSION.SDK_INT >= 16) {
            // The expanded layout is attached only from API 16; older devices get only the
            // collapsed view.
            mNotification.contentView = statusBarView;
            mNotification.bigContentView = expanded;
        } else {
            mNotification.contentView = statusBarView;
        }

        // set the image
        mNotification.icon = R.drawable.notification_icon;
        // mark the notification as ongoing so it cannot be cleared
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        // The caller posts this object; artwork arriving later changes the RemoteViews but is seen
        // only when the notification is posted again.
        return mNotification;
    }


    /* create the notification with information */
    @Override
    public Void doInBackground(Void... arg0) {
        // lower the priority of this thread
        android.os.Process
                .setThreadPriority(9);

        // Posts only when forced visible and a track is present; any other combination cancels the
        // notification.
        if (mForceNotificationVisible && mCurrentTrack != null) {
            try {

                // create the notification
                Notification notification = createNotification(mCurrentTrack);

                // show the notification
                if (notification != null) {
                    // The fixed id 10001 makes each post replace the previous one and lets the
                    // cancel below remove it.
                    mNotificationManager.notify(
                            10001,
                            notification);

                }
            } catch (Exception e) {
                String TAG2 = "doInBackground : ";
                String message = TAG2 + e.getMessage();
                // Any failure while building or posting is sent to the error reporter and the task
                // still ends normally.
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        } else {
            // cancel the notification if there is no active track
            mNotificationManager.cancel(10001);

        }
        // Always null.
        return null;
    }
}
