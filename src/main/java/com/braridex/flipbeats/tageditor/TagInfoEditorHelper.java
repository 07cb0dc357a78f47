/*
 * Reads and writes MP3 tags with jaudiotagger and keeps the media library and the app's song data
 * in step. getTagInformation reads the file and returns the fields, cover bytes, format and album
 * info, or null for a track unknown to FlipBeatsDataManager. saveTagInformation uses the format
 * from those original tags to choose a path. For MP3 it replaces the file's tag with a fresh
 * ID3v2.3 tag, commits it, starts media scans, updates the album art row when a new picture was
 * chosen, and then updates the song in the database. isExternalMediaWritable checks write access
 * by creating a probe file beside the audio file.
 */
package com.braridex.flipbeats.tageditor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.model.TagInfo;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.KeyNotFoundException;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.datatype.Artwork;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.id3.ID3v22FieldKey;
import org.jaudiotagger.tag.id3.ID3v22Frame;
import org.jaudiotagger.tag.id3.ID3v22Tag;
import org.jaudiotagger.tag.id3.ID3v23FieldKey;
import org.jaudiotagger.tag.id3.ID3v23Frame;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.ID3v24FieldKey;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyAPIC;

public class TagInfoEditorHelper {

	public static final String TAG = TagInfoEditorHelper.class.getName();

	public static final String TYPE_MP3 = "mp3";
	public static final String TYPE_FLAC = "flac";

	/**
	 * Name of the empty probe file that isExternalMediaWritable creates in the audio file's
	 * folder.
	 */
	public static final String TEST_FILE_NAME = ".flipbeats";

	public static volatile TagInfoEditorHelper mInstance;

	public final Context mContext;
	public final FlipBeatsDataManager mDataManager;

	public TagInfoEditorHelper(Context pContext) {
		mContext = pContext;
		mDataManager = FlipBeatsDataManager.getInstance(mContext);
	}

	/**
	 * Keeps the first instance and the Context it was built with. Later calls with another Context
	 * get that same instance back. The volatile field makes a new instance visible to other
	 * threads, but creation is not locked.
	 */
	public static TagInfoEditorHelper getInstance(Context pContext) {
		if (mInstance == null || mInstance.mContext == null) {
			mInstance = new TagInfoEditorHelper(pContext);
		}
		return mInstance;
	}

	public static String getTag() {
		return TAG;
	}


	private byte[] getCoverArt(Tag tag) {
		byte[] byteCoverArt = null;
		try {
			// Each ID3v2 version has its own cover frame key and frame class, so the APIC picture
			// bytes are read per version. FLAC uses the library's artwork API instead.
			if (tag instanceof ID3v22Tag) {
				ID3v22Frame frame = (ID3v22Frame) ((ID3v22Tag) tag).getFirstField(ID3v22FieldKey.COVER_ART.getFieldName());
				byteCoverArt = (byte[]) ((FrameBodyAPIC) frame.getBody()).getObjectValue("PictureData");

			}
			else if (tag instanceof ID3v23Tag) {
				ID3v23Frame frame = (ID3v23Frame) ((ID3v23Tag) tag).getFirstField(ID3v23FieldKey.COVER_ART.getFieldName());
				byteCoverArt = (byte[]) ((FrameBodyAPIC) frame.getBody()).getObjectValue("PictureData");
			}
			else if (tag instanceof ID3v24Tag) {
				ID3v24Frame frame = (ID3v24Frame) ((ID3v24Tag) tag).getFirstField(ID3v24FieldKey.COVER_ART.getFieldName());
				byteCoverArt = (byte[]) ((FrameBodyAPIC) frame.getBody()).getObjectValue("PictureData");

			}
			else if (tag instanceof FlacTag) {
				Artwork artwork = ((FlacTag) tag).getFirstArtwork();
				if (artwork != null) {
					byteCoverArt = artwork.getBinaryData();
				}
			}
		}
		catch (Exception | OutOfMemoryError e) {
			String message = "-- getCoverArt : " + e.getMessage();
		}
		return byteCoverArt;
	}


	private String getFormat(AudioFile pAudioFile) {
		String result = null;

		String format = pAudioFile.getAudioHeader().getFormat();
		if (format != null) {
			// Any word of the header format that contains "flac", in any case, marks FLAC. Only
			// the exact strings "MPEG-1 Layer 3" and "MPEG-2 Layer 3" mark MP3, and they override
			// the FLAC result. Any other format returns null.
			String[] formatArr = format.split(" ");

			for (int i = 0; i < formatArr.length; i++) {
				String str = formatArr[i];
				if (str != null && str.toLowerCase(Locale.getDefault()).contains("flac")) {
					result = TYPE_FLAC;
					break;
				}
			}

			if (format.equals("MPEG-1 Layer 3") || format.equals("MPEG-2 Layer 3")) {
				result = TYPE_MP3;
			}
		}
		return result;
	}

	private String getTagValue(Tag tag, FieldKey fieldKey) {
		String result = null;

		try {
			result = tag.getFirst(fieldKey);
		}
		catch (KeyNotFoundException e) {
			String message = "-- getTagValue : " + e.getMessage();
		}

		return result;
	}

	private void saveAudioFileInfoInDb(TagInfo pAudioFile) {
		FlipBeatsDataManager dataManager = FlipBeatsDataManager.getInstance(mContext);

		//Save information in database
		dataManager.updateSong(pAudioFile);
	}

	private void scanAudioFile(final String filePath) {

		// The directory path is scanned, not the file. The callback only builds a message, so
		// completion is not reported to callers.
		synchronized (this) {
			String[] paths = {filePath};
			String[] mimeType = {"audio/mp3", "*/*"};
			MediaScannerConnection.scanFile(mContext, paths, mimeType, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					String message = "-- " + path + "scan done..";
				}
			});
		}
	}


	private void setID3v23Tags(AudioFile pAudioFile, String pPicturePath, TagInfo newTags, TagInfo orgTags)
			throws CannotWriteException, FieldDataInvalidException {

		// The file's tag is replaced with a new, empty ID3v2.3 tag. Only the eight text fields and
		// the cover set below are written, and no other field of the old tag is carried over.
		Tag tagNew = new ID3v23Tag();
		pAudioFile.setTag(tagNew);
		Tag tagID3v2 = pAudioFile.getTag();

		setTagValue(tagID3v2, FieldKey.TITLE, newTags.getTitle());
		setTagValue(tagID3v2, FieldKey.ARTIST, newTags.getArtist());
		setTagValue(tagID3v2, FieldKey.ALBUM, newTags.getAlbum());
		setTagValue(tagID3v2, FieldKey.ALBUM_ARTIST, newTags.getAlbumArtist());
		setTagValue(tagID3v2, FieldKey.COMPOSER, newTags.getComposer());
		setTagValue(tagID3v2, FieldKey.GENRE, newTags.getGenre());
		setTagValue(tagID3v2, FieldKey.YEAR, newTags.getYear());
		setTagValue(tagID3v2, FieldKey.COMMENT, newTags.getComment());

		// A chosen picture that cannot be read stops the save before the commit. Without a
		// chosen picture, the original cover bytes, if any, are written back.
		if (pPicturePath != null && pPicturePath.length() > 0) {
			try {
				Artwork artwork = Artwork.createArtworkFromFile(new File(pPicturePath));
				tagID3v2.setField(artwork);
			}
			catch (IOException | FieldDataInvalidException e) {
				String message = "-- setID3v23Tags : " + e.getMessage();
				throw new CannotWriteException(message);
			}
		}
		else if (orgTags.getCoverArt() != null) {
			Artwork orgArtwork = new Artwork();
			orgArtwork.setBinaryData(orgTags.getCoverArt());
			tagID3v2.setField(orgArtwork);
		}

		// Commit writes the file first. The media scans and the album art update below run only
		// after it succeeds, because a CannotWriteException skips them.
		pAudioFile.commit();

		updateMediaLib(pAudioFile);
		updateAlbumArtInfo(pAudioFile, orgTags, pPicturePath);

	}

	private void setTagValue(Tag tag, FieldKey fieldKey, String value) {
		try {
			// Any exception from one field is swallowed, so the remaining fields are still set and
			// the commit still happens.
			tag.setField(fieldKey, value);
		}
		catch (Exception e) {
			String message = "-- setTagValue : " + e.getMessage();
		}
	}


	private int updateAlbumArtInfo(AudioFile pAudioFile, TagInfo pTags, String pPicturePath) {

		int result = 0;

		// Runs only when a new picture was chosen. It points the provider row for this album_id at
		// the picture path and returns the number of rows updated, or 0 otherwise.
		if (pPicturePath != null && pPicturePath.length() > 0) {
			ContentResolver contentResolver = mContext.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("album_id", pTags.getAlbumId());
			values.put("_data", pPicturePath);
			result = contentResolver.update(Uri.parse(pTags.getAlbumArtUri()), values, "album_id=?", new String[] {pTags.getAlbumId()});

			String filePath = pAudioFile.getFile().getAbsolutePath();
			String[] filePathArr = filePath.split("/");
			String scanFilePath = "";

			// The last segment, the file name, is dropped and empty segments are skipped. For
			// example, "/sdcard/Music/a.mp3" splits into "", "sdcard", "Music", "a.mp3", which
			// gives "/sdcard/Music".
			for (int i = 0; i < filePathArr.length - 1; i++) {
				String str = filePathArr[i];
				if (str != null && str.length() > 0) {
					scanFilePath = scanFilePath + "/" + str;
				}
			}

			scanAudioFile(scanFilePath);
		}

		return result;
	}

	private void updateMediaLib(AudioFile pAudioFile) {

		// The same parent-folder rebuild as in updateAlbumArtInfo: "/sdcard/Music/a.mp3" gives
		// "/sdcard/Music".
		String filePath = pAudioFile.getFile().getAbsolutePath();

		String[] filePathArr = filePath.split("/");
		String scanFilePath = "";

		for (int i = 0; i < filePathArr.length - 1; i++) {
			String str = filePathArr[i];
			if (str != null && str.length() > 0) {
				scanFilePath = scanFilePath + "/" + str;
			}
		}

		scanAudioFile(scanFilePath);

		try {
			// Besides the folder scan, a scan broadcast is sent for the file itself. A failure
			// here is caught so the save still counts as done.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(pAudioFile.getFile()));
			mContext.sendBroadcast(intent);
		}
		catch (Exception e) {
			String message = "-- updateMediaLib : " + e.getMessage();
		}
	}


	public TagInfo getTagInformation(int pTrackId, String pFilePath) throws IOException, CannotReadException, ReadOnlyFileException,
			TagException, InvalidAudioFrameException {

		AudioFile audioFile = AudioFileIO.read(new File(pFilePath));
		String audioFormat = getFormat(audioFile);

		// Only MP3 is read. FLAC and anything else, including an unknown format, end the read with
		// CannotReadException.
		if (!TYPE_MP3.equals(audioFormat)) {
			throw new CannotReadException("currently not supported..");
		}

		com.braridex.flipbeats.model.AudioFile audioFileInfo = mDataManager.getSong(pTrackId);
		if (audioFileInfo != null) {
			String albumArtUri = audioFileInfo.getAlbumArtUri();
			// The album id is turned into a string by concatenation, because the album art update
			// later uses it as a selection argument.
			String albumId = audioFileInfo.getAlbumId() + "";

			Tag tagID3v2 = audioFile.getTag();
			TagInfo tags = new TagInfo();

			// A file with no tag still returns a TagInfo, holding only the format, album art URI
			// and album id.
			if (tagID3v2 != null) {
				tags.setTitle(getTagValue(tagID3v2, FieldKey.TITLE));
				tags.setArtist(getTagValue(tagID3v2, FieldKey.ARTIST));
				tags.setAlbum(getTagValue(tagID3v2, FieldKey.ALBUM));
				tags.setAlbumArtist(getTagValue(tagID3v2, FieldKey.ALBUM_ARTIST));
				tags.setComposer(getTagValue(tagID3v2, FieldKey.COMPOSER));
				tags.setGenre(getTagValue(tagID3v2, FieldKey.GENRE));
				tags.setYear(getTagValue(tagID3v2, FieldKey.YEAR));
				tags.setComment(getTagValue(tagID3v2, FieldKey.COMMENT));
				tags.setComposer(getTagValue(tagID3v2, FieldKey.COMPOSER));
				tags.setCoverArt(getCoverArt(tagID3v2));

			}

			tags.setFormat(audioFormat);
			tags.setAlbumArtUri(albumArtUri);
			tags.setAlbumId(albumId);

			return tags;
		}
		else {
			return null;
		}

	}

	public void saveTagInformation(String pFilePath, String pPicturePath, TagInfo newTags, TagInfo orgTags) throws IOException,
			CannotReadException, CannotWriteException, ReadOnlyFileException, FieldDataInvalidException, TagException, InvalidAudioFrameException {


		// Tells jaudiotagger it runs on Android before the file is read for writing.
		TagOptionSingleton.getInstance().setAndroid(true);

		AudioFile audioFile = AudioFileIO.read(new File(pFilePath));

		// The format is taken from the original tags, not read from the file again. FLAC throws,
		// MP3 is written, and any other value does nothing.
		if (orgTags.getFormat().equals(TYPE_FLAC)) {
			throw new CannotWriteException("currently not supported..");
		}
		else if (orgTags.getFormat().equals(TYPE_MP3)) {
			setID3v23Tags(audioFile, pPicturePath, newTags, orgTags);
			// The database is updated only after the file write returns. An exception during the
			// write leaves the stored song unchanged.
			saveAudioFileInfoInDb(newTags);
		}
	}


	/**
	 * Check whether the selected File is in writable location
	 *
	 * @param pFilePath File path to Check
	 */
	public boolean isExternalMediaWritable(String pFilePath) {

		// The folder is rebuilt by joining all segments but the last with "/". For example,
		// "/sdcard/Music/a.mp3" gives "", "sdcard/", "Music", which is "/sdcard/Music", and the
		// probe file is "/sdcard/Music/.flipbeats".
		try {
			String[] splitPath = pFilePath.split("/");

			StringBuilder strBuilder = new StringBuilder();

			for (int i = 0; i < splitPath.length - 1; i++) {
				if (i + 2 < splitPath.length) {
					strBuilder.append(splitPath[i]);
					strBuilder.append('/');
				}
				else {
					strBuilder.append(splitPath[i]);
				}
			}
			File testFile = new File(strBuilder.toString(), TEST_FILE_NAME);
			// Opening the probe for writing is the test, and it creates or empties the file. A
			// FileNotFoundException from the open means the folder is not writable and returns
			// false.
			FileOutputStream fos = new FileOutputStream(testFile);
			fos.flush();
			fos.close();
		}
		catch (FileNotFoundException e) {
			return false;
		}
		catch (Exception e) {
			String message = "-- checkExternalMediaIsWritable : " + e.getMessage();
			// Any other exception is reported, and the method then returns true.
			FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
		}
		return true;
	}
}
