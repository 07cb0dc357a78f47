/*
 * Builds an HTML list of the user's favourite songs from an asset template, shows it in a WebView,
 * and shares a snapshot image of that page to a chosen social network. onCreate binds the views,
 * fills and loads the template, and wires the click handlers. onResume swaps each network icon
 * when a stored login flag is set. A share tap checks that flag, and for three networks also that
 * the app is installed. It then captures the WebView into a file and runs ShareAlbum, which hands
 * the file URI to the adapter or helper. storageUri and storagePath carry the file from capture to
 * task and deletion.
 */
package com.braridex.flipbeats.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.List;
import java.util.Locale;

public class ShareFavouriteSongs extends FlipViewBaseFragment implements View.OnClickListener {

    /**
     * Filled from dataManager inside getHtml and read only by populateTrackList, so it stays null
     * until getHtml has run.
     */
    public List<AudioFile> mAlbumSongs;
    /**
     * Holds the template as each placeholder is replaced. If reading fails before any assignment,
     * getHtml returns this initial value.
     */
    public String str = "";
    public WebView mWebView;
    public LinearLayout llBackTitle;
    public ImageView imgFacebook, imgTwitter, imgGooglePlus, imgInstagram, imgPinterest, imgTumblr, imgSettings;
    /**
     * Set by savePic on a successful write and null after a failed one. ShareAlbum.doInBackground
     * simply returns it, so it must be set before the task starts.
     */
    public Uri storageUri;
    public PinItButton btnPinit;
    public SocialMediaHelper mSocialMediaHelper;
    /**
     * Created lazily by showProgressDialog and set back to null by hideProgressDialog, so each
     * share gets a new dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Remembered so deleteImage can remove the last written image file.
     */
    public String storagePath = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        setContentView(R.layout.fav_song_share);
        initializeComponents();
        onClickListener();

        // The now-playing button shares its id with imgSettings, so its taps reach onClick's
        // common_headder_right_button case and open settings.
        if (PlayerService.sMediaPlayer != null) {
            ImageView headerRightImg = (ImageView) findViewById(R.id.common_headder_right_button);
            headerRightImg.setVisibility(View.VISIBLE);
            headerRightImg.setImageResource(R.drawable.now_playing);
            headerRightImg.setOnClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared image file is removed when this screen is left for good, and again on
        // destroy; while another app's share screen is in front, the file stays for it to read.
        if (isFinishing()) {
            deleteImage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteImage();
    }

    /**
     * setUpWebView at the end loads the page at once, so getHtml's use of dataManager and
     * themeManager happens during onCreate.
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
        TextView txtTapShareAccount = (TextView) findViewById(R.id.txtTapShareAccounts);
        txtTapShareAccount.setTypeface(CommonUtils.getTfRobotoLightFont());
        mSocialMediaHelper = new SocialMediaHelper(this);
        setUpWebView();
    }

    /**
     * Reads the whole asset into a buffer sized by available(). It then replaces three
     * placeholders: the title string, the generated track rows and the theme colour code. Any
     * exception is reported, and whatever str holds at that point is returned.
     */
    private String getHtml() {
        String htmlFilePath = "favourite_song.html";
        try {
            InputStream inputStream = RootApplication.getAppContext().getAssets().open(htmlFilePath);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            // The songs are loaded here, just before populateTrackList needs them.
            mAlbumSongs = dataManager.getSongsByFavourite();
            // Decodes the bytes with the platform default charset.
            str = new String(buffer);
            str = str.replace("%favourite_album", getResources().getString(R.string.favourite_songs_list));
            str = str.replace("%track_list", populateTrackList());
            str = str.replace("%content_color", themeManager.getThemeProvider().getColorCode());

        } catch (final Exception exception) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(exception));
        }
        return str;
    }

    /**
     * Builds one HTML row per favourite song and concatenates them. An empty list yields an empty
     * string, so the page shows only the title.
     */
    private String populateTrackList() {
        String rowHtml2 = "<div class='track_num'>%track_num</div> <div class='song_5_star'><img src='images/5 Stars for songs.png' height='32' /></div><div class='track_name'>%track_name</div> <div class='artist'>%artist</div> <hr class='rule'>";
        String row = "";

        for (int i = 0; i < mAlbumSongs.size(); i++) {
            // Track numbers are 1-based and padded to two digits: the third song becomes "03", and
            // the hundredth is "100". Locale.US keeps the digits ASCII on every device locale.
            // Names and artists are HTML-encoded so characters like < or & show as text instead of
            // markup.
            row += rowHtml2.replace("%track_num", String.format(Locale.US, "%02d", i + 1))
                    .replace("%track_name", TextUtils.htmlEncode(mAlbumSongs.get(i).getDisplayName()))
                    .replace("%artist", TextUtils.htmlEncode(mAlbumSongs.get(i).getArtist()));
        }
        return row;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.clearCache(true);
        // The asset base URL lets relative paths such as the row's images/ star picture resolve
        // inside the assets folder.
        mWebView.loadDataWithBaseURL("file:///android_asset/", getHtml(), "text/html", "UTF-8", "about:blank");

    }

    /**
     * Reads a boolean stored under the provider's string name, and returns false when no value was
     * ever stored.
     */
    private boolean checkOAuthLogin(String provider) {
        SharedPreferences sharedPreferences = getSharedPreferences("SocialAccountPref", 0);
        return sharedPreferences.getBoolean(provider, false);
    }

    @Override
    public void initDisplayOptions() {

    }

    @Override
    public void initLoadingListener() {

    }

    /**
     * The Pin-it button gets a shared listener from RootApplication, so its taps never reach this
     * class's onClick.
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
        btnPinit.setListener(RootApplication.pinterestListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Refreshing the icons here picks up logins made on the SocialMedia screen once the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUpSocialMediaButton();
    }

    private void setUpSocialMediaButton() {
        checkSocialMediaButtons(SocialAuthAdapter.Provider.FACEBOOK, imgFacebook, R.drawable.appspace_fb);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.TWITTER, imgTwitter, R.drawable.appspace__tw);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.GOOGLEPLUS, imgGooglePlus, R.drawable.appspace_hangout);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.INSTAGRAM, imgInstagram, R.drawable.appspace_instagram);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.PINTEREST, imgPinterest, R.drawable.appspace_pinterest);
        checkSocialMediaButtons(SocialAuthAdapter.Provider.TUMBLR, imgTumblr, R.drawable.appspace_tumblr);
    }

    /**
     * Only swaps the icon when the flag is true; a false flag leaves whatever drawable the icon
     * already shows.
     */
    private void checkSocialMediaButtons(SocialAuthAdapter.Provider provider, ImageView imageButton, int resId) {
        if (checkOAuthLogin(provider.toString())) {
            imageButton.setImageDrawable(getResources().getDrawable(resId));

        }
    }

    /**
     * Clears CommonUtils.userLeave before starting settings, then finishes this screen. That makes
     * onPause see isFinishing and delete the shared image.
     */
    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        CommonUtils.userLeave = false;
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the UI thread except for doInBackground, which does no work beyond returning the
     * URI. webToImage runs synchronously before execute, so storageUri is already final when it is
     * read.
     */
    public class ShareAlbum extends AsyncTask<Void, Void, Uri> {

        public final SocialAuthAdapter.Provider provider;

        public ShareAlbum(SocialAuthAdapter.Provider provider) {
            this.provider = provider;
        }

        @Override
        public Uri doInBackground(Void... arg0) {
            return storageUri;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Retrieving Data...");
        }

        @Override
        public void onPostExecute(Uri result) {
            // A null result means savePic failed, so no sharing happens and only the dialog is
            // hidden.
            if (result != null) {
                switch (this.provider) {
                    // Facebook and Twitter pass the file URI as a string to the shared
                    // SocialAuthAdapter; the dialog is hidden by the call after the switch.
                    case FACEBOOK:
                        RootApplication.socialAuthAdapter
                                .authorize(ShareFavouriteSongs.this, SocialAuthAdapter.Provider.FACEBOOK, "SharingFavAlbum", result.toString(), 1);
                        break;

                    case TWITTER:
                        RootApplication.socialAuthAdapter
                                .authorize(ShareFavouriteSongs.this, SocialAuthAdapter.Provider.TWITTER, "SharingFavAlbum", result.toString(), 1);
                        break;

                    case GOOGLEPLUS:
                        // The other networks go through SocialMediaHelper with the Uri itself.
                        // Their early hide leaves progressDialog null, so the later
                        // hideProgressDialog call does nothing.
                        mSocialMediaHelper.shareOnGooglePlus(result, "");
                        hideProgressDialog();
                        break;

                    case INSTAGRAM:
                        mSocialMediaHelper.shareOnInstagram(result);
                        hideProgressDialog();
                        break;

                    case PINTEREST:

                        mSocialMediaHelper.shareOnPinterest(btnPinit, result);
                        hideProgressDialog();
                        break;

                    case TUMBLR:
                        mSocialMediaHelper.shareOnTumblr(result);
                        hideProgressDialog();
                        break;

                    default:
                        break;
                }
            }
            hideProgressDialog();
            super.onPostExecute(result);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_title:
                finish();
                break;

            case R.id.common_headder_right_button:
                openSettings();
                break;

            case R.id.imgFacebook:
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
                    // Instagram, Pinterest and Tumblr also need their app installed; otherwise a
                    // toast is shown and nothing is captured.
                    if (applicationInstalledOrNot("com.instagram.android")) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.INSTAGRAM).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Instagram Application is not installed", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    dialogToSocialMedia(R.string.instagram_configuration_message);
                }
                break;

            case R.id.imgPinterest:
                if (checkOAuthLogin(SocialAuthAdapter.Provider.PINTEREST.toString())) {
                    if (applicationInstalledOrNot("com.pinterest")) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.PINTEREST).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Pinterest Application is not installed", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    dialogToSocialMedia(R.string.pinterest_configuration_message);
                }
                break;

            case R.id.imgTumblr:
                if (checkOAuthLogin(SocialAuthAdapter.Provider.TUMBLR.toString())) {
                    if (applicationInstalledOrNot("com.tumblr")) {
                        webToImage();
                        new ShareAlbum(SocialAuthAdapter.Provider.TUMBLR).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext(), "Tumblr Application is not installed", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    dialogToSocialMedia(R.string.tumblr_configuration_message);
                }
                break;

            default:
                break;
        }

    }

    /**
     * capturePicture records the whole page, not just the visible part, so long favourite lists
     * produce tall images.
     */
    private void webToImage() {
        Bitmap bitmap = pictureDrawable2Bitmap(mWebView.capturePicture());
        savePic(bitmap);
    }

    /**
     * The bitmap is sized to the picture's intrinsic size at 4 bytes per pixel, so a 1080 by 3000
     * page needs about 13 MB. A picture with zero width or height makes createBitmap throw.
     */
    public static Bitmap pictureDrawable2Bitmap(Picture p) {
        PictureDrawable pd = new PictureDrawable(p);
        // Create an empty bitmap
        Bitmap bit = Bitmap.createBitmap(pd.getIntrinsicWidth(), pd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bit); // create a canvas to draw the picture on our bitmap
        can.drawPicture(pd.getPicture()); // paint it !
        return bit;
    }

    /**
     * Always writes to the same name in the external storage root, so each share overwrites the
     * previous image. On any write error the partial file is deleted and storageUri is cleared.
     */
    private void savePic(Bitmap b) {
        File sd = Environment.getExternalStorageDirectory();

        File dest = new File(sd, "pippo.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // PNG is a lossless format, the quality value is ignored
            b.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            dest.delete();
            storageUri = null;
            return;
        }
        // Path and URI are set only when writing succeeded; a failed write clears storageUri so
        // onPostExecute shares nothing.
        storagePath = dest.getAbsolutePath();
        storageUri = Uri.fromFile(dest);
    }

    /**
     * Does nothing before the first successful save. When onPause and onDestroy both call it, the
     * second call finds no file and skips deleting.
     */
    private void deleteImage() {
        if (storagePath != null && !storagePath.equals("")) {
            File fdelete = new File(storagePath);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        }
    }

    /**
     * Shows a one-button dialog with the network-specific message resource. Accepting it opens the
     * SocialMedia screen.
     */
    private void dialogToSocialMedia(int id) {
        String dialogTitle = Utilities.getResourceValue(this, R.string.social_media);
        String dialogMessage = Utilities.getResourceValue(this, id);
        String yesButton = Utilities.getResourceValue(this, R.string.ok);
        ParseMaterialDialog dialog = new ParseMaterialDialog(this, dialogTitle, dialogMessage, yesButton, null);
        // Set listener for the positive button
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                openSocialMedia();
            }
        });
        dialog.show();
    }

    /**
     * Unlike openSettings this does not finish, so on return onResume refreshes the icons.
     */
    private void openSocialMedia() {
        Intent intent = new Intent(this, SocialMedia.class);
        intent.setFlags(268435456);
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    /**
     * Display the progress dialog.
     *
     * @param message the message to display.
     */
    private void showProgressDialog(String message) {
        // The message is set only when the dialog is built; hideProgressDialog nulls the field, so
        // the next show builds a new dialog with its own message. It is not cancelable, so the
        // user cannot dismiss it while a share is in progress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Hides the progress dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * The argument is a package name such as com.tumblr. getPackageInfo throws
     * NameNotFoundException when no such package is installed, which maps to false.
     */
    private boolean applicationInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
