/*
 * A full-screen translucent dialog lets the user edit a song-share message before it is posted
 * through the host activity. onCreate binds the views, titles the dialog from mSocialMedia and
 * seeds the message with the app tag and a randomly chosen banner. Every edit rebuilds the HTML
 * preview and writes its plain text, plus a store download line, into the static
 * SocialShareAppActivity.shareStatus. show and dismiss run enter and exit animations on the
 * content and root views, and the real dismissal waits for the content animation to end.
 */
package com.braridex.flipbeats.communitymodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.ui.component.ButtonFlat;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Show popup dialog for share the song
 *
 */
@SuppressLint("ValidFragment")
public class SocialShareDialogFragment extends Dialog implements View.OnClickListener {

    /**
     * User-editable part of the message; its text, trimmed, leads the preview once the user edits
     * it.
     */
    public EditText txtShareStatus;
    /**
     * Preview of the user's text followed by the grey hashtags; its plain text, not the edit box,
     * is what setShareStatus publishes.
     */
    public TextView lblDisplayStatus;
    public ImageView imgShareAlbumArt;
    /**
     * HTML-wrapped hashtag suffix set in showInitialStatus, which runs before the text watcher is
     * attached, so onTextChanged always finds it set.
     */
    public String mPredefinedStatus;
    public ThemeManager mThemeManager;
    /**
     * Host activity, cast to SocialShareAppActivity in onClick, so the dialog must be created from
     * that activity.
     */
    public final Activity mActivity;
    /**
     * 1 shares on Facebook and 2 on Twitter; any other value is titled Twitter in onCreate but
     * makes the share button do nothing.
     */
    public int mSocialMedia = 1;
    /**
     * Content panel, assigned in onCreate; it bounds outside touches and carries the show and hide
     * animations.
     */
    public View view;
    /**
     * Full-screen root behind the content; it receives the outside touches and the background
     * animation.
     */
    public View backView;

    public SocialShareDialogFragment(Activity activity, int social_media_type) {
        // The second argument is kept as the share target below.
        super(activity, android.R.style.Theme_Translucent);
        mActivity = activity;
        mSocialMedia = social_media_type;
        // The theme id from settings selects the ThemeManager whose border color onCreate applies
        // to the status panel.
        int theme = ThemeUtils.getTheme(mActivity.getApplicationContext());
        mThemeManager = ThemeManager.getInstance(mActivity.getApplicationContext(), theme);
    }

    /**
     * Show initial message for share the song
     */
    private void showInitialStatus() {

        // Seeds the edit box with the app tag plus one trailing space, so the hashtags that follow
        // are separated from it.
        txtShareStatus.setText(RootApplication.getAppContext().getResources().getString(R.string.flipbeats_tag) + " ");
        ArrayList<Integer> imgList = new ArrayList<Integer>();
        imgList.add(R.drawable.flipbeats_social_share_banner_1);
        imgList.add(R.drawable.flipbeats_social_share_banner_2);
        imgList.add(R.drawable.flipbeats_social_share_banner_3);

        // Randomize banner images
        Collections.shuffle(imgList);
        Bitmap bitmap;
        try {
            // Index 0 of the shuffled list is the random pick, and its resource id is also
            // recorded globally.
            FlipBeatsGlobals.shareBanner = imgList.get(0);
            bitmap = BitmapFactory.decodeResource(RootApplication.getAppContext().getResources(), FlipBeatsGlobals.shareBanner);

        } catch (Exception e) {
            // If decoding throws, the launcher icon is shown instead, so the image view is never
            // left without a bitmap.
            bitmap = BitmapFactory.decodeResource(RootApplication.getAppContext().getResources(), R.drawable.ic_launcher);
        }
        imgShareAlbumArt.setImageBitmap(bitmap);
        mPredefinedStatus = "#FlipBeats #ExampleStudio #AppSpace ";
        // The font tag makes Html.fromHtml render the hashtags in grey inside the preview.
        mPredefinedStatus = "<font color='#4f4f4f'>" + mPredefinedStatus + "</font>";

        // The first preview uses the seed text untrimmed, so its trailing space alone separates
        // tag and hashtags.
        lblDisplayStatus.setText(Html.fromHtml(txtShareStatus.getText().toString() + mPredefinedStatus));
        // Publishes the seeded status at once, so a share without any edit still has a message.
        setShareStatus();
    }

    /**
     * Shares what the preview label shows, with the store link.
     */
    private void setShareStatus() {
        // toString on the rendered text drops the HTML markup, leaving only the visible words.
        SocialShareAppActivity.shareStatus = lblDisplayStatus.getText().toString();

        // The device picks which store link is appended; the hashtag string ends with a space, so
        // the download line starts after it.
        if (CommonUtils.isAmazonDevice()) {
            SocialShareAppActivity.shareStatus = SocialShareAppActivity.shareStatus.concat("Download Now: http://download.example/amazon");
        } else {
            SocialShareAppActivity.shareStatus = SocialShareAppActivity.shareStatus.concat("Download Now: http://download.example/play");
        }
    }

    @Override
    public void dismiss() {
        // The hide animation's end, not the dismiss call itself, closes the window.
        Animation menuAnimationFade = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_main_hide_amination);
        menuAnimationFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Posting to the view's queue runs the real dismissal after the animation callback
                // returns rather than inside it.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        superDismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }
        });

        // The root fade runs alongside but has no listener; only the content animation triggers
        // dismissal.
        Animation rootAnimationFade = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_root_hide_amin);
        view.startAnimation(menuAnimationFade);
        backView.startAnimation(rootAnimationFade);
    }

    @Override
    public void onClick(View view) {
        // Only the share button is handled; it shares through the host activity, then closes the
        // dialog with its hide animation.
        if (view.getId() == R.id.btnShareSong) {
            switch (mSocialMedia) {
                case 1:
                    ((SocialShareAppActivity) mActivity).shareOnFB();
                    dismiss();
                    break;
                case 2:
                    ((SocialShareAppActivity) mActivity).shareOnTwitter();
                    dismiss();
                    break;
                default:
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_popup_dialog);


        // Rebuilds the theme manager if it is missing, so the border lookup below has one.
        if (mThemeManager == null) {
            int theme = ThemeUtils.getTheme(mActivity.getApplicationContext());
            mThemeManager = ThemeManager.getInstance(mActivity.getApplicationContext(), theme);
        }

        TextView lblDialogTitle = (TextView) findViewById(R.id.txtDialogTitle);
        lblDisplayStatus = (TextView) findViewById(R.id.txtDisplayStatus);
        txtShareStatus = (EditText) findViewById(R.id.txtShareStatus);
        imgShareAlbumArt = (ImageView) findViewById(R.id.imgShareImage);
        ButtonFlat btnShareSong = (ButtonFlat) findViewById(R.id.btnShareSong);
        LinearLayout panelShareStatus = (LinearLayout) findViewById(R.id.share_status_panel);

        if (mSocialMedia == 1) {
            lblDialogTitle.setText("Facebook");
        } else {
            lblDialogTitle.setText("Twitter");
        }

        // Seeding happens before the watcher is attached, so the seed text does not go through the
        // trimmed rebuild.
        showInitialStatus();
        txtShareStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text is trimmed and joined to the hashtags with exactly one space.
                // This listener updates the preview label and the shared status.
                lblDisplayStatus.setText(Html.fromHtml(txtShareStatus.getText().toString().trim() + " " + mPredefinedStatus));
                setShareStatus();
            }
        });
        panelShareStatus.setBackgroundResource(mThemeManager.getThemeProvider().getBorderColor());
        btnShareSong.setOnClickListener(this);

        // Dismiss the dialog when touched outside its content
        view = findViewById(R.id.contentDialog);
        backView = findViewById(R.id.dialog_rootView);

        backView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // getLeft, getTop and the like are relative to the content view's parent, so this
                // bounds test matches touches only while that parent shares backView's
                // coordinates.
                if (event.getX() < view.getLeft() || event.getX() > view.getRight() || event.getY()
                        > view.getBottom() || event.getY() < view.getTop()) {
                    dismiss();
                }
                // Returning false leaves the touch unconsumed, so it still reaches other handlers.
                return false;
            }

        });
    }

    @Override
    public void show() {
        // super.show creates the dialog first, running onCreate on the first call, so view and
        // backView exist before the animations start.
        super.show();
        // Set menu and root view animations
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_main_show_amination));
        backView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_root_show_amin));

    }

    /**
     * Gives the anonymous Runnable in dismiss a way to reach Dialog.dismiss, bypassing the
     * animated override.
     */
    private void superDismiss() {
        super.dismiss();
    }
}
