/*
 * Reads the device's external audio library through MediaStore, turns each cursor row into an
 * AudioFile, and returns filtered lists of tracks or album-art URIs. Every public list method runs
 * the same loop: it queries all columns sorted by _ID and fills a fresh AudioFile per row with
 * setAudioFileData. It keeps that AudioFile only if its file exists and passes the AudioFileFilter
 * checks, and some variants also test whether the album art can be opened. Rows that are not
 * music, or that last 60 seconds or less, are left unfilled, so their null path drops them. The
 * progress variants push a percentage to both a ProgressBar and a callback once per row, and one
 * shared instance is reached through getInstance.
 */
package com.braridex.flipbeats;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ProgressBar;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.util.AudioFileFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SongsManager {

	public static final String TAG = "com.braridex.flipbeats.SongsManager";
	/**
	 * Holds the genre from the latest getGenre call; each call resets and overwrites it, so it
	 * reflects only the most recently read row.
	 */
	public String mGenreName;

	/**
	 * Receives the same percentage that the progress-reporting scans put on their ProgressBar,
	 * once per cursor row.
	 */
	public interface SongsManagerAsyncIface {
		public void doProgress(int progress);
	}

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	public static volatile SongsManager mInstance = null;

	/**
	 * Accepts names ending in ext, compared case-sensitively, so a filter for ".mp3" rejects
	 * "SONG.MP3"; being an inner class, it needs a SongsManager instance to be created.
	 */
	public class GenericExtFilter implements FilenameFilter {

		public final String ext;

		public GenericExtFilter(String ext) {
			this.ext = ext;
		}

		public boolean accept(File file, String name) {
			return name.endsWith(ext);
		}
	}

	/**
	 * Reads the genre tag from the file itself, not from the cursor; any failure, a missing tag,
	 * an empty string or the exact lowercase "other" all become "Other". The retriever is released
	 * in finally, so a failing file does not keep it open.
	 */
	private String getGenre(String path) {

		mGenreName = null;
		MediaMetadataRetriever m = null;
		try {
			m = new MediaMetadataRetriever();
			m.setDataSource(path);
			mGenreName = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);

		} catch (Exception e) {
			// unreadable metadata falls back to "Other" below
		} finally {
			if (m != null) {
				try {
					m.release();
				} catch (Exception e) {
				}
			}
		}
		// Comparison is case-sensitive: "OTHER" or "other " pass through unchanged.
		if (mGenreName == null || mGenreName.equals("") || mGenreName.equals("other")) {
			mGenreName = "Other";

		}
		return mGenreName;

	}

	/**
	 * The outer null test skips the lock once the instance exists; the inner test stops two
	 * threads that both saw null from each building an instance.
	 */
	public static SongsManager getInstance() {

		if (mInstance == null) {

			synchronized (SongsManager.class) {
				if (mInstance == null) {
					mInstance = new SongsManager();
				}
			}

		}
		return mInstance;
	}

	/**
	 * Treats the URI as present when the content resolver can open a stream for it; only
	 * FileNotFoundException yields false, and other exceptions propagate to the caller's catch.
	 */
	private boolean isAlbumArtExists(String uri, Context context) {

		Uri uri2 = Uri.parse(uri);
		ContentResolver cr = context.getContentResolver();
		InputStream is = null;
		try {
			is = cr.openInputStream(uri2);
		} catch (FileNotFoundException e) {
			return false;
		}
		// only existence matters, so release the stream right away
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
		}
		return true;
	}

	/**
	 * Fills song only when the row is music and its duration exceeds 60000 ms; otherwise song
	 * stays as constructed, with a null file path that callers use to skip it. Any exception, such
	 * as a null TITLE or DURATION, is swallowed and can leave song unfilled.
	 */
	private void setAudioFileData(Cursor cursor, AudioFile song)
	{


		if (cursor != null && song != null) {
			try {

				int trackId = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

				String displayName = null;

				
				displayName = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				// Falls back to the file name without its extension and with every digit removed,
				// e.g. "03 Track 2.mp3" becomes " Track " with its spaces kept. A name with no dot
				// makes substring(0, -1) throw, and the outer catch leaves the song unfilled.
				if (displayName.equals("") || displayName.equals("Unknown")) {
					displayName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));



					displayName = displayName.substring(0,
							displayName.lastIndexOf('.')).replaceAll("[0-9]", "");


				}



				String filePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

				long albumId = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

				String albumArt = null;

				String duration = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

				String albumName = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));

				String albumKey = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_KEY));

				String artistId = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));

				String artistKey = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_KEY));

				String artistName = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

				String composerName = cursor
						.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER));

				String year = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));




				// Runs for every row, including rows that the music and duration test below will
				// reject.
				String genreName = getGenre(filePath);

				// Only music files longer than 60 seconds are filled in
				int isMusic = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
				// Duration is a string of milliseconds; e.g. "61000" passes, "60000" does not.
				if ((isMusic != 0 && Integer.parseInt(duration) > 60000)) {

					try {
						// Appending the album id to the album art uri
						Uri ArtUri = ContentUris.withAppendedId(
								Uri.parse("content://media/external/audio/albumart"),
								albumId);
						albumArt = ArtUri.toString();
						song.setAlbumArtUri(albumArt);
					} catch (Exception e) {
						// album art uri stays unset
					}
					// Same normalisation as getGenre: null, empty or lowercase "other" become
					// "Other".
					if( composerName == null || composerName.equals("") || composerName.equals("other")){
						composerName = "Other";

					}
					if (albumName == null || albumName.equals("") || albumName.equals("other")) {
						albumName = "Other";

					}
					if (artistName == null || artistName.equals("") || artistName.equals("other")) {
						artistName = "Other";

					}

					song.setTrackId(trackId);
					song.setAlbumId(albumId);
					song.setAlbum(albumName);
					song.setDisplayName(displayName);
					song.setFilePath(filePath);
					song.setAlbumKey(albumKey);
					song.setArtistKey(artistKey);
					song.setComposer(composerName);
					song.setArtist(artistName);
					song.setArtistId(artistId);
					song.setDuration(duration);
					song.setYear(year);
					song.setGenre(genreName);
					File f = new File(filePath);
					song.setFileParent(f.getParent());
					// Keeps the last segment of the parent directory, e.g.
					// "/sdcard/Music/Rock/a.mp3" has parent "/sdcard/Music/Rock" and folder
					// "Rock".
					song.setFileFolder(f.getParent().substring(
							f.getParent().lastIndexOf(File.separator) + 1));

				}


			} catch (Exception e) {
				// a bad row leaves the song partly or wholly unfilled
			}
		}

	}

	/**
	 * Collects one art URI per qualifying track, not per album, so an album with three tracks
	 * contributes its URI three times; only the extension is checked here, not the directory.
	 */
	public List<String> getAlbumArtUri(Context context) {

		Cursor cursor = null;
		List<String> songList = new ArrayList<String>(256);
		try {
			String sortOrder = MediaStore.Audio.Media._ID;

			// A null projection returns every column, which setAudioFileData needs since it reads
			// many columns by name.
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, sortOrder);
			// If query returns null, getCount throws and the outer catch returns the empty list.
			if (cursor.getCount() == 0) {
				return songList;
			}
			if (cursor.moveToFirst()) {


				AudioFileFilter audioFileFilter = AudioFileFilter.getInstance();
				do {

					AudioFile song = new AudioFile();
					setAudioFileData(cursor, song);
					File file = null;
					// File path is null for rows setAudioFileData did not fill, so those rows are
					// skipped here.
					if (song.getFilePath() != null) {
						file = new File(song.getFilePath());
					}

					if (file != null && file.exists()
							&& audioFileFilter.checkFileExtension(file)) {

						if (isAlbumArtExists(song.getAlbumArtUri(), context)) {

							songList.add(song.getAlbumArtUri());

						}


					}

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			// return whatever was collected so far
		} finally {
			// Runs on the early empty return and after exceptions too, so the cursor is closed on
			// every path.
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}

	/**
	 * Keeps tracks whose file exists and passes both the extension and directory checks of
	 * AudioFileFilter; no progress is reported.
	 */
	public List<AudioFile> getAllAudio(Context context) {

		Cursor cursor = null;
		List<AudioFile> songList = new ArrayList<AudioFile>(256);
		try {
			String sortOrder = MediaStore.Audio.Media._ID;

			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, sortOrder);

			if (cursor.getCount() == 0) {
				return songList;
			}
			if (cursor.moveToFirst()) {


				AudioFileFilter audioFileFilter = AudioFileFilter.getInstance();
				do {

					AudioFile song = new AudioFile();
					setAudioFileData(cursor, song);
					File file = null;
					if (song.getFilePath() != null) {
						file = new File(song.getFilePath());
					}

					if (file != null && file.exists()
							&& audioFileFilter.checkFileExtension(file)
							&& audioFileFilter.checkFileDirectory(file)) {
						songList.add(song);

					}

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			// return whatever was collected so far
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}

	/**
	 * Same filtering as getAllAudio, but reports progress in the 40 to 80 band.
	 */
	public List<AudioFile> getAllAudioDeep(Context context, ProgressBar mProgressBar,
			SongsManagerAsyncIface asyncTask) {

		Cursor cursor = null;
		List<AudioFile> songList = new ArrayList<AudioFile>(256);
		try {
			String sortOrder = MediaStore.Audio.Media._ID;

			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, sortOrder);

			if (cursor.getCount() == 0) {
				return songList;
			}
			if (cursor.moveToFirst()) {
				int index = 1;

				AudioFileFilter audioFileFilter = AudioFileFilter.getInstance();
				do {
					// index counts the current row from 1, so with 200 rows the 50th row gives
					// 40*50/200 + 40 = 50, and the last row gives exactly 80.
					int prog1 = (40 * index) / (cursor.getCount()) + 40;
					mProgressBar.setProgress(prog1);
					asyncTask.doProgress(prog1);
					AudioFile song = new AudioFile();
					setAudioFileData(cursor, song);
					File file = null;
					if (song.getFilePath() != null) {
						file = new File(song.getFilePath());
					}

					if (file != null && file.exists()
							&& audioFileFilter.checkFileExtension(file)
							&& audioFileFilter.checkFileDirectory(file)) {
						songList.add(song);

					}
					index++;

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			// return whatever was collected so far
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}

	/**
	 * Keeps existing, extension-accepted tracks whose album art cannot be opened; unlike
	 * getAllAudio, the directory is not checked.
	 */
	public List<AudioFile> getAudiowithoutArt(Context context,
			ProgressBar mProgressBar, SongsManagerAsyncIface asyncTask) {

		Cursor cursor = null;
		List<AudioFile> songList = new ArrayList<AudioFile>(256);
		try {

			String sortOrder = MediaStore.Audio.Media._ID;

			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, sortOrder);

			if (cursor.getCount() == 0) {
				return songList;
			}
			if (cursor.moveToFirst()) {
				int index = 1;

				AudioFileFilter audioFileFilter = AudioFileFilter.getInstance();
				do {
					// Progress runs up to 100; with 8 rows, the 3rd row gives 300/8 = 37 after
					// integer division.
					int prog1 = (100 * index) / (cursor.getCount());
					mProgressBar.setProgress(prog1);
					asyncTask.doProgress(prog1);
					AudioFile song = new AudioFile();
					setAudioFileData(cursor, song);
					File file = null;
					if (song.getFilePath() != null) {
						file = new File(song.getFilePath());
					}

					if (file != null && file.exists()
							&& audioFileFilter.checkFileExtension(file)) {

                        if (!isAlbumArtExists(song.getAlbumArtUri(), context)) {
							songList.add(song);

						}


					}
					index++;

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			// return whatever was collected so far
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}

	/**
	 * Same selection as getAudiowithoutArt, but progress is scaled to the 0 to 40 band.
	 */
	public List<AudioFile> getAudiowithoutArtDeep(Context context,
			ProgressBar mProgressBar, SongsManagerAsyncIface asyncTask) {

		Cursor cursor = null;
		List<AudioFile> songList = new ArrayList<AudioFile>(256);
		try {

			String sortOrder = MediaStore.Audio.Media._ID;

			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, sortOrder);

			if (cursor.getCount() == 0) {
				return songList;
			}
			if (cursor.moveToFirst()) {
				int index = 1;

				AudioFileFilter audioFileFilter = AudioFileFilter.getInstance();
				do {
					// With 10 rows, the first row reports 4 and the last reports 40.
					int prog1 = (40 * index) / (cursor.getCount());
					mProgressBar.setProgress(prog1);
					asyncTask.doProgress(prog1);
					AudioFile song = new AudioFile();
					setAudioFileData(cursor, song);
					File file = null;
					if (song.getFilePath() != null) {
						file = new File(song.getFilePath());
					}

					if (file != null && file.exists()
							&& audioFileFilter.checkFileExtension(file)) {

						if (!isAlbumArtExists(song.getAlbumArtUri(), context)) {
							songList.add(song);

						}
					}

					index++;

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			// return whatever was collected so far
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}

	/**
	 * Same selection as the two-argument getAllAudio, with progress scaled to 0 to 80.
	 */
	public List<AudioFile> getAllAudio(Context context, ProgressBar mProgressBar,
			SongsManagerAsyncIface asyncTask) {

		Cursor cursor = null;
		List<AudioFile> songList = new ArrayList<AudioFile>(256);
		try {
			String sortOrder = MediaStore.Audio.Media._ID;

			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, sortOrder);

			if (cursor.getCount() == 0) {
				return songList;
			}
			if (cursor.moveToFirst()) {
				int index = 1;

				AudioFileFilter audioFileFilter = AudioFileFilter.getInstance();
				do {
					// With 3 rows, the reports are 26, 53 and 80 after integer division.
					int prog1 = (80 * index) / (cursor.getCount());
					mProgressBar.setProgress(prog1);
					asyncTask.doProgress(prog1);
					AudioFile song = new AudioFile();
					setAudioFileData(cursor, song);
					File file = null;
					if (song.getFilePath() != null) {
						file = new File(song.getFilePath());
					}

					if (file != null && file.exists()
							&& audioFileFilter.checkFileExtension(file)
							&& audioFileFilter.checkFileDirectory(file)) {
						songList.add(song);

					}
					index++;

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
			// return whatever was collected so far
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return songList;
	}
}
