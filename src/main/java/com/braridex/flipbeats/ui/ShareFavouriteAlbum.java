/*
 * Fills an HTML template with an album's details and track list, shows it in a WebView, and shares
 * a snapshot of that page with a chosen social provider. onCreate reads the album id, and
 * initializeComponents then runs setUpWebView, whose getHtml call loads the songs from dataManager
 * and fills the placeholders. A click on a provider icon first reads that provider's login flag
 * from SharedPreferences; without it, a dialog offers the social-media screen. With it (and, for
 * Instagram, Pinterest and Tumblr, with the app installed), webToImage writes the page image on
 * the UI thread, and a ShareAlbum task then passes the stored URI to the provider. savePic sets
 * storagePath and storageURI; the task reads storageURI, and deleteImage reads storagePath to
 * remove the file when the screen finishes.
 */
package com.braridex.flipbeats.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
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
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.socialauth.SocialAuthAdapter;
import com.braridex.flipbeats.socialauth.SocialAuthAdapter.Provider;
import com.braridex.flipbeats.socialmedia.SocialMedia;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.pinterest.pinit.PinItButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Each provider icon, the back title and the header button route through the single onClick below.
 */
public class ShareFavouriteAlbum extends FlipViewBaseFragment implements View.OnClickListener {

    public static final String TAG = ShareFavouriteAlbum.class.getSimpleName();

    /* Components */
    private WebView mWebView;
    private LinearLayout llBackTitle;
    private ImageView imgSettings;

    private ImageView imgFacebook;
    private ImageView imgTwitter;
    private ImageView imgGooglePlus;
    private ImageView imgInstagram;
    private ImageView imgTumblr;
    private ImageView imgPinterest;
    private PinItButton btnPinit;
    /**
     * Read from the "albumID" intent extra, which defaults to 1 when absent; getHtml and its
     * helpers narrow it to int for the data manager.
     */
    private long mAlbumId;
    private String mAlbumName;
    private List<AudioFile> mAlbumSongs;
    /**
     * Set in getHtml from the data manager; it bounds the populateTrackList loop and fills the %no
     * placeholder.
     */
    private int trackCount = 0;
    /**
     * Holds the template as filled so far; getHtml returns it even when an exception stops the
     * filling partway.
     */
    private String html = "";
    /**
     * Empty until savePic runs; deleteImage treats empty or null as nothing to remove.
     */
    private String storagePath = "";
    /**
     * Null until a save succeeds and again after a failed save; a null value makes ShareAlbum skip
     * sharing.
     */
    private Uri storageURI;
    /**
     * Null whenever no dialog is showing, because hideProgressDialog clears it after dismissing.
     */
    private ProgressDialog progressDialog;
    private SocialMediaHelper mSocialMediaHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(ThemeUtils.getTheme(this.getApplicationContext()));
        setContentView(R.layout.fav_album_share);
        Intent mAlbumIntent = getIntent();
        mAlbumId = mAlbumIntent.getLongExtra("albumID", 1);
        // themeManager has to be set before initializeComponents, because getHtml uses it for
        // %content_color and for the default album image.
        themeManager = ThemeManager.getInstance(this, ThemeUtils.getTheme(this));
        initializeComponents();
        onClickListener();
        // This button is the same view as imgSettings; it is shown only when a player instance
        // exists, and onClick sends its id to openSettings.
        if(PlayerService.sMediaPlayer != null){
            ImageView albumListingImgPlayBar = (ImageView) findViewById(R.id.common_headder_right_button);
            albumListingImgPlayBar.setVisibility(View.VISIBLE);
            albumListingImgPlayBar.setImageResource(R.drawable.now_playing);
            albumListingImgPlayBar.setOnClickListener(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, so flags saved on the social-media screen show up on return; it
        // only switches icons to their connected drawable and never switches them back.
        setUpSocialMediaButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs when the screen is left for good as well as on destroy; while another app's share
        // screen is in front, the file stays for it to read.
        if (isFinishing()) {
            deleteImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A second deletion attempt after onPause may already have removed the file; File.delete
        // then just returns false.
        deleteImage();
    }

    /**
     * Delete Screenshot
     */
    private void deleteImage() {
        // An empty path means no snapshot has been written during this screen's life.
        if (storagePath != null && !storagePath.equals("")) {
            File fdelete = new File(storagePath);
            fdelete.delete();
        }
    }

    @Override
    public void initLoadingListener() {
        // empty implementation
    }

    @Override
    public void initDisplayOptions() {
        // empty implementation
    }

    /**
     * Initiate Views
     */
    private void initializeComponents() {
        mWebView = (WebView) findViewById(R.id.report_view_webView);
        llBackTitle = (LinearLayout) findViewById(R.id.back_title);
        imgSettings = (ImageView) findViewById(R.id.common_headder_right_button);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        imgGooglePlus = (ImageView) findViewById(R.id.imgGooglePlus);
        imgInstagram = (ImageView) findViewById(R.id.imgInstagram);
        imgPinterest = (ImageView) findViewById(R.id.imgPinterest);
        imgTumblr = (ImageView) findViewById(R.id.imgTumblr);
        btnPinit = (PinItButton) findViewById(R.id.pin_bt);
        TextView txtTapShareAccounts = (TextView) findViewById(R.id.txtTapShareAccounts);
        txtTapShareAccounts.setTypeface(CommonUtils.getTfRobotoLightFont());
        mSocialMediaHelper = new SocialMediaHelper(this);
        setUpWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Scripts and plugins are enabled for the page loaded from the template.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // A zero ARGB value makes the WebView background transparent, so the page draws over the
        // themed layout.
        mWebView.setBackgroundColor(0x00000000);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.clearCache(true);
        // The asset base URL lets relative paths such as images/5 Stars for songs.png resolve
        // inside the app's assets; getHtml runs here, so all album data is loaded at this point.
        mWebView.loadDataWithBaseURL("file:///android_asset/", getHtml(mAlbumId), "text/html", "UTF-8", "about:blank");
    }

    private void setUpSocialMediaButton(){
        // Each provider's flag key is its Provider.toString(), the same key that onClick checks.
        checkSocialMediaButtons(SocialAuthAdapter.Provider.FACEBOOK, imgFacebook, R.drawable.appspace_fb);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.TWITTER, imgTwitter, R.drawable.appspace__tw);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.GOOGLEPLUS, imgGooglePlus, R.drawable.appspace_hangout);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.INSTAGRAM, imgInstagram, R.drawable.appspace_instagram);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.PINTEREST, imgPinterest, R.drawable.appspace_pinterest);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.TUMBLR, imgTumblr, R.drawable.appspace_tumblr);
    }

    private void checkSocialMediaButtons(Provider provider, ImageView imgSrc, int drawable) {
        if (checkOAuthLogin(provider.toString())) {
            imgSrc.setImageDrawable(getResources().getDrawable(drawable));
        }
    }

    /**
     * Check whether the selected social media account is authorized or not.
     *
     * @param provider SocialAuth Provider
     */
    private boolean checkOAuthLogin(String provider) {
        // A missing key reads as false, so a provider never logged in counts as not authorized.
        SharedPreferences socialPref = getSharedPreferences(
                "SocialAccountPref", Context.MODE_PRIVATE);
        return socialPref.getBoolean(provider, false);
    }

    private void onClickListener() {
        llBackTitle.setOnClickListener(this);
        imgSettings.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgGooglePlus.setOnClickListener(this);
        imgInstagram.setOnClickListener(this);
        imgPinterest.setOnClickListener(this);
        imgTumblr.setOnClickListener(this);
        // The Pin It button takes its listener from the application object rather than from this
        // activity.
        btnPinit.setListener(RootApplication.pinterestListener);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title:
                this.finish();
                break;
            case R.id.common_headder_right_button:
                openSettings();
                break;
            case R.id.imgFacebook:
                // webToImage runs synchronously before the task starts, so storageURI is already
                // set when doInBackground reads it.
                if (checkOAuthLogin(SocialAuthAdapter.Provider.FACEBOOK.toString())) {
                    webToImage();
                    new ShareAlbum(SocialAuthAdapter.Provider.FACEBOOK).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    dialogToSocialMedia(R.string.facebook_configuration_message);
                }
                break;
            case R.id.imgTwitter:
                if (checkOAuthLogin(SocialAuthAdapter.Provider.TWITTER.toString())) {
                    webToImage();
                    new ShareAlbum(SocialAuthAdapter.Provider.TWITTER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    dialogToSocialMedia(R.string.twitter_configuration_message);
                }
                break;
            case R.id.imgGooglePlus:
                if (checkOAuthLogin(SocialAuthAdapter.Provider.GOOGLEPLUS.toString())) {
                    webToImage();
                    new ShareAlbum(SocialAuthAdapter.Provider.GOOGLEPLUS).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    dialogToSocialMedia(R.string.gplus_configuration_message);
                }
                break;
            case R.id.imgInstagram:
                if (checkOAuthLogin(SocialAuthAdapter.Provider.INSTAGRAM.toString())) {
                    // An installed-app check is done for Instagram, Pinterest and Tumblr only;
                    // Facebook, Twitter and Google Plus skip it.
                    boolean ok = applicationInstalledOrNot("com.instagram.android");
                    if (ok) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.INSTAGRAM).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Instagram Application is not installed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialogToSocialMedia(R.string.instagram_configuration_message);
                }
                break;
            case R.id.imgPinterest:
                if (checkOAuthLogin(SocialAuthAdapter.Provider.PINTEREST.toString())) {
                    boolean ok = applicationInstalledOrNot("com.pinterest");
                    if (ok) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.PINTEREST).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Pinterest Application is not installed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialogToSocialMedia(R.string.pinterest_configuration_message);
                }
                break;
            case R.id.imgTumblr:
                if (checkOAuthLogin(SocialAuthAdapter.Provider.TUMBLR.toString())) {
                    boolean ok = applicationInstalledOrNot("com.tumblr");
                    if (ok) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.TUMBLR).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Tumblr Application is not installed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialogToSocialMedia(R.string.tumblr_configuration_message);
                }
                break;
        }
    }

    private String getDataValue(String data) {
        // For example, a null or empty composer becomes "Unknown" in the rendered page.
        if (data == null || data.length() <= 0) {
            return "Unknown";
        }
        return data;
    }

    /**
     * Every replace scans the whole string, including text inserted by earlier steps, so the order
     * of these calls decides the output when a value contains placeholder text.
     */
    private String getHtml(long mAlbumId) {
        try {
            AssetManager assetManager = RootApplication.getAppContext().getAssets();
            InputStream inputStream = assetManager.open("favourite_album.html");
            // available() is taken as the full asset size, and a single read is expected to fill
            // the buffer.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            mAlbumSongs = dataManager.getSongsByAlbumId((int) mAlbumId, false);
            trackCount = dataManager.trackCountUnderAlbum((int) mAlbumId);
            // The bytes are decoded with the platform default charset.
            html = new String(buffer);
            html = html.replace("%favourite_album", getResources().getString(R.string.favourite_album));
            // The album name and the composer, year and genre fields come from the first song; an
            // empty list throws here, the catch reports it, and the returned page has only
            // %favourite_album filled.
            mAlbumName = mAlbumSongs.get(0).getAlbum();
            html = html.replace("%lbl_album", getResources().getString(R.string.lbl_album));
            html = html.replace("%lbl_composer", getResources().getString(R.string.lbl_composer));
            html = html.replace("%lbl_genre", getResources().getString(R.string.lbl_genre));
            html = html.replace("%lbl_tracks", getResources().getString(R.string.tracks));
            html = html.replace("%lbl_year", getResources().getString(R.string.year));
            html = html.replace("%tracks", getResources().getString(R.string.tracks));
            // Data values are HTML-encoded so characters such as < or & in a name show as text
            // instead of markup.
            html = html.replace("%title", TextUtils.htmlEncode(getDataValue(mAlbumName)));
            html = html.replace("%composer", TextUtils.htmlEncode(getDataValue(mAlbumSongs.get(0).getComposer())));
            html = html.replace("%year", TextUtils.htmlEncode(getDataValue(mAlbumSongs.get(0).getYear())));
            html = html.replace("%genre", TextUtils.htmlEncode(getDataValue(mAlbumSongs.get(0).getGenre())));
            // The track list and album art are inserted without encoding because they are already
            // markup or a URI.
            html = html.replace("%track_list", populateTrackList());
            html = html.replace("%album_art", getAlbumArt());
            html = html.replace("%content_color", themeManager.getThemeProvider().getColorCode());
            // For a count of 12 the template receives the text "12".
            html = html.replace("%no", String.valueOf(trackCount));
        } catch (Exception e) {
            // Any failure is reported and execution falls through to return whatever html holds.
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
        return html;
    }

    private String populateTrackList() {
        int i = 0;
        String trackList = "";
        // Markup for one track row; %track_num, %track_name and %artist are replaced per song.
        String track = "<div class='track_num'>%track_num</div> <div class='song_5_star'><img src='images/5 Stars for songs.png' height='32' /></div><div class='track_name'>%track_name</div> <div class='artist'>%artist</div> <hr class='rule'>";
        // The loop indexes mAlbumSongs up to trackCount, so the list must hold at least trackCount
        // songs or get throws.
        while (i < trackCount) {
            // Locale.US with %02d gives ASCII, zero-padded numbers: index 0 becomes "01", index 9
            // becomes "10".
            trackList = trackList + track.replace("%track_num", String.format(Locale.US, "%02d", i + 1)).replace("%track_name", TextUtils.htmlEncode(mAlbumSongs.get(i).getDisplayName())).replace("%artist", TextUtils.htmlEncode(mAlbumSongs.get(i).getArtist()));
            i++;
        }
        return trackList;
    }

    /**
     * Returns the first song's album-art URI string when the file it maps to exists, otherwise a
     * base64 data URI of the theme's default image.
     */
    private String getAlbumArt() {
        String artUri = "";
        ContentResolver res = this.getContentResolver();
        String[] projectionred = new String[]{MediaStore.Images.Media.DATA};
        Uri uri = Uri.parse(mAlbumSongs.get(0).getAlbumArtUri());
        Cursor cursor = res.query(uri, projectionred, null, null, null);
        if (cursor != null) {
            // The result of moveToFirst is not checked; on an empty cursor getString throws and
            // the catch falls back to the default image.
            cursor.moveToFirst();
            try {
                String filePath = cursor.getString(0);
                // A null path makes the File constructor throw, which also lands in the
                // default-image fallback.
                boolean fileExists = new File(filePath).exists();
                if (fileExists) {
                    artUri = String.valueOf(mAlbumSongs.get(0).getAlbumArtUri());
                } else {
                    artUri = showDefaultImage();
                }
            } catch (Exception e) {
                artUri = showDefaultImage();
            } finally {
                cursor.close();
            }
        } else {
            artUri = showDefaultImage();
        }
        return artUri;
    }

    /**
     * Decodes the theme's album-grid drawable, compresses it as JPEG at quality 100 and returns it
     * as an inline data URI, so the page needs no file for it.
     */
    private String showDefaultImage() {
        int defAlbumDrawableID = themeManager.getThemeProvider().getAlbumsGrid();
        Bitmap btm = BitmapFactory.decodeResource(getResources(), defAlbumDrawableID);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        btm.compress(Bitmap.CompressFormat.JPEG, 100, content);
        String alertScreenImage = "data:image/jpg;base64," + Base64.encodeToString(content.toByteArray(), Base64.DEFAULT);
        return alertScreenImage;
    }

    /**
     * The bitmap takes the picture's intrinsic size, so it holds the whole recorded page and not
     * only the visible part; a zero width or height makes createBitmap throw.
     */
    public static Bitmap pictureDrawable2Bitmap(Picture picture) {
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        int width = pictureDrawable.getIntrinsicWidth();
        int height = pictureDrawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    /**
     * Web View to Image
     */
    private void webToImage() {
        // capturePicture records the page as currently laid out, so the snapshot reflects what the
        // WebView has rendered by the time of the click.
        Picture snapShot = mWebView.capturePicture();
        Bitmap bitmap = pictureDrawable2Bitmap(snapShot);
        savePic(bitmap);
    }

    private void savePic(Bitmap bm) {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        // The same file name in the external storage root is reused, so each share overwrites the
        // previous snapshot.
        File image = new File(sdCardDirectory, "pippo.jpg");
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(image);
            // Android ignores the quality argument for lossless PNG output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            // The path is still recorded after a failure so deleteImage can remove a partly
            // written file, while the null URI stops ShareAlbum from sharing it.
            storagePath = image.getAbsolutePath();
            storageURI = null;
            return;
        }
        storagePath = image.getAbsolutePath();
        storageURI = Uri.fromFile(image);
    }

    /**
     * Show a pop-up dialog to redirect user to the settings page
     */
    private void dialogToSocialMedia(int message) {
        String title = Utilities.getResourceValue(this, R.string.social_media);
        String msg = Utilities.getResourceValue(this, message);
        String acceptButtonText = Utilities.getResourceValue(this, R.string.ok);
        // The null final argument leaves the dialog with only the accept button text set.
        ParseMaterialDialog dialog = new ParseMaterialDialog(this, title, msg, acceptButtonText, null);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting opens the social-media screen, where the provider flags can be set.
                openSocialMedia();
            }
        });
        dialog.show();
    }

    private void openSettings() {
        Intent intent = new Intent(ShareFavouriteAlbum.this, SettingsActivity.class);
        // The flag is cleared before leaving, as openSocialMedia also does.
        CommonUtils.userLeave = false;
        startActivity(intent);
        // Finishing makes onPause and onDestroy delete any snapshot, and returning from settings
        // does not come back to this screen.
        finish();
    }

    /**
     * @see com.braridex.flipbeats.socialmedia.SocialMedia
     */
    private void openSocialMedia() {
        Intent mDialogIntent = new Intent(ShareFavouriteAlbum.this, SocialMedia.class);
        // FLAG_ACTIVITY_NEW_TASK starts the social-media screen as a new task.
        mDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.userLeave = false;
        startActivity(mDialogIntent);
    }

    /**
     * Shares the album screenshot with the given SocialAuth provider.
     */
    private class ShareAlbum extends AsyncTask<Void, Void, Uri> {

        /**
         * Chooses which branch onPostExecute runs.
         */
        private Provider provider;

        public ShareAlbum(Provider provider) {
            this.provider = provider;
        }

        /**
         * No work is done off the UI thread beyond reading the field; the image was written before
         * execute.
         */
        protected Uri doInBackground(Void... params) {
            return getStorageURI();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The message only takes effect when the dialog is newly created, which is always the
            // case after a hide because the field is cleared.
            showProgressDialog("Retrieving Data...");
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // A null URI, left by a failed save, skips all sharing and only hides the dialog.
            if (uri != null) {
                switch (provider) {
                    case FACEBOOK:
                        // Facebook and Twitter go through the adapter's authorize call with the
                        // "SharingFavAlbum" tag and the URI string; the other providers use the
                        // helper.
                        RootApplication.socialAuthAdapter.authorize(ShareFavouriteAlbum.this, Provider.FACEBOOK, "SharingFavAlbum", uri.toString(), 1);
                        break;
                    case TWITTER:
                        RootApplication.socialAuthAdapter.authorize(ShareFavouriteAlbum.this, Provider.TWITTER, "SharingFavAlbum", uri.toString(), 1);
                        break;
                    case GOOGLEPLUS:
                        mSocialMediaHelper.shareOnGooglePlus(uri, getAlbumName());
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
                }
            }
            // This final hide covers the null-URI case and the Facebook and Twitter branches;
            // after a branch already hid the dialog, the field is null and this call does nothing.
            hideProgressDialog();
            super.onPostExecute(uri);
        }
    }

    private void showProgressDialog(String message) {
        // An existing dialog is reused as is, keeping its original message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the field lets showProgressDialog build a fresh dialog next time.
        progressDialog = null;
    }

    private boolean applicationInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // Only the lookup's success matters; NameNotFoundException means the package is not
            // installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Uri getStorageURI() {
        // Read by ShareAlbum.doInBackground and null when no snapshot has been saved.
        return storageURI;
    }

    private String getAlbumName() {
        // Set in getHtml from the first song and used as the text shared to Google Plus.
        return mAlbumName;
    }

}
