/*
 * Builds small, playable MP3 test files by writing silent audio frames to disk, then reopening
 * each file with jaudiotagger to add an ID3 tag with six text fields. The main method fills one
 * directory with five tagged files across three genre folders.
 */
package com.braridex.flipbeats.start;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Makes real, silent MP3 files with ID3 tags, as a user's music folder holds them. */
public final class AudioFiles {

    private AudioFiles() {
    }

    /** Writes `seconds` of silent 32 kbit/s mono MPEG-1 Layer III frames, then tags the file. */
    public static File mp3(File file, int seconds, String title, String artist, String album, String year,
                           String genre, String composer) throws Exception {
        file.getParentFile().mkdirs();
        // 104 bytes is one frame at 32 kbit/s and 44100 Hz without padding (144 * 32000 / 44100 =
        // 104.49, truncated); the zero bytes after the header are silence.
        byte[] frame = new byte[104];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        // Each frame holds 1152 samples, so 185 seconds gives ceil(7082.03) = 7083 frames;
        // rounding up never makes a file shorter than asked.
        int frames = (int) Math.ceil(seconds * 44100.0 / 1152);
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        // Tagging waits until the stream is closed, so the reader sees the complete audio.
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        tag.setField(FieldKey.YEAR, year);
        tag.setField(FieldKey.GENRE, genre);
        tag.setField(FieldKey.COMPOSER, composer);
        audio.commit();
        return file;
    }

    /** ./start's sample folder: java ... AudioFiles DIR */
    public static void main(String[] args) throws Exception {
        // args[0] is required and names the target directory.
        File dir = new File(args[0]);
        mp3(new File(dir, "Rock/highway.mp3"), 185, "Highway Song", "The Roadies", "Long Roads", "1999", "Rock", "J. Miles");
        mp3(new File(dir, "Rock/engine.mp3"), 140, "Engine Heart", "The Roadies", "Long Roads", "1999", "Rock", "J. Miles");
        mp3(new File(dir, "Jazz/blue.mp3"), 200, "Blue Evening", "Ann Keys", "Night Shift", "2008", "Jazz", "A. Keys");
        mp3(new File(dir, "Jazz/short.mp3"), 30, "Short Intro", "Ann Keys", "Night Shift", "2008", "Jazz", "A. Keys");
        mp3(new File(dir, "Pop/sunny.mp3"), 95, "Sunny Day", "Pia Lane", "Colours", "2015", "Pop", "P. Lane");
    }
}
