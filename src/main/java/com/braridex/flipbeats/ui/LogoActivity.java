package com.braridex.flipbeats.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.FlipBeatsNotification;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

/**
 * This Activity {@code android.support.v7.app.AppCompatActivity} shows the
 * launch splash screen. Holding {@code FlipBeatsNotification}
 * to get the Fire base Notification and passing it to
 * {@code MainActivity} with main application launch.
 */
public class LogoActivity extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Delay in milliseconds between the end of the fade-in and launching the main screen.
     */
    public static final int MAIN_SPLASH_TIME_OUT = 200;
    /**
     * {@code FlipBeatsNotification} object, getting notification from
     * Fire base.
     */
    public FlipBeatsNotification flipbeatsNotification;
    /**
     * Getting value from file open option Url reference.
     */
    public String mFileUrl;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.activity_logo);
        // Null when the app was not opened from a file.
        mFileUrl = getIntent().getStringExtra("LoadUrl");

        // Null when the launch did not come from a notification. It is forwarded only if present.
        flipbeatsNotification = getIntent().getParcelableExtra("fire_base_notification");

        ImageView imgSplashScreen = (ImageView) findViewById(R.id.imgSplashScreen);

        if (FlipBeatsGlobals.isBlackEditionActive) {
            imgSplashScreen.setImageDrawable(RootApplication.getAppContext().getResources().getDrawable(R.drawable.logo_screen_dark));

        } else {
            imgSplashScreen.setImageDrawable(RootApplication.getAppContext().getResources().getDrawable(R.drawable.logo_screen));
        }

        Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeInAnimation.setAnimationListener(this);
        imgSplashScreen.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // onAnimationEnd runs on the main thread, so this Handler posts the delayed launch to the
        // main looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                final Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                if (flipbeatsNotification != null) {
                    mainIntent.putExtra("fire_base_notification", flipbeatsNotification);
                }
                // With SINGLE_TOP, a MainActivity already on top receives the intent in
                // onNewIntent instead of a new instance being created.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                addIntentParams(mainIntent, mFileUrl);

                CommonUtils.userLeave = false;

                // Already on the main thread here, so runOnUiThread runs the block at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(mainIntent);
                        // The transition override must directly follow startActivity to apply to
                        // this launch.
                        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                        // Finishing removes the splash from the back stack, so back from the main
                        // screen does not return here.
                        finish();
                    }
                });
            }
        }, MAIN_SPLASH_TIME_OUT);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Putting the selected file path with the intent object.
     *
     * @param intent a {@code Intent} object in which value will be attach.
     * @param url    URL reference of opening file.
     */
    private void addIntentParams(Intent intent, String url) {
        // The file path extra is added only when a URL was supplied.
        if (url != null) {
            intent.putExtra("selected_file_path", url);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
