/*
 * A lazily created singleton that holds a shared list of audio files; the setter stores the given
 * list reference as is.
 */
package com.braridex.flipbeats.ui;

import com.braridex.flipbeats.model.AudioFile;

import java.util.List;

public class SearchAudioFile {

	private static SearchAudioFile mInstance;
	List<AudioFile> mAudioFiles;

	public static synchronized SearchAudioFile getInstance() {
		if (mInstance == null) {
			mInstance = new SearchAudioFile();
		}
		return mInstance;
	}

	public List<AudioFile> getAudioFile() {
		return mAudioFiles;
	}

	public void setAudioFile(List<AudioFile> mAudioFiles) {
		this.mAudioFiles = mAudioFiles;
	}
}
