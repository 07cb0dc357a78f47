/*
 * Shows the playing track's album art and a status text built from a tag string, the track name
 * and the artist, with a list of social accounts to pick. The share button stores the edited text
 * in socialMediaMessage and calls authorize with "SharingSong" once per selected provider,
 * counting the calls in CommonUtils.providerCount. A broadcast receiver, registered only between
 * onResume and onPause, counts the answers down and closes the screen at zero; other broadcasts
 * refresh the account list.
 */
package com.braridex.flipbeats.socialmedia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.socialauth.SocialAuthAdapter;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.ui.adapter.SocialAccountSelectListAdapter;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

/**
 * Shares the playing song (its album art and a status text) on the accounts picked in the list.
 * RootApplication uploads the art with socialMediaMessage once an account answers "SharingSong".
 */
@SuppressLint("Recycle")
public class ShareSongActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The status text posted with the song's image.
     */
    public static String socialMediaMessage;

    public SocialAccountSelectListAdapter mAccountListAdapter;
    public EditText txtShareStatus;
    public BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        setContentView(R.layout.activity_share_song);
        initializeComponents();
    }

    private void initializeComponents() {
        LinearLayout backTitle = (LinearLayout) findViewById(R.id.back_title);
        TextView title = (TextView) findViewById(R.id.common_headder_title);
        ImageView imgAlbumArt = (ImageView) findViewById(R.id.share_song_image);
        txtShareStatus = (EditText) findViewById(R.id.share_song_status);
        ListView lstAccounts = (ListView) findViewById(R.id.share_song_accounts);
        TextView btnShare = (TextView) findViewById(R.id.share_song_button);
        // The share button takes the current theme's colour.
        btnShare.setBackgroundColor(getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
        title.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtShareStatus.setTypeface(CommonUtils.getTfRobotoRegFont());
        btnShare.setTypeface(CommonUtils.getTfRobotoBoldFont());

        AudioFile track = PlayerService.getCurrentTrack();
        String status = getResources().getString(R.string.flipbeats_tag);
        // With no current track the status is only the tag and no image is loaded.
        if (track != null) {
            // E.g. the tag text, a space, then the display name, " - " and the artist.
            status = status + " " + track.getDisplayName() + " - " + track.getArtist();
            if (track.getAlbumArtUri() != null) {
                imageLoader.displayImage(track.getAlbumArtUri(), imgAlbumArt);
            }
        }
        txtShareStatus.setText(status);

        // Rows follow the adapter's providers: Twitter, Facebook.
        String[] accounts = Utilities.getResourceStringArray(this, R.array.share_song_account_list);
        // Row i of the list pairs accounts[i] with image i of this typed array.
        TypedArray accountImages = getResources().obtainTypedArray(R.array.share_song_account_list_image);
        mAccountListAdapter = new SocialAccountSelectListAdapter(accounts, accountImages, this);
        lstAccounts.setAdapter(mAccountListAdapter);

        backTitle.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    /**
     * Signs in an account switched on in the list, as SocialMedia does.
     */
    public void initializeSocialAccount(SocialAuthAdapter.Provider provider, int position) {
        try {
            mAccountListAdapter.refreshData(position);
            CommonUtils.oAuthProcess = true;
            // The "Login" action with an empty URI and index 0, unlike the "SharingSong" calls in
            // shareSong.
            RootApplication.socialAuthAdapter.authorize(ShareSongActivity.this, provider, "Login", "", 0);
        } catch (Exception e) {
            String message = "-- initializeSocialAccount : " + e.getMessage();
        }
    }

    /**
     * Posts the song on every selected account; the screen closes when all have answered.
     */
    private void shareSong() {
        // selectedProviders is static on the adapter class and holds providers by their toString
        // names, as the check below shows.
        if (SocialAccountSelectListAdapter.selectedProviders.isEmpty()) {
            Toast.makeText(this, R.string.share_song_select_account, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before any authorize call below, so the text is in place whatever reads it once
        // an account answers.
        socialMediaMessage = txtShareStatus.getText().toString().trim();
        AudioFile track = PlayerService.getCurrentTrack();
        // With no track or no art the URI passed on is empty.
        String uri = (track != null && track.getAlbumArtUri() != null) ? track.getAlbumArtUri() : "";
        // Reset, then raised once per authorize call; e.g. two selected accounts set it to 2, and
        // the receiver finishes the screen after two answers bring it to 0.
        CommonUtils.providerCount = 0;
        for (int i = 0; i < mAccountListAdapter.providers.length; i++) {
            SocialAuthAdapter.Provider provider = mAccountListAdapter.providers[i];
            if (SocialAccountSelectListAdapter.selectedProviders.contains(provider.toString())) {
                CommonUtils.providerCount++;
                // i is the provider's row index in the adapter.
                RootApplication.socialAuthAdapter.authorize(ShareSongActivity.this, provider, "SharingSong", uri, i);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title:
                finish();
                break;
            case R.id.share_song_button:
                shareSong();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume, so broadcasts are only handled while the screen
        // is in front.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MAIN);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra defaults to true, so a broadcast without it refreshes the list; the
                // share branch runs only when provider_refresh is false.
                if (intent.getBooleanExtra("provider_refresh", true)) {
                    // A sign-in ended: show the accounts' new state.
                    mAccountListAdapter.refreshData(100);
                } else if (intent.hasExtra("provider_id_receive")) {
                    // One share answered.
                    CommonUtils.providerCount--;
                    // Using <= 0 still closes the screen if more answers arrive than were counted.
                    if (CommonUtils.providerCount <= 0) {
                        finish();
                    }
                }
            }
        };
        registerReceiver(mReceiver, filter);
    }
}
