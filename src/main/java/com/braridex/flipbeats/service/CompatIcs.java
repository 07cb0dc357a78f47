package com.braridex.flipbeats.service;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

import com.braridex.flipbeats.model.AudioFile;

/**
 * Class used for compatibility with ICS devices. Its methods use APIs available
 * from ICS (API level 14) onwards.
 *
 */
@TargetApi(14)
public class CompatIcs {

    /**
     * {@link RemoteControlClient} to receive headphone button events in ICS devices
     */
    public static RemoteControlClient sRemote;

    /**
     * Registers a remote control client with the audio manager so the service can be
     * controlled from a remote location via the headphones.
     *
     * @param context        context of the application
     * @param audioManager   current audio manager
     */
    public static void registerRemote(final Context context,
                                      final AudioManager audioManager) {

        // With headset controls off nothing is registered. sRemote keeps its previous value, which
        // is null if registration never happened, and updateRemote then does nothing.
        if (!MediaButtonReceiver.useHeadsetControls(context)) {

            return;
        }

        MediaButtonReceiver.registerMediaButton(context);

        final Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // The explicit component sends the button broadcast only to MediaButtonReceiver.
        mediaButtonIntent.setComponent(new ComponentName(context.getPackageName(),
                MediaButtonReceiver.class.getName()));

        // Request code 0 and flags 0, so repeated calls get the same PendingIntent back.
        final PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(context,
                0, mediaButtonIntent, 0);
        final RemoteControlClient client = new RemoteControlClient(mediaPendingIntent);
        // These flags decide which transport buttons the remote control shows and reports.
        client.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        audioManager.registerRemoteControlClient(client);
        // Stored statically so updateRemote can reach it. A later call overwrites the reference.
        sRemote = client;
    }

    /**
     * Updates the current remote control client with metadata and the current play and
     * pause state.
     *
     * @param context     context of the application
     * @param audioFile   Current {@link com.braridex.flipbeats.model.AudioFile}
     * @param audioStates bit array containing the state and features of the media player
     */
    public static void updateRemote(final Context context, final AudioFile audioFile,
                                    final int audioStates) {

        if (sRemote == null) {

            return;
        }

        // Only bit 0 is read: audioStates 3 gives playing, 2 gives paused.
        sRemote.setPlaybackState((audioStates & 1) != 0
                ? RemoteControlClient.PLAYSTATE_PLAYING
                : RemoteControlClient.PLAYSTATE_PAUSED);

        // Passing true clears earlier metadata. With a null audioFile the remote is left with no
        // metadata after apply.
        final RemoteControlClient.MetadataEditor editor =
                sRemote.editMetadata(true);

        if (audioFile != null) {

            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                    audioFile.getArtist());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                    audioFile.getAlbum());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                    audioFile.getDisplayName());

            Bitmap bmp = audioFile.getCover(context);

            if (bmp != null) {

                // The immutable RGB_565 copy uses 2 bytes per pixel instead of 4 for ARGB_8888.
                // The copy is what goes to the editor.
                bmp = bmp.copy(Bitmap.Config.RGB_565, false);
            }

            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                    bmp);
        }

        // Nothing reaches the remote until apply commits the edits.
        editor.apply();
    }
}
