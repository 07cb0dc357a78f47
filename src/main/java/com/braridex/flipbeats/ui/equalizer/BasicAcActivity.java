/*
 * Shows the basic equalizer screen: a list of presets and a switch that turns the player service's
 * shared equalizer on or off. onCreate builds the views and loads presets sized to the equalizer's
 * band count, with a default of 5. It stores each preset through the data manager and binds the
 * mandatory presets to an adapter held in a static field. The switch writes "on" or "off" to the
 * "Preset" preferences, and onCreate reads that value back to restore the switch. onResume records
 * "basic" as the last equalizer type and reapplies the service's default effect values. onDestroy
 * clears the static references only while they still belong to this instance.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioDefaultValues;
import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.adapter.PresetsListAdapter;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.List;

public class BasicAcActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Static so other code can reach the adapter. It is assigned in onCreate and set back to null
     * in onDestroy, so it can be null between those calls.
     */
    public static volatile PresetsListAdapter presetsListAdapter;
    /**
     * Static handle to this screen's switch; onDestroy clears it only if it is still this
     * instance's view.
     */
    public static volatile SwitchCompat basicEQToggle;
    public static final String TAG = BasicAcActivity.class.getName();
    public FlipBeatsDataManager mDataManager;
    public RelativeLayout equalizerBasicLayout;
    public TextView tvPresets;
    public PresetsManager mPrstManager;
    public SharedPreferences mShrdPrefs;
    public SharedPreferences mShrdPrefPresets;

    public ListView mListView;

    /**
     * Asks the service's equalizer for its band count; if the equalizer is null or the query
     * throws, the presets are built for 5 bands instead.
     */
    private List<Preset> generatePresets() {

        short mNumberOfBands = 5;

        try {
            if (PlayerService.sEqualizer != null)
                mNumberOfBands = PlayerService.sEqualizer.getNumberOfBands();

        } catch (Exception | Error e) {
            // Fall back to the default band count
        }

        return mPrstManager.loadPresets(mNumberOfBands);
    }

    /**
     * Must run after setContentView, since every findViewById here looks up views in that layout.
     * "Prefs" holds the last equalizer type, and "Preset" holds the on/off state of the switch.
     */
    private void initialize() {
        equalizerBasicLayout = (RelativeLayout) findViewById(R.id.presets_basic_layout);
        tvPresets = (TextView) findViewById(R.id.lbl_presets);
        mListView = (ListView) findViewById(R.id.presets_list);
        basicEQToggle = (SwitchCompat) findViewById(R.id.basic_eq_toggle);

        tvPresets.setTypeface(CommonUtils.getTfRobotoRegFont());

        mPrstManager = PresetsManager.getInstance(getApplicationContext());
        mDataManager = FlipBeatsDataManager
                .getInstance(getApplicationContext());

        mShrdPrefs = getApplicationContext().getSharedPreferences(
                "Prefs", Context.MODE_PRIVATE);
        mShrdPrefPresets = getApplicationContext().getSharedPreferences(
                "Preset", Context.MODE_PRIVATE);
    }

    /**
     * Copies each stored default onto the service's bass boost, surround, preset reverb and
     * environmental reverb. All setters share one try block, so the first one that throws skips
     * the rest, including a NullPointerException from an effect that was never created.
     */
    private void setDefaultAdvancedSettings() {

        try {

            if (PlayerService.sAudioDefaultValues != null) {

                AudioDefaultValues mAudioVal = PlayerService.sAudioDefaultValues;

                PlayerService.sBaseBooster.setStrength(mAudioVal.getBassBoost());
                PlayerService.sSurroundSound.setStrength(mAudioVal.getSurroundSound());
                PlayerService.sPresetReverb.setPreset(mAudioVal.getRoomSize());

                PlayerService.sEnvironmentalReverb.setDecayHFRatio(mAudioVal.getDecayHfRatio());
                PlayerService.sEnvironmentalReverb.setDecayTime(mAudioVal.getDecayTime());
                PlayerService.sEnvironmentalReverb.setDensity(mAudioVal.getDensity());
                PlayerService.sEnvironmentalReverb.setDiffusion(mAudioVal.getDiffusion());
                PlayerService.sEnvironmentalReverb.setReflectionsDelay(mAudioVal.getReflectionsDelay());
                PlayerService.sEnvironmentalReverb.setReflectionsLevel(mAudioVal.getReflectionsLevel());
                PlayerService.sEnvironmentalReverb.setReverbDelay(mAudioVal.getReverbDelay());
                PlayerService.sEnvironmentalReverb.setReverbLevel(mAudioVal.getReverbLevel());
                PlayerService.sEnvironmentalReverb.setRoomHFLevel(mAudioVal.getRoomHfLevel());
                PlayerService.sEnvironmentalReverb.setRoomLevel(mAudioVal.getRoomLevel());

            }

        } catch (Exception ex) {
            // Audio effects may be unavailable; ignore
        }

    }

    /**
     * apply() writes in the background, so the call returns before the value is on disk.
     */
    private void setLastUsedType() {
        mShrdPrefs.edit().putString("eq_type", "basic").apply();
    }

    /**
     * This listener is attached only at the end of onCreate, so the setChecked calls made there do
     * not run it.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {

        if (isChecked) {

            basicEQToggle.setSelected(true);

            if (PlayerService.sEqualizer != null) {
                try {
                    PlayerService.sEqualizer.setEnabled(true);

                } catch (Exception | Error e) {
                    // Equalizer could not be enabled
                }

            }

            // The returned context is discarded; the call has no effect on what follows.
            getApplicationContext();

            // The "on" saved here is what onCreate later reads to restore the switch.
            mShrdPrefPresets.edit().putString("Presets", "on").apply();

            if (presetsListAdapter != null) {
                // Reloads the mandatory presets before notifying, so the list redraws with the
                // stored selection.
                presetsListAdapter.mPresets = mDataManager
                        .getMandotoryPresets();
            }
            presetsListAdapter.notifyDataSetChanged();
        } else {
            basicEQToggle.setSelected(false);

            if (PlayerService.sEqualizer != null) {
                try {
                    PlayerService.sEqualizer.setEnabled(false);
                } catch (Exception | Error e) {
                    // Equalizer could not be disabled
                }

            }

            // Passes preset 14 to the adapter before the state is saved as "off".
            if (presetsListAdapter != null) {
                presetsListAdapter
                        .setPreset(14);
            }

            // commit() writes synchronously, unlike the apply() used in the checked branch.
            mShrdPrefPresets.edit().putString("Presets", "off").commit();

            if (presetsListAdapter != null) {
                presetsListAdapter.mPresets = mDataManager
                        .getMandotoryPresets();
            }
            presetsListAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_eq_settings);

        initialize();

        // Looks up the presets label string and shows it in the header TextView.
        String equalizer_presets = Utilities.getResourceValue(this,
                R.string.equalizer_presets);

        tvPresets.setText(equalizer_presets);

        List<Preset> presets = generatePresets();

        // A null or empty result skips storing. Each generated preset is handed to createPreset
        // before the mandatory list is read back.
        if (presets != null && presets.size() > 0) {
            for (Preset mPreset : presets) {
                mDataManager.createPreset(mPreset);

            }
        }

        List<Preset> mPresets = mDataManager.getMandotoryPresets();
        presetsListAdapter = new PresetsListAdapter(this, mPresets);

        // Checked here first; the stored state read below decides the final position, defaulting
        // to "on" when nothing is stored.
        basicEQToggle.setChecked(true);

        mListView.setAdapter(presetsListAdapter);

        // The dark edition swaps in a thin dark divider, a black background and dark-theme label
        // text.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            mListView.setDivider(new ColorDrawable((getResources().getColor(R.color.color_app_disable_color_dark))));
            mListView.setDividerHeight(1);
            equalizerBasicLayout
                    .setBackgroundColor(getResources()
                            .getColor(R.color.color_black));
            tvPresets.setTextColor(getResources()
                    .getColor(R.color.color_app_text_color_dark));
        }

        String presetsState = mShrdPrefPresets.getString("Presets", "on");

        if (presetsState.equalsIgnoreCase("on")) {
            basicEQToggle.setChecked(true);
        } else basicEQToggle.setChecked(false);

        // Attached last so that restoring the saved state does not write preferences or toggle the
        // equalizer again.
        basicEQToggle.setOnCheckedChangeListener(this);
    }

    /**
     * A volume-up release is always consumed by returning true, and a sound-health alert is shown
     * only when getSoundHealth returns true. Any other key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            boolean bresult = SoundHealth.getSoundHealth(BasicAcActivity.this);
            if (bresult) {
                String healthdialog_warningtitle = Utilities.getResourceValue(
                        BasicAcActivity.this,
                        R.string.sound_health);
                String healthdialog_warningmsg = Utilities.getResourceValue(
                        BasicAcActivity.this,
                        R.string.sound_health_msg);
                Message.alertMsg(BasicAcActivity.this,
                        healthdialog_warningtitle, healthdialog_warningmsg);
            }

            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    /**
     * Order matters: the last type is recorded first, then the preset selection is repaired and
     * the list refreshed. Next comes the hosting AudioConfigurationActivity's own reset, and this
     * screen's effect defaults are applied last. When no mandatory preset is marked selected, the
     * last selected preset id is passed to updateSelectedToPro1.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Set last used type
        setLastUsedType();

        // check MandatoryPresetSelected
        if (!mDataManager.findMandatoryPresetSelected()) {

            // get last preset id
            int lastpresetId = mDataManager.getLastSelectedPresetId();

            // Update last selected to pro1
            mDataManager.updateSelectedToPro1(lastpresetId);
        }

        // Refresh the presets
        presetsListAdapter.notifyDataSetChanged();

        // get Parent
        Activity parent = getParent();

        // check is parent available or not
        if (parent != null && parent instanceof AudioConfigurationActivity) {
            ((AudioConfigurationActivity) parent).setDefaultAdvanceSettings();
            ((AudioConfigurationActivity) parent).setThroughBasicActivity();
        }

        // set Default Advance settings
        setDefaultAdvancedSettings();
    }

    /**
     * The static fields are cleared only while they still point at this instance's adapter and
     * switch. A newer instance that has already replaced them therefore keeps its own references.
     */
    @Override
    public void onDestroy() {
        if (presetsListAdapter != null && mListView != null
                && mListView.getAdapter() == presetsListAdapter) {
            presetsListAdapter = null;
        }
        if (basicEQToggle != null && basicEQToggle == findViewById(R.id.basic_eq_toggle)) {
            basicEQToggle = null;
        }
        super.onDestroy();
    }
}
