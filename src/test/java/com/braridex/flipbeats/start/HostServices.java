package com.braridex.flipbeats.start;

import android.app.Application;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.braridex.flipbeats.host.MediaStoreProvider;
import com.braridex.flipbeats.host.WebStandIn;

import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's side of the device: the media store filled from a folder of audio files, the platform's metadata
 * reader and player knowing those files, and the local web-service stand-in (once per JVM).
 */
public final class HostServices {

    private static WebStandIn web;

    private HostServices() {
    }

    public static void install(Application app, File musicDir) throws Exception {
        ShadowContentResolver.registerProviderInternal("media", MediaStoreProvider.create(app));
        if (musicDir != null) {
            MediaStoreProvider.scan(app, musicDir);
        }
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data", "genre"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (c.getString(1) != null) {
                    ShadowMediaMetadataRetriever.addMetadata(c.getString(0), MediaMetadataRetriever.METADATA_KEY_GENRE, c.getString(1));
                }
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(HostServices::mediaInfo);
        DataSource.setFileDescriptorTransform(HostServices::openedFile);
        if (web == null) {
            web = WebStandIn.start(dir("flipbeats.discover"), dir("flipbeats.covers"));
        }
    }

    /** Restarts the web stand-in so that its album-info lookup answers from this folder of covers. */
    public static void serveCovers(File covers) throws Exception {
        if (web != null) {
            web.stop();
        }
        web = WebStandIn.start(dir("flipbeats.discover"), covers);
    }

    private static File dir(String property) {
        String path = System.getProperty(property, "");
        return path.isEmpty() ? null : new File(path);
    }

    /** A descriptor the app opened on a file names that file (its link in /proc/self/fd), as the platform sees it. */
    private static String openedFile(FileDescriptor fd, long offset) {
        try {
            int number = (Integer) ReflectionHelpers.getField(fd, "fd");
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
        } catch (Exception e) {
            return fd + ":" + offset;
        }
    }

    /** What the platform player learns when it opens a file: its real length. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int duration = 0;
        try {
            File file = new File(ReflectionHelpers.<String>getField(source, "dataSource").replaceFirst("^file://", ""));
            duration = AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000;
        } catch (Exception e) {
            // not a readable local file: a length the player cannot tell
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 0);
    }
}
