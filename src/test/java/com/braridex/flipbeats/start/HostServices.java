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
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
        if (web == null) {
            serveDiscover(dir("flipbeats.discover"));
        }
    }

    /**
     * The web stand-in serves the discover music of this folder from now on (null: none). Waits a while for the
     * ports when another process on this machine holds them.
     */
    public static void serveDiscover(File discoverDir) throws Exception {
        stopWeb();
        web = null;
        for (int tries = 0; web == null; tries++) {
            try {
                web = WebStandIn.start(discoverDir, dir("flipbeats.covers"));
            } catch (java.io.IOException e) {
                if (tries >= 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Frees the web stand-in's ports for a test that answers there itself; serveDiscover starts it again. */
    public static void stopWeb() {
        if (web != null) {
            web.stop();
        }
    }

    private static File dir(String property) {
        String path = System.getProperty(property, "");
        return path.isEmpty() ? null : new File(path);
    }

    /** What the platform player learns when it opens a file or an http stream: its real length. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int duration = 0;
        try {
            String name = ReflectionHelpers.getField(source, "dataSource");
            File file = new File(name.replaceFirst("^file://", ""));
            if (name.startsWith("http")) {
                URLConnection stream = new URL(name).openConnection();
                String type = String.valueOf(stream.getContentType());
                file = File.createTempFile("stream", "." + (type.equals("audio/mpeg") ? "mp3" : type.replaceFirst(".*/", "")));
                file.deleteOnExit();
                try (InputStream in = stream.getInputStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            duration = AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000;
        } catch (Exception e) {
            // not a readable local file: a length the player cannot tell
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 0);
    }
}
