/*
 * Full-screen, screen-on activity that hosts one FullScreenVisualizerFragment tagged "fragment"
 * and lets swipes change tracks. onCreate reads the visualizer settings from intent extras into a
 * FullScreenData, which each fragment receives as its "flScrData" argument. It also wires a
 * GestureDetector to the outer layout and builds the track-change receiver. A left-to-right swipe
 * plays the previous track and a right-to-left swipe the next, then the old view is stopped and a
 * new fragment slides in. The receiver is registered in onStart and removed in onStop; both it and
 * onStart write "name - artist" into the current fragment.
 */
package com.braridex.flipbeats.ui.visualizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.FullScreenData;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.fragment.FullScreenVisualizerFragment;
import com.braridex.flipbeats.util.CommonUtils;

/**
 * This class is to display full screen view of the visuals
 */

public class FullScreenVisualizerActivity extends FragmentActivity {

    // Default toggle Colour modes
    public String mAlbumName;
    public int mVisType ;
    public int mFreq;
    public int mClrMode; // colour Mode
    public int mClrMode2; // second colour Mode
    public FullScreenData mFlScrData;
    public GestureDetector mGestureDetector;
    // Swipe directions
    public static final int DRCT_R_L =100;
    public static final int DRCT_L_R = 101;
    // broadcast receiver to receive the player service changes
    public BroadcastReceiver mCompleteReceiver;

    @Override
    public void onBackPressed() {

        // Raises the shared fullScreenVisualizer flag before the default back handling runs.
        CommonUtils.fullScreenVisualizer=true;
        super.onBackPressed();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Define activity window layout
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_fullscreen_visualizer);
        LinearLayout mSurfaceViewContainer = (LinearLayout) findViewById(R.id.outerLayout);

        // Get extras from the passed intents
        Intent intent = getIntent();
        // Missing extras default to -1 and pass unchanged into FullScreenData.
        mVisType = intent.getIntExtra("VISUALIZER_TYPE",-1);
        mClrMode = intent.getIntExtra("COLOR_MODE",-1);
        mClrMode2 = intent.getIntExtra("COLOR_MODE2",-1);
        mFreq = intent.getIntExtra("FREQUENCY",-1);
        mAlbumName = getIntent().getStringExtra("ALBUM_NAME");

        // Build the data passed to the fragment
        setFullScreenData();
        // FlipGestureDetector reports horizontal swipes; both callbacks go through the static
        // animate, which runs doAnimation on this activity.
        FlipGestureDetector flipGestureDetector = new FlipGestureDetector();
        flipGestureDetector.setGestureDetectorListener(new FlipGestureDetector.GestureDetectorListener() {
            @Override
            public void onLeftToRightSwipe() {
                animate(FullScreenVisualizerActivity.this, DRCT_L_R);
            }
            @Override
            public void onRightToLeftSwipe() {
                animate(FullScreenVisualizerActivity.this, DRCT_R_L);
            }
        });
        mGestureDetector = new GestureDetector(this, flipGestureDetector);
        mSurfaceViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning the detector's result consumes a touch only when the detector handles
                // it.
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });
        // Must follow setFullScreenData, since the fragment's argument bundle carries mFlScrData.
        // The receiver is built here so onStart and onStop use the same instance.
        addFirstFragment();
        setBroadcastReceiver();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registers only when a track is current, and shows its label at once rather than waiting
        // for the next broadcast.
        if (PlayerService.getCurrentTrack() != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mCompleteReceiver, new IntentFilter("com.braridex.flipbeats.service.AudioPlayer.PLAYER_REQUEST_PROCESSED"));
            setTrackInfo(PlayerService.getCurrentTrack().getDisplayName() + " - " + PlayerService.getCurrentTrack().getArtist());
        }
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCompleteReceiver);
        super.onStop();
    }

    // Set the full screen data object
    private void setFullScreenData(){
        // Each call makes a new object; doAnimation later edits this same instance for the
        // fragments that follow.
        mFlScrData = new FullScreenData();
        mFlScrData.setmVisType(mVisType);
        mFlScrData.setmFreq(mFreq);
        mFlScrData.setmClrMode(mClrMode);
        mFlScrData.setmClrMode2(mClrMode2);
        mFlScrData.setmAlbumName(mAlbumName);
    }

    // Add the fragment
    private void addFirstFragment() {

        // An existing tagged fragment, such as one the FragmentManager restores when the activity
        // is recreated, is replaced instead of getting a second one beside it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new FullScreenVisualizerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flScrData", mFlScrData);
        frag.setArguments(bundle);

        if(fragment != null) {
            transaction.replace(R.id.fragmentContainer, frag,"fragment");
        }else {
            transaction.add(R.id.fragmentContainer, frag,"fragment");
        }
        transaction.commit();
    }

    // Animate swipe actions
    private void doAnimation(int drct) {

        // Skips first, so the artist and name read below belong to the new track; the display name
        // goes into the album-name slot through setmAlbumName.
        PlayerService sPlayerService = PlayerService.get(this);
        if(drct == DRCT_L_R){
            sPlayerService.backward();
        } else if (drct==DRCT_R_L){
            sPlayerService.forward();
        }
        if (PlayerService.getCurrentTrack() != null) {
            mFlScrData.setmArtist(PlayerService.getCurrentTrack().getArtist());
            mFlScrData.setmAlbumName(PlayerService.getCurrentTrack().getDisplayName());
        }

        // The transaction ends with commitAllowingStateLoss, so a swipe after the activity's state
        // is saved still commits instead of throwing, though the change may be lost on restore.
        FragmentManager manager = getSupportFragmentManager();
        //Handling fragment transactions
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment frag = new FullScreenVisualizerFragment();
        Fragment fragment = manager.findFragmentByTag("fragment");

        //sets animation for fragment transactions
        if (drct == DRCT_R_L) {
            // R_L uses the slide-in pair as enter and exit animations; any other direction uses
            // the slide-out pair.
            transaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_in_right);
        } else {
            transaction.setCustomAnimations(R.anim.anim_slide_out_left, R.anim.anim_slide_out_right);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("flScrData", mFlScrData);
        frag.setArguments(bundle);

        // The old view's audio source and drawing thread are stopped and joined before the new
        // fragment is committed.
        if(fragment!=null){
            FullScreenVisualizerFragment mFragment = (FullScreenVisualizerFragment) fragment;
            FullScreenVisualView visualView = mFragment.getGridSurfaceView();
            if(visualView!=null)visualView.stop();
            transaction.replace(R.id.fragmentContainer, frag, "fragment");

        }else{
            transaction.add(R.id.fragmentContainer, frag, "fragment");
        }

        //allows for fragmented transactions
        transaction.commitAllowingStateLoss();

    }

    //receiver for updating the song name on each song change
    private void setBroadcastReceiver() {
        // Ignores the intent's contents and rereads the current track from PlayerService,
        // returning with no change when none is set.
        mCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PlayerService.getCurrentTrack() == null) {
                    return;
                }
                String track = PlayerService.getCurrentTrack().getDisplayName() + " - " + PlayerService.getCurrentTrack().getArtist();
                setTrackInfo(track);
            }
        };
    }

    // pass the track info to fragment
    private void setTrackInfo(String track) {
        // Does nothing when no fragment carries the tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment");
        if(fragment!=null){
            FullScreenVisualizerFragment mFragment = (FullScreenVisualizerFragment) fragment;
            mFragment.setTrackInfo(track);
        }
    }

    // Perform animation action based on pass direction
    public static void animate(FullScreenVisualizerActivity visualizerActivity,int drct) {
        // Static entry point that outside code, such as the swipe callbacks, uses to reach the
        // private doAnimation.
        visualizerActivity.doAnimation(drct);

    }

    public static GestureDetector getGestureDetector(FullScreenVisualizerActivity visualizerActivity) {

        // Gives outside code the detector built in onCreate; it is null before onCreate runs.
        return visualizerActivity.mGestureDetector;
    }

    // update the trackinfo
    public static void updateTrackInfo(FullScreenVisualizerActivity visualizerActivity, String track) {

        // Static route to the private setTrackInfo, with the same no-op when no fragment is
        // attached.
        visualizerActivity.setTrackInfo(track);
    }
}
