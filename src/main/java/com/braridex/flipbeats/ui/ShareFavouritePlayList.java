/*
 * Builds an image of a favourite playlist and hands it to a social network. On creation, the
 * playlist id from the launching intent selects a playlist whose songs fill placeholders in a
 * bundled HTML template, which the WebView then renders. Tapping a network icon first checks a
 * stored per-provider login flag, and for Instagram, Pinterest and Tumblr also that the app is
 * installed. It then captures the WebView into a bitmap file on external storage, and only after
 * that starts ShareAlbum, which passes the file's Uri to that provider's share path. The
 * storagePath and storageUri fields carry the capture between these steps and to the cleanup in
 * onPause and onDestroy.
 */
package com.braridex.flipbeats.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.helper.SocialMediaHelper;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.socialauth.SocialAuthAdapter;
import com.braridex.flipbeats.socialmedia.SocialMedia;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.pinterest.pinit.PinItButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so every tappable view except the Pinterest pin button
 * is routed through the one onClick switch on view id.
 */
public class ShareFavouritePlayList extends FlipViewBaseFragment implements View.OnClickListener {

    public static final String TAG = ShareFavouritePlayList.class.getSimpleName();
    private WebView mWebView;
    /**
     * Songs of the loaded playlist, set only in getHtml; the template, track list and album-art
     * code all read it, and they take album-level data from element 0.
     */
    private List<AudioFile> mAlbumSongs;
    private int mPlaylistId;
    private LinearLayout llBackTitle;
    private ImageView imgSettings;
    /**
     * Filled template; getHtml builds it in place and also returns it.
     */
    private String htmlContent = "";
    /**
     * Path of the last captured image. It is empty until savePic first succeeds, so deleteImage
     * touches no file before then.
     */
    private String storagePath = "";
    private SocialMediaHelper mSocialMediaHelper;
    private ImageView imgFacebook, imgTwitter, imgGooglePlus, imgInstagram, imgPinterest, imgTumblr;
    private PinItButton btnPinit;
    /**
     * Uri of the last captured image, which ShareAlbum reads; it is null after a failed save.
     */
    private Uri storageUri;
    /**
     * The one progress dialog, null whenever none is showing because hideProgressDialog clears it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        setContentView(R.layout.fav_playlist_share);
        // Defaults to playlist id 1 when the intent has no playlistID extra. It must be read
        // before initializeComponents, whose setUpWebView builds the HTML from it.
        mPlaylistId = getIntent().getIntExtra("playlistID", 1);
        initializeComponents();
        // Listeners are attached after initializeComponents because the views they go on are
        // looked up there.
        onClickListener();

        // now playing button shown while the media player exists
        if (PlayerService.sMediaPlayer != null) {
            // This is the same header view held in imgSettings, so a tap on it reaches onClick's
            // common_headder_right_button case, which opens settings; only its image and
            // visibility change here.
            ImageView imgNowPlaying = (ImageView) findViewById(R.id.common_headder_right_button);
            imgNowPlaying.setVisibility(View.VISIBLE);
            imgNowPlaying.setImageResource(R.drawable.now_playing);
            imgNowPlaying.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The captured image is deleted when the screen is left or destroyed; each share takes a
        // new capture.
        deleteImage();
    }

    @Override
	public void onPause() {
		super.onPause();
		// Kept while another app's share screen is in front, for it to read.
		if (isFinishing()) {
			deleteImage();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the icons follow login flags that changed while this screen was
        // hidden.
        setUpSocialMediaButton();
    }

    /**
     * Hands the already captured image to one provider. The capture is made on the main thread in
     * webToImage before the task starts, so the background step only returns storageUri, and the
     * progress dialog spans the handoff.
     */
    private class ShareAlbum extends AsyncTask<Void, Void, Uri> {

        private final SocialAuthAdapter.Provider provider;

        public ShareAlbum(SocialAuthAdapter.Provider provider) {
            this.provider = provider;
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            return storageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showProgressDialog applies the message only when it creates a dialog, which is the
            // case here after any earlier hideProgressDialog.
            showProgressDialog("Retrieving Data...");
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // A null uri means savePic failed, so no provider is called and only the dialog is
            // dismissed.
            if (uri != null) {
                switch (provider) {
                    case FACEBOOK:
                        // Facebook and Twitter go through the shared social auth adapter with the
                        // image Uri as a string; the other four providers go to SocialMediaHelper
                        // directly.
                        RootApplication.socialAuthAdapter.authorize(ShareFavouritePlayList.this, SocialAuthAdapter.Provider.FACEBOOK,
                            "SharingFavAlbum", uri.toString(), 1);
                        break;
                    case TWITTER:
                        RootApplication.socialAuthAdapter.authorize(ShareFavouritePlayList.this, SocialAuthAdapter.Provider.TWITTER,
                            "SharingFavAlbum", uri.toString(), 1);
                        break;
                    case GOOGLEPLUS:
                        mSocialMediaHelper.shareOnGooglePlus(uri, "");
                        hideProgressDialog();
                        break;
                    case INSTAGRAM:
                        mSocialMediaHelper.shareOnInstagram(uri);
                        hideProgressDialog();
                        break;
                    case PINTEREST:
                        mSocialMediaHelper.shareOnPinterest(btnPinit, uri);
                        hideProgressDialog();
                        break;
                    case TUMBLR:
                        mSocialMediaHelper.shareOnTumblr(uri);
                        hideProgressDialog();
                        break;

                    default:
                        break;
                }
            }
            // Runs for every outcome, so the dialog is dismissed right after the Facebook and
            // Twitter authorize calls too. In the other cases the field is already null and this
            // call does nothing.
            hideProgressDialog();
            super.onPostExecute(uri);
        }
    }

    /**
     * UI initializing components
     */
    private void initializeComponents() {

        mWebView = (WebView) findViewById(R.id.report_view_webView);

        llBackTitle = (LinearLayout) findViewById(R.id.back_title);

        // Same view id that onCreate may turn into the now-playing button.
        imgSettings = (ImageView) findViewById(R.id.common_headder_right_button);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        imgGooglePlus = (ImageView) findViewById(R.id.imgGooglePlus);
        imgInstagram = (ImageView) findViewById(R.id.imgInstagram);
        imgPinterest = (ImageView) findViewById(R.id.imgPinterest);
        imgTumblr = (ImageView) findViewById(R.id.imgTumblr);
        btnPinit = (PinItButton) findViewById(R.id.pin_bt);

        TextView textView = (TextView) findViewById(R.id.txtTapShareAccounts);
        textView.setTypeface(CommonUtils.getTfRobotoLightFont());

        mSocialMediaHelper = new SocialMediaHelper(this);
        // Called last so that all views above exist; it fills the template through getHtml and
        // loads it.
        setUpWebView();
    }

    /**
     * OnClickListener for selectable view components
     */
    private void onClickListener() {
        llBackTitle.setOnClickListener(this);
        imgSettings.setOnClickListener(this);

        imgFacebook.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgGooglePlus.setOnClickListener(this);
        imgInstagram.setOnClickListener(this);
        imgPinterest.setOnClickListener(this);
        imgTumblr.setOnClickListener(this);

        // The Pinterest pin button reports to the listener held on RootApplication, not to this
        // screen's onClick.
        btnPinit.setListener(RootApplication.pinterestListener);
    }

    /**
     * Show loading progress animation
     *
     * @param message progress message string
     */
    private void showProgressDialog(String message) {
        // Reuses an existing dialog, so a second call while one is showing keeps the first
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * hide (dismiss) progress dialog if it's shown
     */
    private void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Cleared even when no dialog existed, so the next show always builds a new dialog with
        // its own message.
        progressDialog = null;
    }

    /**
     * open socialMedia
     */
    private void openSocialMedia() {
        Intent intent = new Intent(ShareFavouritePlayList.this, SocialMedia.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CommonUtils.userLeave is cleared before each in-app navigation from this screen, as
        // openSettings also does.
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    /**
     * check if particular application is installed or not.
     *
     * @param uri package name
     * @return boolean -true if installed, otherwise false
     */
    private boolean applicationInstalledOrNot(String uri) {
        PackageManager pm = this.getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the only path that returns false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Dialogbox for display social media
     */
    private void dialogToSocialMedia(int stringId) {
        final String title = Utilities.getResourceValue(this, R.string.social_media);
        String message = Utilities.getResourceValue(this, stringId);
        final String okString = Utilities.getResourceValue(this, R.string.ok);

        // Shows the provider-specific message given by stringId. The accept button opens the
        // SocialMedia screen.
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(this, title, message, okString, null);
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSocialMedia();
            }
        });
        materialDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.common_headder_right_button:
                openSettings();
                break;

            // go back button method.
            case R.id.back_title:
                finish();// get rid of current activity
                break;

            case R.id.imgFacebook:
                // Each provider case keeps the same order: the stored login flag first, then the
                // installed-app check for Instagram, Pinterest and Tumblr, then webToImage, and
                // only then ShareAlbum, which reads the Uri that webToImage just stored.
                if (!checkOAuthLogin(SocialAuthAdapter.Provider.FACEBOOK.toString())) {
                    dialogToSocialMedia(R.string.facebook_configuration_message);
                } else {
                    webToImage();
                    new ShareAlbum(SocialAuthAdapter.Provider.FACEBOOK).executeOnExecutor(AsyncTask
                            .THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.imgTwitter:
                if (!checkOAuthLogin(SocialAuthAdapter.Provider.TWITTER.toString())) {
                    dialogToSocialMedia(R.string.twitter_configuration_message);
                } else {
                    webToImage();
                    new ShareAlbum(SocialAuthAdapter.Provider.TWITTER).executeOnExecutor(AsyncTask
                            .THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.imgGooglePlus:
                if (!checkOAuthLogin(SocialAuthAdapter.Provider.GOOGLEPLUS.toString())) {
                    dialogToSocialMedia(R.string.gplus_configuration_message);
                } else {
                    webToImage();
                    new ShareAlbum(SocialAuthAdapter.Provider.GOOGLEPLUS).executeOnExecutor(AsyncTask
                            .THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.imgInstagram:
                if (!checkOAuthLogin(SocialAuthAdapter.Provider.INSTAGRAM.toString())) {
                    dialogToSocialMedia(R.string.instagram_configuration_message);
                } else {
                    // Checks the package name only. A missing app gets a toast, and no capture is
                    // made.
                    if (applicationInstalledOrNot("com.instagram.android")) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.INSTAGRAM).executeOnExecutor(AsyncTask
                                .THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Instagram Application is not installed",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgPinterest:
                if (!checkOAuthLogin(SocialAuthAdapter.Provider.PINTEREST.toString())) {
                    dialogToSocialMedia(R.string.pinterest_configuration_message);
                } else {
                    if (applicationInstalledOrNot("com.pinterest")) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.PINTEREST).executeOnExecutor(AsyncTask
                                .THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Pinterest Application is not installed",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgTumblr:
                if (!checkOAuthLogin(SocialAuthAdapter.Provider.TUMBLR.toString())) {
                    dialogToSocialMedia(R.string.tumblr_configuration_message);
                } else {
                    if (applicationInstalledOrNot("com.tumblr")) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.TUMBLR).executeOnExecutor(AsyncTask
                                .THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Tumblr Application is not installed",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Inject data into html
     *
     * @param albumId album id
     * @return string html template with songs data
     */
    private String getHtml(int albumId) {

        try {
            // The whole asset is read in one call sized by available() and later decoded with the
            // platform default charset.
            InputStream is = RootApplication.getAppContext().getAssets().open("favourite_song.html");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // A zero or negative id, or an id with no playlist, leaves mAlbumSongs as it was.
            if (albumId > 0) {
                Playlist album = dataManager.getPlayList(albumId);
                if (album != null) {
                    mAlbumSongs = album.getSongs();
                }
            }
            htmlContent = new String(buffer);

            // Labels come from string resources; the genre label gets a trailing colon and space,
            // so for example Genre becomes "Genre: ".
            htmlContent = htmlContent.replace("%favourite_album", getResources().getString(R.string.favourite_play_list));
            htmlContent = htmlContent.replace("%lbl_genre", getResources().getString(R.string.genre) + ": ");
            htmlContent = htmlContent.replace("%tracks", getResources().getString(R.string.tracks));

            // The album, composer and genre shown for the whole playlist all come from its first
            // song, and each is HTML-escaped before it is inserted.
            htmlContent = htmlContent.replace("%title", TextUtils.htmlEncode(mAlbumSongs.get(0).getAlbum()));

            htmlContent = htmlContent.replace("%composer", TextUtils.htmlEncode(mAlbumSongs.get(0).getComposer()));
            htmlContent = htmlContent.replace("%genre", TextUtils.htmlEncode(mAlbumSongs.get(0).getGenre()));

            // %no is always filled with 0.
            htmlContent = htmlContent.replace("%no", String.valueOf(0));
            // The theme's colour code is inserted as it is, without escaping.
            htmlContent = htmlContent.replace("%content_color", themeManager.getThemeProvider().getColorCode());

            // The track list goes in last, so the song names and artists in it are never scanned
            // for other placeholders; a song named %genre stays literal.
            htmlContent = htmlContent.replace("%track_list", populateTrackList());

        } catch (Exception e) {
            // Any failure, from the asset read or from the song list, is reported, and the method
            // returns htmlContent as far as it was filled, which is empty on a first call whose
            // asset read failed.
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
        return htmlContent;
    }

    /**
     * Resolves the first song's album-art Uri to a file path through the media content provider.
     * If the query returns a cursor and that file exists, the original Uri string is returned.
     * Otherwise, including when the query returns no cursor, the path of the bundled default cover
     * drawable is returned.
     */
    private String getAlbumArt() {
        ContentResolver cr = getContentResolver();

        String[] projection;
        projection = new String[]{MediaStore.Images.ImageColumns.DATA};

        Cursor musiccursor = cr.query(Uri.parse(mAlbumSongs.get(0).getAlbumArtUri()), projection, null, null,
                null);
        String albumArt = null;
        if (musiccursor != null) {
            musiccursor.moveToFirst();
            albumArt = musiccursor.getString(0);
            musiccursor.close();
            // check file is exist or not
            File file = new File(albumArt);
            boolean isHavingAlbumArt = file.exists();

            if (isHavingAlbumArt) {
                albumArt = String.valueOf(mAlbumSongs.get(0).getAlbumArtUri());
                return albumArt;
            } else {
                albumArt = "file:///android_res/drawable-xhdpi/cover_default_album.png";
                return albumArt;
            }
        } else
            albumArt = "file:///android_res/drawable-xhdpi/cover_default_album.png";

        return albumArt;
    }

    /**
     * in here goes track list of single album
     *
     * @return html with tracks content
     */
    private String populateTrackList() {

        String temp = "<div class='track_num'>%track_num</div> <div class='song_5_star'><img src='images/5 Stars for " +
                "songs.png' " +
                "height='32' /></div>" +
                "<div class='track_name'>%track_name</div> <div class='artist'>%artist</div> <hr class='rule'>";

        String track = "";

        for (int i = 0; i < mAlbumSongs.size(); i++) {
            // Numbers are 1-based and zero-padded to two digits with a fixed US locale: the 1st
            // song shows 01, the 10th shows 10 and the 100th shows 100. Rows are appended in list
            // order.
            track = track + temp.replace("%track_num", String.format(Locale.US, "%02d", (i + 1)))
                    .replace("%track_name", TextUtils.htmlEncode(mAlbumSongs.get(i).getDisplayName())).replace("%artist",
                            TextUtils.htmlEncode(mAlbumSongs.get(i).getArtist()));
        }

        return track;
    }

    private void openSettings() {
        Intent intent = new Intent(ShareFavouritePlayList.this, SettingsActivity.class);
        CommonUtils.userLeave = false;
        startActivity(intent);
        // Closes this screen after starting settings, so going back from settings does not return
        // here.
        finish();
    }

    private void webToImage() {
        // capturePicture records the rendered page content, and the resulting bitmap is written to
        // storage before the share task reads its Uri.
        Bitmap bitmap = pictureDrawable2Bitmap(mWebView.capturePicture());
        savePic(bitmap);
    }

    public static Bitmap pictureDrawable2Bitmap(Picture picture) {
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        // The bitmap is sized to the picture's own width and height in ARGB_8888. createBitmap
        // throws IllegalArgumentException when either is zero.
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    private void savePic(Bitmap bitmap) {

        OutputStream fOut = null;
        // Every capture overwrites the same file in the external storage root, so at most one
        // image exists at a time.
        File directory = Environment.getExternalStorageDirectory();
        File file = new File(directory, "pippo.jpg");
        try {
            fOut = new FileOutputStream(file);
            // Written as PNG. PNG is lossless, so the quality argument 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            // On any failure the partly written file is removed.
            file.delete();
            storageUri = null;
            return;
        }
        // These are set only when writing succeeded; a failed write clears storageUri so
        // onPostExecute skips the provider switch.
        storagePath = file.getAbsolutePath();
        storageUri = Uri.fromFile(file);
    }

    private void deleteImage() {
        // The null and empty checks skip deletion before the first successful capture. storagePath
        // is not cleared afterwards, so a later call just finds no file to delete.
        if (storagePath != null && !storagePath.equals("")) {
            File file = new File(storagePath);
            file.delete();
        }
    }

    private boolean checkOAuthLogin(String providerName) {
        // Login flags live in the private SocialAccountPref preferences, one boolean per provider
        // name as given by the enum's toString. A missing key counts as not logged in.
        SharedPreferences sp = getSharedPreferences(SOCIAL_ACCOUNT_PREF, MODE_PRIVATE);
        return sp.getBoolean(providerName, false);
    }

    private void setUpSocialMediaButton() {
        checkSocialMediaButtons(SocialAuthAdapter.Provider.FACEBOOK, imgFacebook, R.drawable.appspace_fb);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.TWITTER, imgTwitter, R.drawable.appspace__tw);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.GOOGLEPLUS, imgGooglePlus, R.drawable.appspace_hangout);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.INSTAGRAM, imgInstagram, R.drawable.appspace_instagram);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.PINTEREST, imgPinterest, R.drawable.appspace_pinterest);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.TUMBLR, imgTumblr, R.drawable.appspace_tumblr);
    }

    private void checkSocialMediaButtons(SocialAuthAdapter.Provider provider, ImageView imageView, int resourceId) {
        // Only swaps in the logged-in icon; a provider whose flag is false keeps whatever drawable
        // the view already has.
        if (checkOAuthLogin(provider.toString()))
            imageView.setImageDrawable(getResources().getDrawable(resourceId));
    }

    private static final String SOCIAL_ACCOUNT_PREF = "SocialAccountPref";

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        // A wide viewport with overview mode scales the page to the view width, and zoom is turned
        // off entirely.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        // JavaScript is enabled, which the SuppressLint on this method acknowledges.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.clearCache(true);
        // The base URL lets relative paths in the template, such as the star image in each track
        // row, load from the app's assets. getHtml builds the HTML on the main thread before the
        // load starts.
        mWebView.loadDataWithBaseURL("file:///android_asset/", getHtml(mPlaylistId), "text/html", "UTF-8",
                "about:blank");
    }

    /**
     * Both hooks from the base class are left empty; all content on this screen comes from
     * setUpWebView.
     */
    @Override
    public void initLoadingListener() {

    }

    @Override
    public void initDisplayOptions() {

    }
}
