/*
 * Builds the tiles of a paged settings grid and handles taps on them, each tile standing for a
 * fixed setting picked by its absolute index in the item list. getView inflates a fresh row each
 * time, themes it for the dark or light mode and reads the shared preferences to choose the tile's
 * icon or overlay text. It also attaches a click listener that acts on that same index. A tap
 * either opens an activity, calls back into the hosting SettingsActivity for a pie menu or
 * purchase flow, or toggles a preference and redraws the grid. The helper dialogs at the end of
 * the class are shown only from these click paths. Every cast of mActivity to SettingsActivity
 * requires the adapter to be hosted by that activity.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.socialmedia.SocialMedia;
import com.braridex.flipbeats.tageditor.SongsTagListActivity;
import com.braridex.flipbeats.ui.DashBoardCustomizeActivity;
import com.braridex.flipbeats.ui.DeepScanMediaActivity;
import com.braridex.flipbeats.ui.FlipMatchActivity;
import com.braridex.flipbeats.ui.GridItem;
import com.braridex.flipbeats.ui.SettingsActivity;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.ui.equalizer.AudioConfigurationActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;

/**
 * Shows a window of mIcons that starts at mImageOffset and holds at most mImageCount tiles, so
 * several adapters can split one list across pages.
 */
public class SettingsGridAdapter extends FlipBeatsBaseAdapter {

    /**
     * TAG values for shared preferences
     */
    public static final String TAG_LANGUAGE = "language";
    /**
     * Values stored under the language key; the tile compares them case-insensitively, and english
     * is the default when the key is absent.
     */
    public static final String TAG_ENGLISH = "english";
    public static final String TAG_FRENCH = "french";
    public static final String TAG_SPANISH = "spanish";
    public static final String TAG_RUSSIAN = "russian";
    public static final String TAG_PORTUGUESE = "portuguese";
    public static final String TAG_GERMAN = "german";
    /**
     * Static and assigned only when sound health is switched on from a tile tap, so it holds null
     * until that first happens.
     */
    public static AudioManager audioManager;
    /**
     * Full list of setting items; tile positions are offsets into it, and the switch cases in
     * getView and onClick assume index 0 is EQ through index 11 for dashboard customize.
     */
    public final ArrayList<GridItem> mIcons;
    /**
     * Top layer of each tile background, refreshed by setDrawables on every getView call from the
     * current theme provider.
     */
    public Drawable imgSelected;
    public final Activity mActivity;
    /**
     * Absolute index in mIcons of this adapter's first tile.
     */
    public int mImageOffset = 0;
    /**
     * Largest number of tiles this adapter shows before the end of the list cuts it short.
     */
    public int mImageCount = -1;
    /**
     * Taken once in the constructor, so items added to or removed from mIcons later do not change
     * getCount.
     */
    public int mNumTopics = 0;
    /**
     * Last black-edition preference value read, written both while drawing tile 6 and when it is
     * tapped.
     */
    public boolean isBlackEdition = false;

    /**
     * A null icons list gives zero topics; getView still calls mIcons.size(), so only the count is
     * protected against null.
     */
    public SettingsGridAdapter(Activity activity, ArrayList<GridItem> icons,
            int offset, int count) {
        super(activity);
        mIcons = icons;
        mActivity = activity;
        mImageOffset = offset;
        mImageCount = count;
        mNumTopics = mIcons != null ? mIcons.size() : 0;
    }

    @Override
    public int getCount() {
        // Trims the page at the end of the list. With 12 items, offset 8 and count 8, 8 + 8 = 16
        // is at least 12, so it returns 12 - 8 = 4; with offset 0 it returns the full 8.
        return (((mImageOffset + mImageCount) >= mNumTopics) ?
                mNumTopics - mImageOffset : mImageCount);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index, so with offset 8 the page's position 2 reports id 10.
        return mImageOffset + position;
    }

    @Override
    public GridItem getItem(int position) {
        // Callers get null here; getView reads tiles straight from mIcons by absolute index
        // instead.
        return null;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call and is never stored as the view tag, which holds the
        // position instead.
        ViewHolder viewHolder;
        int count = mIcons.size();
        // Runs before the backgrounds are built so imgSelected reflects the current theme.
        setDrawables();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The recycled convertView is replaced by a fresh inflation each time, so the views added
        // to the container below never pile up from earlier binds.
        convertView = inflater.inflate(R.layout.settings_item, null);
        viewHolder = new ViewHolder();
        viewHolder.container = (FrameLayout) convertView
                .findViewById(R.id.settings_container);
        viewHolder.settingsContainer = (RelativeLayout) convertView
                .findViewById(R.id.relative_layout_settings);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_image);
        viewHolder.title = (TextView) convertView.findViewById(R.id.txt_title);
        viewHolder.proBadge = convertView.findViewById(R.id.pro_badge);

        // Dark mode draws a white bold title over a dark-tinted icon; light mode tints both title
        // and icon with the same icon color and keeps the regular weight.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            viewHolder.title.setTextColor(context.getResources().getColor(
                    R.color.color_white));
            viewHolder.icon.setColorFilter(context.getResources().getColor(
                    R.color.color_icon_dark));
            viewHolder.title.setTypeface(CommonUtils.getTfRobotoLightFont(),
                    Typeface.BOLD);
        } else {
            viewHolder.title.setTextColor(context.getResources().getColor(
                    R.color.color_icon));
            viewHolder.icon.setColorFilter(context.getResources().getColor(
                    R.color.color_icon));
            viewHolder.title.setTypeface(CommonUtils.getTfRobotoLightFont());

        }

        // Tile height is a quarter of the screen width: a 1080 px wide display gives (1080 * 10) /
        // 40 = 270 px rows.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        AbsListView.LayoutParams imageViewParams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, (screenWidth * 10) / 40);

        convertView.setLayoutParams(imageViewParams);

        // This relative tag is overwritten near the end with the absolute index, which is the
        // value the click listener switches on.
        convertView.setTag(position);
        // Converts the page-relative position to an index into mIcons, e.g. page position 3 with
        // offset 8 becomes 11.
        position = position + mImageOffset;

        // Clamps the index into 0..count-1 so mIcons.get below stays in range even when the grid
        // asks for a position past the list.
        if (position < 0)
            position = 0;
        if (position >= count)
            position = count - 1;

        // shared preferences holding the settings state
        final SharedPreferences prefs = mActivity.getSharedPreferences(
                "AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);

        // layer drawable
        LayerDrawable layerDrawable;

        // Two layers: the theme's non-touchable background at the bottom with the touchable
        // drawable from setDrawables drawn over it.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            layerDrawable = new LayerDrawable(
                    new Drawable[]{
                            context.getResources().getDrawable(
                                    R.drawable.non_touchable_bg_dark),
                            this.imgSelected});
        } else {
            layerDrawable = new LayerDrawable(
                    new Drawable[]{
                            context.getResources().getDrawable(
                                    R.drawable.non_touchable_bg),
                            this.imgSelected});
        }

        /*
         * getting sharedpreferences value and check for them to display properly
         */
        viewHolder.settingsContainer.setBackgroundDrawable(layerDrawable);

        // Cases follow the fixed order of mIcons; any index above 11 falls to the default and uses
        // the item's own image and title.
        switch (position) {

            case 0: // EQ

                // Adds an empty full-size image view to the tile's container; the fresh inflation
                // per call means only one such view exists per tile.
                ImageView imageView = new ImageView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

                imageView.setLayoutParams(params);
                viewHolder.container.addView(imageView);

                // The bottom padding comes from a string resource parsed as an integer, so that
                // resource must hold a plain integer or parseInt throws.
                imageView.setPadding(0, 0, 0, Integer.parseInt(context.getResources()
                        .getString(R.string.dimension_setting_text_padding)));

                if (CommonUtils.isPremiumUser()) {

                    // The active EQ image appears only while the service's player exists and
                    // reports playing; the null check is evaluated first because of short-circuit
                    // evaluation.
                    if (PlayerService.sMediaPlayer != null && PlayerService.isPlaying()) {
                        viewHolder.icon.setImageResource(R.drawable.settings_eq);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.settings_eq_off);
                    }
                } else {

                    if (PlayerService.sMediaPlayer != null && PlayerService.isPlaying()) {
                        viewHolder.icon.setImageResource(R.drawable.settings_eq);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.settings_eq_off);
                    }
                }

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());
                break;

            case 1: // SOCIAL

                viewHolder.icon
                        .setImageResource(mIcons.get(position).getImagePath());

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());

                break;

            case 2: // THEME

                viewHolder.icon
                        .setImageResource(mIcons.get(position).getImagePath());

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());

                break;

            case 3: // LANGUAGE

                // Reads the language key with english as the default; a stored value matching none
                // of the six constants leaves the icon unset by this code.
                String setLanguage = prefs.getString(TAG_LANGUAGE,
                        TAG_ENGLISH);

                if (setLanguage.equalsIgnoreCase(TAG_ENGLISH)) {
                    viewHolder.icon.setImageResource(R.drawable.settings_en);
                } else if (setLanguage.equalsIgnoreCase(TAG_FRENCH)) {
                    viewHolder.icon.setImageResource(R.drawable.settings_fr);
                } else if (setLanguage.equalsIgnoreCase(TAG_SPANISH)) {
                    viewHolder.icon.setImageResource(R.drawable.settings_es);
                } else if (setLanguage.equalsIgnoreCase(TAG_RUSSIAN)) {
                    viewHolder.icon.setImageResource(R.drawable.settings_ru);
                } else if (setLanguage.equalsIgnoreCase(TAG_PORTUGUESE)) {
                    viewHolder.icon.setImageResource(R.drawable.settings_pt);
                } else if (setLanguage.equalsIgnoreCase(TAG_GERMAN)) {
                    viewHolder.icon.setImageResource(R.drawable.settings_de);
                }

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());

                break;

            case 4: // SOUND HEALTH

                // The on image is used only when the stored value equals "On" ignoring case; a
                // missing key defaults to "Off" and shows the item's own image.
                if (prefs.getString("soundHealth", "Off").
                        equalsIgnoreCase("On")) {
                    viewHolder.title
                            .setText(mIcons.get(position).getTitle());
                    viewHolder.icon
                            .setImageResource(R.drawable.settings_sound_health_on);

                } else {
                    viewHolder.title
                            .setText(mIcons.get(position).getTitle());
                    viewHolder.icon
                            .setImageResource(mIcons.get(position).getImagePath());
                }
                break;

            case 5: // VAFX

                // Stored as a string and parsed to an int, defaulting to "1"; a value that is not
                // an integer makes parseInt throw, and an integer outside 1 to 3 sets no icon.
                String setVisualizer = prefs.getString("visualizer_type", "1");
                int preferedVisualizer = Integer.parseInt(setVisualizer);

                ImageView imageViewVafx = new ImageView(context);
                RelativeLayout.LayoutParams paramsVafx = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                paramsVafx.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

                imageViewVafx.setLayoutParams(paramsVafx);
                viewHolder.container.addView(imageViewVafx);

                imageViewVafx.setPadding(0, 0, 0, Integer.parseInt(context.getResources()
                        .getString(R.string.dimension_setting_text_padding)));

                // Maps the visualizer type to an icon: 1 uses the carmen image, 2 the vfx image
                // and 3 the bold wave image.
                switch (preferedVisualizer) {

                    case 1:
                        viewHolder.icon
                                .setImageResource(R.drawable.settings_carmen);
                        break;

                    case 2:
                        viewHolder.icon.setImageResource(R.drawable.settings_vfx);
                        break;

                    case 3:
                        viewHolder.icon
                                .setImageResource(R.drawable.settings_vfx_bold_wave);
                        break;
                }

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());

                break;

            case 6: // BLACK EDITION

                // Defaults to false when the key has never been written, giving the item's own
                // icon.
                isBlackEdition = prefs.getBoolean("black_edition", false);

                if (isBlackEdition) {
                    viewHolder.icon.setImageResource(R.drawable.settings_black_edition);
                } else {
                    viewHolder.icon
                            .setImageResource(mIcons.get(position).getImagePath());
                }

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());

                break;

            case 7: // TAG EDITOR

                viewHolder.icon
                        .setImageResource(mIcons.get(position).getImagePath());

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());
                break;

            case 8: // FLIP MATCH

                viewHolder.icon
                        .setImageResource(mIcons.get(position).getImagePath());

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());

                break;

            case 9: // TIMER

                // Defaults to "h:m", which matches no listed time and so takes the final else
                // branch.
                String setTimer = prefs.getString("timer", "h:m");

                // Overlay text view centered in the container; it shows the chosen timer value
                // over the tile.
                TextView textView = new TextView(context);
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

                textView.setLayoutParams(lParams);
                textView.setGravity(Gravity.CENTER);
                viewHolder.container.addView(textView);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (int) context.getResources().getDimension(R.dimen.dimension_auto_off_text_size));
                textView.setPadding(0, 0, 0, Integer.parseInt(context.getResources()
                        .getString(R.string.dimension_setting_text_padding)));
                textView.setTextColor(context.getResources().getColor(R.color.color_icon));
                textView.setTypeface(CommonUtils.getTfRobotoLightFont());
                // Only exact whole hours from 01:00 to 10:00 are written into the overlay; in
                // those cases the icon is not set here.
                if (setTimer.equalsIgnoreCase("01:00")) {
                    textView.setText("01:00");
                } else if (setTimer.equalsIgnoreCase("02:00")) {
                    textView.setText("02:00");
                } else if (setTimer.equalsIgnoreCase("03:00")) {
                    textView.setText("03:00");
                } else if (setTimer.equalsIgnoreCase("04:00")) {
                    textView.setText("04:00");
                } else if (setTimer.equalsIgnoreCase("05:00")) {
                    textView.setText("05:00");
                } else if (setTimer.equalsIgnoreCase("06:00")) {
                    textView.setText("06:00");
                } else if (setTimer.equalsIgnoreCase("07:00")) {
                    textView.setText("07:00");
                } else if (setTimer.equalsIgnoreCase("08:00")) {
                    textView.setText("08:00");
                } else if (setTimer.equalsIgnoreCase("09:00")) {
                    textView.setText("09:00");
                } else if (setTimer.equalsIgnoreCase("10:00")) {
                    textView.setText("10:00");
                } else {
                    // Any other stored timer value, including the default, leaves the overlay
                    // empty and shows the item's image instead.
                    viewHolder.icon.setImageResource(mIcons.get(position)
                            .getImagePath());
                }

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());
                break;

            case 10: // DEEP SCAN

                viewHolder.icon
                        .setImageResource(mIcons.get(position).getImagePath());

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());
                break;

            case 11: // DASHBOARD CUSTOMIZE

                viewHolder.icon
                        .setImageResource(mIcons.get(position).getImagePath());

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());
                break;

            default:

                viewHolder.icon
                        .setImageResource(mIcons.get(position).getImagePath());

                viewHolder.title
                        .setText(mIcons.get(position).getTitle());
                break;

        }

        // Both the container and the title get the item title as their content description for
        // accessibility services.
        viewHolder.container
                .setContentDescription(mIcons.get(position).getTitle());
        viewHolder.title
                .setContentDescription(mIcons.get(position).getTitle());

        // Optionally support marquee on focus
        viewHolder.title.setSelected(true);

        // The pro badge is shown or removed by the item's own flag, apart from the premium checks
        // made on tap.
        if (mIcons.get(position).getPro()) {
            viewHolder.proBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.proBadge.setVisibility(View.GONE);
        }

        // Stores the clamped absolute index, which the click switch below casts back to Integer.
        convertView.setTag(position);

        // on select item on gridview
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the same preferences file used while drawing, so a tap sees the state the
                // tile showed.
                final SharedPreferences preferences = mActivity.getSharedPreferences(
                        "AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();

                // The tag is the absolute index set just above, so these cases line up with the
                // drawing switch; an index above 11 matches no case and a tap does nothing.
                switch ((Integer) v.getTag()) {
                    case 0: // EQ

                        // With a player in the service the audio configuration screen opens
                        // directly; otherwise a dialog offers to reach it through the activity.
                        if (PlayerService.sMediaPlayer != null) {

                            // audio configuration for Eq
                            Intent eqIntent = new Intent(mActivity,
                                    AudioConfigurationActivity.class);
                            // Reset before each activity launch from this grid, matching the other
                            // launching entries.
                            CommonUtils.userLeave = false;
                            mActivity.startActivity(eqIntent);
                        } else {
                            showDialogToEq();
                        }

                        break;

                    case 1: // SOCIAL
                        Intent intent = new Intent(context,
                                SocialMedia.class);
                        // This flag lets the start succeed when context is not an Activity, which
                        // Android requires for launches from other contexts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommonUtils.userLeave = false;
                        context.startActivity(intent);

                        break;

                    case 2: // THEME

                        ((SettingsActivity) mActivity).openThemePieMenu(v);

                        break;

                    case 3: // LANGUAGE

                        ((SettingsActivity) mActivity).openLanguagePieMenu(v);
                        break;

                    case 4: // SOUND HEALTH

                        // When sound health is already on, the dialog lets the user decide through
                        // SettingsActivity.setSoundHealth; when it is off, it is switched on here
                        // at once.
                        if (preferences.getString("soundHealth", "Off")
                                .equalsIgnoreCase("On")) {
                            showDialogToSoundHealth();

                        } else {
                            editor.putString("soundHealth", "On");

                            // Song dimming code
                            audioManager = (AudioManager) context.getSystemService(
                                    Context.AUDIO_SERVICE);
                            // Volume is capped only while a wired headset is plugged in.
                            if (audioManager.isWiredHeadsetOn()) {
                                int maxVolume = audioManager
                                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                int currentVolume = audioManager
                                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                                // With a maximum of 15 the cap is 15 * 70 / 100 = 10 in integer
                                // math, so a current level of 11 to 15 drops to 15 * 69 / 100 =
                                // 10; a level of 10 or lower is left alone.
                                if (currentVolume > ((maxVolume * 70) / 100)) {
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                            ((maxVolume * 69) / 100), 0);
                                }
                            }

                            // apply writes asynchronously, but the in-memory preferences already
                            // hold "On" when notifyDataSetChanged redraws the tile.
                            editor.apply();
                            String message = Utilities.getResourceValue(context, R.string.sound_health_msg);
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                        // Redraws every tile so the sound-health icon reflects the new state; this
                        // also runs right after the dialog opens, before the user answers it.
                        notifyDataSetChanged();

                        break;

                    case 5: // VAFX
                        ((SettingsActivity) mActivity).openVFXPieMenu(v);

                        break;

                    case 6: // BLACK EDITION

                        // Read fresh on tap so the toggle flips the stored value rather than
                        // whatever value the tile was drawn with.
                        isBlackEdition = preferences.getBoolean("black_edition", false);

                        // If paid user has used this feature
                        if (CommonUtils.isPremiumUser()) {
                            // Premium users toggle the preference, the global dark-mode flag and
                            // the theme-changed flag together, then see a toast naming the new
                            // state.
                            if (isBlackEdition) {
                                editor.putBoolean("black_edition", false);
                                FlipBeatsGlobals.isBlackEditionActive = false;
                                CommonUtils.themeChanged = true;
                                String message = Utilities.getResourceValue(context, R.string.black_edition_off);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            } else {
                                editor.putBoolean("black_edition", true);
                                FlipBeatsGlobals.isBlackEditionActive = true;
                                CommonUtils.themeChanged = true;
                                String message = Utilities.getResourceValue(context, R.string.black_edition_on);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                        }
                        else { // If trialer user

                            // Non-premium users can toggle the same way once the black edition is
                            // unlocked; otherwise they get the purchase or preview dialog and
                            // nothing is changed.
                            if(CommonUtils.isBlackEditionUnlocked()){

                                if (isBlackEdition) {
                                    editor.putBoolean("black_edition", false);
                                    FlipBeatsGlobals.isBlackEditionActive = false;
                                    CommonUtils.themeChanged = true;
                                    String message = Utilities.getResourceValue(context, R.string.black_edition_off);
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    editor.putBoolean("black_edition", true);
                                    FlipBeatsGlobals.isBlackEditionActive = true;
                                    CommonUtils.themeChanged = true;
                                    String message = Utilities.getResourceValue(context, R.string.black_edition_on);
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }

                            }else {
                                showDialogToBlackEdition();
                            }
                        }

                        // commit writes synchronously, so the new value is stored before
                        // updateAppDarkUI runs; this and that call happen on every branch,
                        // including when only the dialog was shown.
                        editor.commit();
                        ((SettingsActivity) mActivity).updateAppDarkUI();

                        break;

                    case 7: // TAG EDITOR
                        // Premium users always open the tag editor; during the trial anyone opens
                        // it; after the trial the community check with 3 must pass or the unlock
                        // dialog appears.
                        if (CommonUtils.isPremiumUser()) {

                            Intent tagIntent = new Intent(context,
                                    SongsTagListActivity.class);
                            tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CommonUtils.userLeave = false;
                            context.startActivity(tagIntent);
                        } else {
                            if (Utilities.isTrialPeriodOver(context)) {
                                // Gates the feature once the trial is over; a false result shows
                                // the pro unlock dialog named after the tag editor.
                                if (CommonUtils.communityModelCheckup(3)) {
                                    Intent tagIntent = new Intent(context,
                                            SongsTagListActivity.class);
                                    tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    CommonUtils.userLeave = false;
                                    context.startActivity(tagIntent);
                                } else {
                                    String name = context.getResources().getString(
                                            R.string.tag_editor);
                                    showUnlockPro(name);
                                }
                            } else {
                                Intent tagIntent = new Intent(context,
                                        SongsTagListActivity.class);
                                tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CommonUtils.userLeave = false;
                                context.startActivity(tagIntent);
                            }
                        }

                        break;

                    case 8: // FLIP MATCH

                        if (CommonUtils.isPremiumUser()) {

                            // Premium users also need connectivity here; without it a short toast
                            // is shown and nothing opens.
                            if (CommonUtils.isInternetAvailable()) {

                                Intent flipIntent = new Intent(mActivity,
                                        FlipMatchActivity.class);
                                CommonUtils.userLeave = false;
                                mActivity.startActivity(flipIntent);
                            } else {
                                Toast.makeText(context, R.string.no_network_available,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Same trial and community gate as the tag editor, with argument 3,
                            // before the match screen opens.
                            if (Utilities.isTrialPeriodOver(context)) {
                                if (CommonUtils.communityModelCheckup(3)) {
                                    Intent flipIntent = new Intent(context,
                                            FlipMatchActivity.class);
                                    flipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    CommonUtils.userLeave = false;
                                    context.startActivity(flipIntent);
                                } else {
                                    String name = context.getResources().getString(
                                            R.string.flip_match);
                                    showUnlockPro(name);
                                }
                            } else {
                                // During the trial the match screen starts from mActivity itself,
                                // so no new-task flag is set.
                                Intent flipIntent = new Intent(mActivity,
                                        FlipMatchActivity.class);
                                CommonUtils.userLeave = false;
                                mActivity.startActivity(flipIntent);
                            }
                        }
                        break;

                    case 9: // TIMER

                        ((SettingsActivity) mActivity).openTimerPieMenu(v);

                        break;

                    case 10: // DEEP SCAN
                        Intent deepScanIntent = new Intent(mActivity,
                                DeepScanMediaActivity.class);
                        CommonUtils.userLeave = false;
                        mActivity.startActivity(deepScanIntent);

                        break;

                    case 11: // DASHBOARD CUSTOMIZE
                        // Same premium and trial gating as above, but the community check uses 2
                        // and the unlock dialog is named with the flips string.
                        if (CommonUtils.isPremiumUser()) {

                            Intent dashboardIntent = new Intent(mActivity,
                                    DashBoardCustomizeActivity.class);
                            CommonUtils.userLeave = false;
                            mActivity.startActivity(dashboardIntent);
                        } else {
                            if (Utilities.isTrialPeriodOver(context)) {
                                if (CommonUtils.communityModelCheckup(2)) {
                                    Intent dashboardIntent = new Intent(mActivity,
                                            DashBoardCustomizeActivity.class);
                                    CommonUtils.userLeave = false;
                                    mActivity.startActivity(dashboardIntent);
                                } else {
                                    String name = context.getResources().getString(
                                            R.string.flips);
                                    showUnlockPro(name);
                                }
                            } else {
                                Intent dashboardIntent = new Intent(mActivity,
                                        DashBoardCustomizeActivity.class);
                                CommonUtils.userLeave = false;
                                mActivity.startActivity(dashboardIntent);
                            }
                        }

                        break;
                }
            }
        });

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private void setDrawables() {

        // Asks the current theme provider for the touchable background resource id.
        final int draw = themeManager.getThemeProvider().getTouchableBg();

        try {
            // If the resource is missing, imgSelected keeps its earlier value, which is null
            // before the first successful load.
            imgSelected = context.getResources().getDrawable(draw);
        } catch (Resources.NotFoundException e) {

            String msg = "" + e.toString();
            msg = "setDrawables : " + msg;
        }
    }

    private void showDialogToBlackEdition() {

        // preview_count comes from the activity's own preferences, not the file used for the other
        // settings, and defaults to 0.
        final SharedPreferences settingsPreferences = mActivity.getPreferences(Context.MODE_PRIVATE);
        final int previewCount = settingsPreferences.getInt("preview_count", 0);

        String mTitle = Utilities.getResourceValue(context, R.string.flipbeats_black_edition);
        String mMessage = Utilities.getResourceValue(context, R.string.black_edition_msg);
        String mAcceptBtnText = Utilities.getResourceValue(context, R.string.Unlock);
        // Counts 0 through 10 offer a preview button instead of cancel, giving eleven preview
        // chances before only cancel remains.
        String mCancelBtnText = previewCount <= 10 ? Utilities.getResourceValue(context, R.string.preview) :
                Utilities.getResourceValue(context, R.string.cancel);
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(mActivity,
                mTitle,
                mMessage,
                mAcceptBtnText, mCancelBtnText);

        // Accepting starts the black-edition purchase through the hosting activity.
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SettingsActivity) mActivity).purchaseBlackEdition();
            }
        });
        materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the count captured when the dialog was built; above 10 the cancel button
                // triggers no extra action.
                if(previewCount <= 10){
                    if(FlipBeatsGlobals.isBlackEditionActive){
                        ((SettingsActivity) mActivity).previewBlackEditionActivateAlready();
                    }else{
                        showDialogToPreviewBlackEdition(previewCount);
                    }
                }
            }
        });
        materialDialog.show();
    }

    private void showDialogToEq() {

        String mTitle = Utilities.getResourceValue(context, R.string.audio_configuration);
        String mMessage = Utilities.getResourceValue(context, R.string.audio_configuration_message);
        String mAcceptBtnText = Utilities.getResourceValue(context, R.string.ok);
        // Single-button dialog: the null cancel text leaves only the OK action, which hands off to
        // SettingsActivity.AudioConfiguration.
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(mActivity,
                mTitle,
                mMessage,
                mAcceptBtnText, null);

        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              ((SettingsActivity) mActivity).AudioConfiguration();
            }
        });

        // Cleared before showing the dialog, as before each activity launch from this grid.
        CommonUtils.userLeave = false;
        materialDialog.show();
    }

    private void showDialogToPreviewBlackEdition(final int previewCount) {

        String mTitle = Utilities.getResourceValue(context, R.string.black_edition_preview);
        String mMessage = Utilities.getResourceValue(context, R.string.black_edition_preview_msg);
        String mPreviewBtn = Utilities.getResourceValue(context, R.string.preview);
        String mCancelBtnText = Utilities.getResourceValue(context, R.string.cancel);
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(mActivity,
                mTitle,
                mMessage,
                mPreviewBtn, mCancelBtnText);

        // Accepting passes the captured preview count to the activity, which runs the preview.
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SettingsActivity) mActivity).previewBlackEdition(previewCount);
            }
        });

        materialDialog.show();
    }

    private void showDialogToSoundHealth() {

        String mTitle = Utilities.getResourceValue(context, R.string.sound_health);
        String mMessage = Utilities.getResourceValue(context, R.string.sound_health_disable_message);
        String mAcceptBtnText = Utilities.getResourceValue(context, R.string.yes);
        String mCancelBtnText = Utilities.getResourceValue(context, R.string.no);
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(mActivity,
                mTitle,
                mMessage,
                mAcceptBtnText, mCancelBtnText);

        // Yes and No both call setSoundHealth on the activity, with true and false respectively.
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SettingsActivity) mActivity).setSoundHealth(true);
            }
        });

        materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SettingsActivity) mActivity).setSoundHealth(false);
            }
        });

        materialDialog.show();
    }

    private void showUnlockPro(String name) {

        String mTitle = context.getResources().getString(R.string.unlock);
        // Message reads as the feature name, a dash, then the pro-feature string, e.g. the tag
        // editor name followed by that text.
        String mMessage = name + " - " + context.getResources().getString(R.string.pro_feature);
        String mAcceptBtnText = context.getResources().getString(R.string.unlock);
        String mCancelBtnText = context.getResources().getString(R.string.skip);
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(mActivity,
                mTitle,
                mMessage,
                mAcceptBtnText, mCancelBtnText);

        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SettingsActivity) mActivity).purchaseFlipBeats();
            }
        });

        // Skip runs no extra code.
        materialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        materialDialog.show();
    }

    /**
     * Plain holder for the looked-up tile views, filled anew in each getView call.
     */
    public static class ViewHolder {

        public FrameLayout container;
        public ImageView icon;
        public TextView title;
        public RelativeLayout settingsContainer;
        public RelativeLayout proBadge;
    }

}
