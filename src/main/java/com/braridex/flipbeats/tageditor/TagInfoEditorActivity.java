/*
 * Shows an editing screen for one track's tags and cover. It finds its views, reads the track's
 * current tags through TagInfoEditorHelper into the fields, and shows a read-only banner when the
 * audio file's folder cannot be written. Tapping the cover or edit icon opens an image chooser,
 * and the result fills mPicturePath. Saving builds a TagInfo from the fields and hands it, with
 * the original tags, to TagEditAsyncTask. The screen then closes only when that result says so.
 */
package com.braridex.flipbeats.tageditor;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.TagInfo;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.io.IOException;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

public class TagInfoEditorActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String TAG = TagInfoEditorActivity.class.getName();

	public static final int TAG_INFO_REQ_CODE = 5;

	public ImageView mBackImgView;
	public TextView mBackTextView;

	public EditText etTrackName;
	public EditText etArtist;
	public EditText etAlbum;
	public EditText etAlbumArtist;
	public EditText etComposer;
	public EditText etGenre;
	public EditText etYear;
	public EditText etComment;

	public ImageView imgAlbumArt;
	public ImageView imgEdit;
	public ImageView imgDefaultIcon;
	public ImageView imgSave;


	public RelativeLayout rlMessage;
	public TextView tvDetail;

	public AudioFile mAudioFile;
	/**
	 * Tags as read from the file when the screen opened. They are passed to the save so the old
	 * cover, format and album data are still there.
	 */
	public TagInfo mOrgTagInfo;
	public int mTrackId;

	/**
	 * Stays null until an image is picked, so a save without a pick keeps the original cover.
	 */
	public String mPicturePath;

	public String mSelectImageMessage;
	public String mReadOnlyMessage;


	/**
	 * Set when the read-only popup opens and cleared by its dismiss listener. This stops a second
	 * popup from stacking and tells onBackPressed to close the popup first.
	 */
	public boolean mIsShowingPopup;
	public TagEditorInfoPopup mPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtils.getTheme(getApplicationContext()));
		setContentView(R.layout.activity_tag_editor);

		// Views must be looked up before listeners are attached and before the writable check and
		// tag loading touch them.
		initialize();
		implementListeners();

		Intent intent = getIntent();
		// A missing extra gives id 0.
		mTrackId = intent.getIntExtra("trackId", 0);

		mAudioFile = dataManager.getSong(mTrackId);

		// A null song skips this check. setTagInformation then calls getFilePath inside its try,
		// lands in the generic catch, shows the read error and closes the screen.
		checkFileIsWritable(mAudioFile);
		setTagInformation(mAudioFile);

	}

	private void checkFileIsWritable(AudioFile audioFile) {
		// The helper's test is whether it can create a probe file in the audio file's folder. On
		// failure, editing the cover and saving are disabled.
		if (audioFile != null && !(TagInfoEditorHelper.getInstance(this).isExternalMediaWritable(audioFile.getFilePath()))) {
			rlMessage.setVisibility(View.VISIBLE);
			imgEdit.setVisibility(View.GONE);
			imgSave.setEnabled(false);
		}

	}

	private void implementListeners() {
		mBackImgView.setOnClickListener(this);
		mBackTextView.setOnClickListener(this);
		imgEdit.setOnClickListener(this);
		imgAlbumArt.setOnClickListener(this);
		imgSave.setOnClickListener(this);
		tvDetail.setOnClickListener(this);
	}

	private void initialize() {
		mBackImgView = (ImageView) findViewById(R.id.common_headder_icon);
		mBackTextView = (TextView) findViewById(R.id.common_headder_title);

		etTrackName = (EditText) findViewById(R.id.etTrackName);
		etArtist = (EditText) findViewById(R.id.etArtist);
		etAlbum = (EditText) findViewById(R.id.etAlbum);
		etAlbumArtist = (EditText) findViewById(R.id.etAlbumArtist);
		etComposer = (EditText) findViewById(R.id.etComposer);
		etGenre = (EditText) findViewById(R.id.etGenre);
		etYear = (EditText) findViewById(R.id.etYear);
		etComment = (EditText) findViewById(R.id.etComment);

		imgAlbumArt = (ImageView) findViewById(R.id.imgAlbumArt);

		imgEdit = (ImageView) findViewById(R.id.imgEdit);
		imgDefaultIcon = (ImageView) findViewById(R.id.imgDefaultIcon);

		imgSave = (ImageView) findViewById(R.id.common_headder_right_button);

		rlMessage = (RelativeLayout) findViewById(R.id.rlMessage);
		tvDetail = (TextView) findViewById(R.id.tvDetail);

		mSelectImageMessage = Utilities.getResourceValue(this, R.string.select_picture);

		String msgSpace = "\n\n";

		// The three read-only paragraphs are joined with blank lines, for example "A" + "\n\n" +
		// "B" + "\n\n" + "C", and shown in the popup opened from tvDetail.
		mReadOnlyMessage = Utilities.getResourceValue(this, R.string.read_only_file_msg_1)
				+ msgSpace
				+ Utilities.getResourceValue(this, R.string.read_only_file_msg_2)
				+ msgSpace
				+ Utilities.getResourceValue(this, R.string.read_only_file_msg_3);

		if (FlipBeatsGlobals.isBlackEditionActive) {
			imgEdit.setImageDrawable(getResources().getDrawable(R.drawable.edit_tag_black));
		}
		else {
			imgEdit.setImageDrawable(getResources().getDrawable(R.drawable.edit_tag));
		}

	}

	private void openGalleryToEdit() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, mSelectImageMessage), TAG_INFO_REQ_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, null data and results for other request codes are ignored.
		if (requestCode == TAG_INFO_REQ_CODE && resultCode == RESULT_OK && null != data) {

			Uri imageUri = data.getData();
			String imgUriSchemeStr = imageUri.getScheme();
			// A content URI is turned into a file path through the MediaStore DATA column, because
			// the tag writer later loads the artwork from a File path.
			if (imgUriSchemeStr != null && imgUriSchemeStr.equals(ContentResolver.SCHEME_CONTENT)) {
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
				if (cursor != null) {
					try {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						// An empty cursor or a missing DATA column leaves the old path and preview
						// in place. The finally block still closes the cursor on this early
						// return.
						if (!cursor.moveToFirst() || columnIndex < 0) {
							return;
						}
						// The path is stored before decoding, so a failed preview decode still
						// leaves the chosen picture set for saving.
						mPicturePath = cursor.getString(columnIndex);
					}
					finally {
						cursor.close();
					}
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(mPicturePath);
						imgAlbumArt.setImageBitmap(bitmap);
						// Clears the placeholder layered with the cover so the picked image shows.
						imgDefaultIcon.setImageBitmap(null);
					}
					catch (OutOfMemoryError e) {
						String message = "-- onActivityResult : " + e.getMessage();
					}
				}
			}
			else if (imgUriSchemeStr != null && imgUriSchemeStr.equals(ContentResolver.SCHEME_FILE)) {
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
					mPicturePath = imageUri.getPath();
					imgAlbumArt.setImageBitmap(bitmap);

					imgDefaultIcon.setImageBitmap(null);
				}
				catch (IOException | OutOfMemoryError e) {
					String message = "-- onActivityResult : " + e.getMessage();
				}
			}
			else {
				// Any other scheme, or a null one, sends an error report and changes nothing.
				FlipBeatsErrorReporter.sendReport(new FlipBeatsException("- Unsupported scheme in image selection.."));
			}
		}
	}

	private void saveTagInfo() {

		// Every field is copied as typed, so a cleared field becomes an empty string rather than
		// null.
		TagInfo tagInfo = new TagInfo();
		tagInfo.setTrackId(mTrackId);
		tagInfo.setTitle(etTrackName.getText().toString());
		tagInfo.setAlbum(etAlbum.getText().toString());
		tagInfo.setArtist(etArtist.getText().toString());
		tagInfo.setAlbumArtist(etAlbumArtist.getText().toString());
		tagInfo.setComposer(etComposer.getText().toString());
		tagInfo.setGenre(etGenre.getText().toString());
		tagInfo.setYear(etYear.getText().toString());
		tagInfo.setComment(etComment.getText().toString());

		TagEditAsyncTask.TagEditAsyncResult result = new TagEditAsyncTask(getApplicationContext(), mAudioFile.getFilePath(), mPicturePath, tagInfo,
				mOrgTagInfo).doInForeground();


		// Both image caches are cleared so screens that show cover art load the rewritten one
		// instead of a cached copy.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();

		// With a null result nothing is shown and the screen stays open. Otherwise the message is
		// always shown, and the screen closes only when getFinish is true.
		if (result != null) {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
			if (result.getFinish()) {
				finish();
			}
		}

	}

	private void setTagInformation(AudioFile audioFile) {

		TagInfoEditorHelper tagInfoEditorHelper = TagInfoEditorHelper.getInstance(this);

		try {
			// The helper throws CannotReadException for any format other than MP3, so such files
			// end in the read-error branch below.
			mOrgTagInfo = tagInfoEditorHelper.getTagInformation(mTrackId, audioFile.getFilePath());

			// Null means the track id is not known to the data manager. The fields are then left
			// empty.
			if (mOrgTagInfo == null) {
				return;
			}

			String title = mOrgTagInfo.getTitle();
			// An empty or missing title falls back to the track's display name.
			if (title != null && title.length() > 0) {
				etTrackName.setText(title);
			}
			else {
				etTrackName.setText(audioFile.getDisplayName());
			}

			etArtist.setText(mOrgTagInfo.getArtist());
			etAlbum.setText(mOrgTagInfo.getAlbum());
			etAlbumArtist.setText(mOrgTagInfo.getAlbumArtist());
			etComposer.setText(mOrgTagInfo.getComposer());
			etGenre.setText(mOrgTagInfo.getGenre());
			etYear.setText(mOrgTagInfo.getYear());
			etComment.setText(mOrgTagInfo.getComment());
			try {
				byte[] byteCoverArt = mOrgTagInfo.getCoverArt();

				Bitmap bitmapCoverArt = null;
				if (byteCoverArt != null) {

					bitmapCoverArt = BitmapFactory.decodeByteArray(byteCoverArt, 0, byteCoverArt.length);
					if (bitmapCoverArt != null) {
						imgAlbumArt.setImageBitmap(bitmapCoverArt);
					}
				}

				// The theme's playlist grid image is used when there are no cover bytes or they
				// cannot be decoded.
				if (bitmapCoverArt == null) {
					int artId = themeManager.getThemeProvider().getPlaylistGrid();
					imgDefaultIcon.setImageResource(artId);
				}
			}
			catch (OutOfMemoryError e) {
				String message = "-- onActivityResult : " + e.getMessage();
			}

		}
		catch (CannotReadException | IOException | ReadOnlyFileException | TagException | OutOfMemoryError e) {
			Toast.makeText(this, Utilities.getResourceValue(this, R.string.tag_editor_read_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		catch (InvalidAudioFrameException e) {
			Toast.makeText(this, Utilities.getResourceValue(this, R.string.tag_editor_invalid_format), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		catch (Exception e) {
			Toast.makeText(this, Utilities.getResourceValue(this, R.string.tag_editor_read_error), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_headder_icon:
				finish();
				break;
			case R.id.common_headder_title:
				finish();
				break;

			case R.id.imgEdit:
				openGalleryToEdit();
				break;

			case R.id.imgAlbumArt:
				openGalleryToEdit();
				break;
			case R.id.tvDetail:
				if (!mIsShowingPopup) {
					mIsShowingPopup = true;
					mPopup = new TagEditorInfoPopup(this);
					// The listener resets the flag however the popup closes, so it can be opened
					// again.
					mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							setIsShowingPopup(TagInfoEditorActivity.this, false);
						}
					});
					mPopup.setMessage(mReadOnlyMessage);
					mPopup.show();
				}
				break;

			case R.id.common_headder_right_button:
				saveTagInfo();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mIsShowingPopup && mPopup != null) {
			mPopup.dismiss();
		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * Static setter used from the anonymous dismiss listener. It returns the value it stored.
	 */
	public static boolean setIsShowingPopup(TagInfoEditorActivity activity, boolean value) {
		activity.mIsShowingPopup = value;
		return value;
	}
}
