package com.braridex.flipbeats.util;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Decides which MediaStore rows SongsManager keeps: files with an ending the player takes, outside
 * folders that are hidden or hold a ".nomedia" marker (the app marks its own folders that way).
 */
public class AudioFileFilter {

	private static final Set<String> EXTENSIONS = new HashSet<String>(Arrays.asList("mp3", "m4a",
			"aac", "wav", "ogg", "oga", "flac", "mid", "midi", "amr", "3gp"));

	private static volatile AudioFileFilter mInstance = null;

	public static AudioFileFilter getInstance() {
		if (mInstance == null) {
			synchronized (AudioFileFilter.class) {
				if (mInstance == null) {
					mInstance = new AudioFileFilter();
				}
			}
		}
		return mInstance;
	}

	public boolean checkFileExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
	}

	public boolean checkFileDirectory(File file) {
		for (File dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
			if (dir.getName().startsWith(".") || new File(dir, ".nomedia").exists()) {
				return false;
			}
		}
		return true;
	}
}
