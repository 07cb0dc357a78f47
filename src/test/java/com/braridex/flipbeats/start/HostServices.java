package com.braridex.flipbeats.start;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The host's side of the device: the media store filled from a folder of audio files, the platform's metadata
 * reader and player knowing those files, and the local web-service stand-in (once per JVM).
 */
public final class HostServices {

    private static WebStandIn web;
    /** The running stand-in, seen from every Robolectric sandbox of the JVM (each has its own copy of this class). */
    private static final String RUNNING = "flipbeats.webStandIn";

    private HostServices() {
    }

    public static void install(Application app, File musicDir) throws Exception {
        ShadowContentResolver.registerProviderInternal("media", MediaStoreProvider.create(app));
        if (musicDir != null) {
            MediaStoreProvider.scan(app, musicDir);
        }
        // the platform's media scanner, asked by an app to scan a file again
        IntentFilter scanFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFile.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MediaStoreProvider.scanFile(context, new File(intent.getData().getPath()));
            }
        }, scanFile, Context.RECEIVER_EXPORTED);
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
        if (web == null && System.getProperties().get(RUNNING) == null) {
            restartWeb();
        }
    }

    /** The web stand-in serves the discover music of this folder from now on (null: none). */
    public static void serveDiscover(File discoverDir) throws Exception {
        setDir("flipbeats.discover", discoverDir);
        restartWeb();
    }

    /** The web stand-in's album-info lookup answers from this folder of covers from now on. */
    public static void serveCovers(File covers) throws Exception {
        setDir("flipbeats.covers", covers);
        restartWeb();
    }

    private static void setDir(String property, File dir) {
        if (dir == null) {
            System.clearProperty(property);
        } else {
            System.setProperty(property, dir.getPath());
        }
    }

    /** Starts the stand-in anew; waits a while for the ports when another process on this machine holds them. */
    private static void restartWeb() throws Exception {
        stopWeb();
        for (int tries = 0; web == null; tries++) {
            try {
                web = WebStandIn.start(dir("flipbeats.discover"), dir("flipbeats.covers"));
                System.getProperties().put(RUNNING, web);
            } catch (java.io.IOException e) {
                if (tries >= 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * Frees the web stand-in's ports (the one of any sandbox of this JVM) for a test that answers there itself;
     * the next start leaves them to it until serveDiscover or serveCovers starts the stand-in again.
     */
    public static void stopWeb() throws Exception {
        Object running = System.getProperties().put(RUNNING, "stopped");
        if (running != null && !(running instanceof String)) {
            running.getClass().getMethod("stop").invoke(running);
        }
        web = null;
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
