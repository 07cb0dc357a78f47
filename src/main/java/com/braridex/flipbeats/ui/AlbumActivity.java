/*
 * Shows one album's tracks. onCreate reads the album title and id from the launching intent, binds
 * the header views, adds a mini player fragment when the player service is running, and loads the
 * album's songs and track count from dataManager. setAlbumPlaylistData fills the header with art,
 * artist, album, year and track count, then calls loadData, which attaches a SongsListAdapter and
 * applies the swipe settings from SettingsManager through reload. Tapping a row's front view
 * stores that track in RootApplication, launches PlayerActivity with the row position and album
 * query data, and finishes this screen. Header buttons go back, open sharing or open settings, and
 * volume-up key events can be taken over to show a sound health alert.
 */
package com.braridex.flipbeats.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.asynctask.SongsListActivityDataLoadTask;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.swipelistview.BaseSwipeListViewListener;
import com.braridex.flipbeats.swipelistview.SettingsManager;
import com.braridex.flipbeats.swipelistview.SwipeListView;
import com.braridex.flipbeats.ui.adapter.SongsListAdapter;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.equalizer.SoundHealth;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Uses dataManager, themeManager and disabledTextColor from FlipViewBaseFragment. The public view
 * fields are filled in initComponents, so anything that touches them must run after it.
 */
public class AlbumActivity extends FlipViewBaseFragment implements View.OnClickListener {

    public static final String TAG = AlbumActivity.class.getName();
    /**
     * Request code handled in onActivityResult: it reapplies the swipe settings to the list.
     */
    public static final int REQUEST_CODE_SETTINGS = 0;
    /**
     * Request code handled in onActivityResult: it restarts this activity with its own intent.
     */
    public static final int TAG_LIST_ACTV_REQ = 2;
    /**
     * Songs returned by dataManager for mAlbumId. The adapter is built from this same list, so a
     * row position in onClickFrontView indexes it directly.
     */
    public List<AudioFile> mAlbumSongs;
    public TextView txtTitle;
    public TextView txtAlbumArtist;
    public TextView txtAlbumTitle;
    public TextView txtAlbumTrackCount;
    public LinearLayout llBackTitle;
    public ImageView imgSetting;
    public SongsListAdapter mAdapter;
    public SwipeListView mSwipeListView;
    public ImageView imgAlbumImage;
    public ImageView imgShareAlbum;
    public ImageView imgCoverFg;
    public ImageView imgCoverBg;
    /**
     * Read from the "Id" extra, defaulting to 1 when absent, and narrowed to int before it goes to
     * dataManager.
     */
    public long mAlbumId;
    public String mAlbum;
    /**
     * Pixel width taken from a dimension resource; setAlbumImage makes the cover overlay 80% of it
     * tall, so 100 px gives an 80 px overlay.
     */
    public int mPlayerIconContainerWidth;
    /**
     * Set at the end of loadData so that onResume only notifies an adapter that already exists.
     */
    public boolean mIsAdapterInitialized;
    public ImageView imgDivider;
    /**
     * While this is null, setDefaultImage leaves both views unchanged.
     */
    public DefaultCompoundImage mDefCmpImage;
    /**
     * Chooses the label wording: above 1 uses the plural tracks string, while 0 or 1 uses the
     * singular track string.
     */
    public int mTrackCount;
    /**
     * Holds the resolved color value, not a resource id, of the theme's colorBackground attribute;
     * setListeners paints the divider with it.
     */
    public int mColorBgId;

    /**
     * Scales by densityDpi / 160, 160 being Android's baseline density, and truncates toward zero.
     * For example, 80 dp at 240 dpi gives 80 × 1.5 = 120 px.
     */
    private int convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    /**
     * Installs the row callbacks on the swipe list. An exception while installing them is reported
     * through FlipBeatsErrorReporter instead of being thrown.
     */
    private void implementSwipeListViewListener() {
        try {
            mSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onOpened(int position) {
                    mSwipeListView.closeOpenedItems(position);
                }

                @Override
                public void onDismiss() {
                    // inform adapter that an item is removed
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClickFrontView(int position) {
                    // Builds the PlayerActivity launch: the row position goes as trackId, and the
                    // album id goes both as the string widget_spec extra and inside a
                    // PlayerIntentData with query id 4, next to category 105 and the album title.
                    Context aContext = getApplicationContext();
                    // With CLEAR_TOP, a PlayerActivity already in the task is brought forward and
                    // the activities above it are cleared, instead of a second copy being stacked.
                    Intent playerActivityIntent = new Intent(aContext, PlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Put extras
                    playerActivityIntent.putExtra("trackId", position);
                    playerActivityIntent.putExtra("Category", 105);
                    playerActivityIntent.putExtra("HeaderTitle", mAlbum);
                    long albumId = mAlbumSongs.get(position).getAlbumId();
                    playerActivityIntent.putExtra("widget_spec", String.valueOf(albumId));
                    if (mAlbumSongs != null) {
                        AudioFile audio = mAlbumSongs.get(position);
                        // Stores the tapped track's id in the application object before the player
                        // starts, so the player side can read it there.
                        setCurrentTrackId(audio);
                    }
                    // Resets the shared menuClicked flag before leaving this screen.
                    if (CommonUtils.menuClicked) {
                        CommonUtils.menuClicked = false;
                    }
                    PlayerIntentData aData = new PlayerIntentData();
                    aData.setmQueryId(4);
                    // Narrows the long album id to int; an id above Integer.MAX_VALUE would wrap
                    // to a different value.
                    aData.setmAlbumId((int) albumId);
                    playerActivityIntent.putExtra("extra_songs_db_sql_data", aData);
                    // Cleared before each navigation this class starts: the player, settings and
                    // share screens.
                    CommonUtils.userLeave = false;
                    startActivity(playerActivityIntent);
                    // Removes this screen from the back stack once the player has been launched.
                    finish();
                }
            });
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    private void initComponents() {
        Resources res = getResources();
        // getDimension already returns pixels for the current density; the cast truncates the
        // fraction.
        mPlayerIconContainerWidth = (int) res
                .getDimension(R.dimen.dimension_mini_player_image_width);
        mSwipeListView = (SwipeListView) findViewById(R.id.albumListView);
        llBackTitle = (LinearLayout) findViewById(R.id.back_title);
        txtAlbumArtist = (TextView) findViewById(R.id.txt_album_title);
        txtAlbumTitle = (TextView) findViewById(R.id.album_detail_txtAlbum);
        txtAlbumTrackCount = (TextView) findViewById(R.id.album_detail_txtTrackCount);
        txtTitle = (TextView) findViewById(R.id.common_headder_title);
        imgAlbumImage = (ImageView) findViewById(R.id.album_image);
        imgDivider = (ImageView) findViewById(R.id.divider1);


        imgShareAlbum = (ImageView) findViewById(R.id.common_headder_middle_button);
        imgSetting = (ImageView) findViewById(R.id.common_headder_right_button);
        imgCoverBg = (ImageView) findViewById(R.id.imgCoverBackground);
        imgCoverFg = (ImageView) findViewById(R.id.imgCover);

        // The album artist and title use the bold Roboto face and the track count uses the regular
        // one, all taken from CommonUtils.
        txtAlbumArtist.setTypeface(CommonUtils.getTfRobotoBoldFont());
        txtAlbumTitle.setTypeface(CommonUtils.getTfRobotoBoldFont());
        txtAlbumTrackCount.setTypeface(CommonUtils.getTfRobotoRegFont());
    }

    /**
     * Load data to listview
     */
    private void loadData() {
        // The adapter gets this activity, the album songs and category 105. The swipe settings are
        // applied right after it is attached, and the initialized flag is set last so onResume
        // never sees a flag without an adapter.
        mAdapter = new SongsListAdapter(this, mAlbumSongs, 105);
        mSwipeListView.setAdapter(mAdapter);
        this.reload();
        mIsAdapterInitialized = true;
    }

    private void musicPlayerService(Context context) {
        // The mini player is only shown when the service is running and its static media player
        // exists; otherwise the container stays empty.
        if (CommonUtils.isMyServiceRunning(context) && PlayerService.sMediaPlayer != null) {
            int screenCategory = 105;
            MiniPlayer aMiniPlayerFragment = new MiniPlayer(screenCategory, screenCategory);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace rather than add, so calling this again swaps the fragment instead of
            // stacking a second mini player.
            fragmentTransaction.replace(R.id.fragment_album_list_mini_player_container, aMiniPlayerFragment);
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved, at the cost of the transaction not being restored with that state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void openAlbumGrid() {
        // Going back to the album grid just finishes this activity and returns to whatever started
        // it.
        finish();
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        CommonUtils.userLeave = false;
        startActivity(intent);
        // Finishes after starting settings, so this screen is not kept under the settings screen.
        finish();
    }


    private void reload() {
        // Copies the swipe configuration from the shared SettingsManager onto the list. The left
        // and right offsets are stored in dp and converted to pixels through convertDpToPixel.
        SettingsManager settings = SettingsManager.getInstance();

        mSwipeListView.setSwipeMode(settings.getSwipeMode());
        mSwipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
        mSwipeListView.setSwipeActionRight(settings.getSwipeActionRight());
        mSwipeListView.setOffsetLeft(convertDpToPixel(settings.getSwipeOffsetLeft()));
        mSwipeListView.setOffsetRight(convertDpToPixel(settings.getSwipeOffsetRight()));
        mSwipeListView.setAnimationTime(settings.getSwipeAnimationTime());
        mSwipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
    }

    private void setAlbumImage(Uri imageUri) {
        try {
            Bitmap bitmap;
            // The background color and the themed grid overlay are set before the bitmap is
            // decoded, so the overlay is in place even if decoding fails.
            imgCoverBg.setBackgroundColor(this.disabledTextColor);
            imgCoverFg.setImageDrawable(this.getResources().getDrawable(themeManager.getThemeProvider().getAlbumsGrid()));
            // The overlay is 80% of the icon width tall, wraps its width, and is centered in its
            // parent; 120 px of width gives a 96 px overlay.
            int dim = (int) (mPlayerIconContainerWidth * 0.80f);
            RelativeLayout.LayoutParams albumsGridLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dim);
            albumsGridLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imgCoverFg.setLayoutParams(albumsGridLp);

            Uri vectorsUri = imageUri;
            // Decodes the full image synchronously through the application-wide content resolver.
            bitmap = MediaStore.Images.Media.getBitmap(RootApplication.getAppContext().getContentResolver(), vectorsUri);
            imgAlbumImage.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            imgCoverBg.setBackgroundColor(this.disabledTextColor);
            // A missing theme drawable is caught here so the overlay's layout parameters are still
            // applied below.
            try {
                imgCoverFg.setImageDrawable(this.getResources().getDrawable(themeManager.getThemeProvider().getAlbumsGrid()));
            } catch (Resources.NotFoundException e1) {
                String msg = "setAlbumImage : " + e.getMessage();
            }
            int dim = (int) (mPlayerIconContainerWidth * 0.80f);
            RelativeLayout.LayoutParams albumsGridLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dim);
            albumsGridLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imgCoverFg.setLayoutParams(albumsGridLp);
        } catch (Exception e) {
            String msg = "setAlbumImage : " + e.getMessage();
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Set Album Playlist data
     *
     * @param songs songs of the album
     */
    private void setAlbumPlaylistData(List<AudioFile> songs) {
        // The header comes from the first song only: its art, artist, album and year. Art is only
        // loaded for a non-empty URI. If songs is empty, get(0) throws, the exception is reported,
        // and loadData is skipped, so the list gets no adapter.
        try {

            if (songs != null && songs.get(0) != null) {


                if (songs.get(0).getAlbumArtUri() != null &&
                        songs.get(0).getAlbumArtUri().length() > 0) {
                    setAlbumImage(Uri.parse(songs.get(0).getAlbumArtUri()));
                }

                txtAlbumArtist.setText(songs.get(0).getArtist());
                txtAlbumTitle.setText(songs.get(0).getAlbum());

            }

            // Label examples: year 2004 with 12 tracks gives "2004 - 12 " followed by the plural
            // string; no year with 1 track gives "1 " followed by the singular string.
            if (songs.get(0).getYear() != null) {
                if (mTrackCount > 1) {
                    txtAlbumTrackCount.setText(songs.get(0).getYear() + " - " + String.valueOf(mTrackCount) + " " + getResources().getString(R.string.tracks));
                } else {
                    txtAlbumTrackCount.setText(songs.get(0).getYear() + " - " + String.valueOf(mTrackCount) + " " + getResources().getString(R.string.track));
                }
            } else {
                if (mTrackCount > 1) {
                    txtAlbumTrackCount.setText(String.valueOf(mTrackCount) + " " + getResources().getString(R.string.tracks));
                } else {
                    txtAlbumTrackCount.setText(String.valueOf(mTrackCount) + " " + getResources().getString(R.string.track));
                }
            }

            // Putting the TextViews in the selected state lets a marquee ellipsize scroll long
            // titles.
            txtTitle.setSelected(true);
            txtAlbumArtist.setSelected(true);
            // The load task runs synchronously through getData on this thread, before the adapter
            // is built.
            SongsListActivityDataLoadTask aTask = new SongsListActivityDataLoadTask(getApplicationContext(), 0, null);
            aTask.getData();
            loadData();
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    private void setCurrentTrackId(AudioFile track) {
        // A null track is ignored and the stored current track id stays unchanged.
        if (track != null) {
            int nCurrentTrackId = track.getTrackId();
            RootApplication context = (RootApplication) this.getApplicationContext();
            context.setmCurrentTrackId(nCurrentTrackId);
        }
    }

    private void setDefaultImage(ImageView bg, ImageView fg) {
        // Each view is optional: a null bg or fg is skipped while the other one is still updated.
        if (mDefCmpImage != null) {
            if (bg != null) {
                bg.setBackgroundColor(this.disabledTextColor);
            }
            if (fg != null) {
                fg.setImageResource(mDefCmpImage.getDefFgImage());
            }
        }
    }

    private void setListeners() {
        // Routes all three header controls to onClick. It also sets the header title and the
        // divider color, so it needs initComponents and mColorBgId to have run first.
        llBackTitle.setOnClickListener(this);
        imgShareAlbum.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        txtTitle.setText(mAlbum);
        imgDivider.setBackgroundColor(mColorBgId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SETTINGS:
                this.reload();
                break;
            // Finishing and then starting the same Intent rebuilds the activity from scratch with
            // its original extras.
            case TAG_LIST_ACTV_REQ: {
                //finish the current Intent and start another Intent to refresh the the same activity.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared backPressed flag is raised after the default back handling has run.
        CommonUtils.backPressed = true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Back finishes this screen, share opens ShareFavouriteAlbum with
        // the album id in a new task without finishing this screen, and the right button opens
        // settings.
        int id = view.getId();
        switch (id) {
            case R.id.back_title:
                openAlbumGrid();
                break;
            case R.id.common_headder_middle_button:
                Intent intent = new Intent(this, ShareFavouriteAlbum.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("albumID", mAlbumId);
                CommonUtils.userLeave = false;
                startActivity(intent);
                break;
            case R.id.common_headder_right_button:
                openSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it, and
        // colorBackground is resolved from that theme afterwards.
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.activity_album);
        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorBackground, tv, true);
        mColorBgId = getResources().getColor(tv.resourceId);
        Intent intent = getIntent();
        mAlbum = intent.getStringExtra("HeaderTitle");
        mAlbumId = intent.getLongExtra("Id", 1L);

        // Order matters: views are bound before listeners and the mini player, and the songs and
        // count are loaded before the row listener and header data use them.
        initComponents();
        setListeners();
        musicPlayerService(this);

        mAlbumSongs = dataManager.getSongsByAlbumId((int) mAlbumId, false);
        mTrackCount = dataManager.trackCountUnderAlbum((int) mAlbumId);
        implementSwipeListViewListener();
        setAlbumPlaylistData(mAlbumSongs);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        // When SoundHealth is on, a long press of volume up shows the sound health alert and
        // returns true, so the default handling does not run; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && (SoundHealth.getSoundHealth(this))) {
            String title = Utilities.getResourceValue(this, R.string.sound_health);
            String message = Utilities.getResourceValue(this, R.string.sound_health_msg);
            Message.alertMsg(this, title, message);
            return true;
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Same rule as the long press: when SoundHealth is on, a volume-up key release shows the
        // alert and is consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && (SoundHealth.getSoundHealth(this))) {
            String title = Utilities.getResourceValue(this, R.string.sound_health);
            String message = Utilities.getResourceValue(this, R.string.sound_health_msg);
            Message.alertMsg(this, title, message);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows on return to this screen, but only once loadData has created the
        // adapter.
        if (mIsAdapterInitialized) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null-safe refresh that can be called before loadData has run.
     */
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initDisplayOptions() {
        // Image loader options: memory and disc caching, EXIF orientation respected, and RGB_565
        // decoding, which uses 2 bytes per pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void initLoadingListener() {
        // When an image load starts, the cover shows the default background and foreground through
        // setDefaultImage; the other callbacks take no action.
        ImageLoadingListener loadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                setDefaultImage(imgCoverBg, imgCoverFg);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
    }
}
