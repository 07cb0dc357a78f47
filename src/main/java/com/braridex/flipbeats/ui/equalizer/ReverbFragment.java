/*
 * Shows ten seek bars that set the parameters of the environmental reverb effect held in
 * PlayerService.sEnvironmentalReverb. onCreateView runs initialize, setSeekBarRange and
 * setSeekBarListeners in that order. initialize binds the views and fills a table of lower and
 * upper bounds. The range step sets each bar's maximum to upper minus lower, and each setup method
 * resets its bar and attaches listeners. A drag maps progress to a value by adding the lower
 * bound, then writes it to the effect, records it in PlayerService.mEqBand, saves it through
 * ReverbFragmentHelper and shows it in a text view owned by the host activity. setPresetsToReverbs
 * animates the bars to a Preset while a volatile flag mutes those listeners, and three bars have
 * zero range and only raise an alert.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The seek bars and the value text view are static fields, so each new view created by
 * onCreateView replaces the bars that setPresetsToReverbs animates.
 */
@SuppressLint("ClickableViewAccessibility")
public class ReverbFragment extends Fragment {

    public static ReverbFragment mInstance;
    /**
     * Obtained in initialize from ReverbFragmentHelper.getInstance(getActivity()); it saves each
     * changed value and sets up the three zero-range bars.
     */
    public ReverbFragmentHelper mRvbFragmentHelper;
    /**
     * Assigned in onCreateView before any listener is attached, because every touch listener calls
     * removeSelectedPreset on it.
     */
    public FlipBeatsDataManager mDataManager;

    /**
     * Root of the inflated layout; initialize looks up every bar and label in it, so it must be
     * set first.
     */
    public View mView;

    // Defining max bounds and lower bound for seekbar drawble range
    public SparseArray<int[]> mLwUpBounds;

    public static final String TAG = ReverbFragment.class.getName();

    /*
    *    Define the reverb seekbars and the keys of their bounds
    */
    public static volatile SeekBar decayHfRatio;
    /**
     * These short keys index mLwUpBounds, and each listener stores its value in
     * PlayerService.mEqBand under 100 plus the key, for example 0x01 becomes 101. Keys 5, 6 and 7
     * have no constant here; their bars use fixed zeros.
     */
    public final short DECAY_HF_RATIO = 0x01;

    public static volatile SeekBar decayTime;
    public final short DECAY_TIME = 0x02;

    public static volatile SeekBar density;
    public final short DENSITY = 0x03;

    public static volatile SeekBar diffusion;
    public final short DIFFUSION = 0x04;

    /**
     * One of the three bars whose bounds are {0, 0}; it keeps a maximum of 0 and only shows an
     * alert when released.
     */
    public static volatile SeekBar reflectionsDelay;

    public static volatile SeekBar reflectionsLevel;

    public static volatile SeekBar reverbDelay;

    public static volatile SeekBar reverbLevel;
    public final short REVERB_LEVEL = 0x08;

    public static volatile SeekBar roomHfLevel;
    public final short ROOM_HF_LEVEL = 0x09;

    public static volatile SeekBar roomLevel;
    public final short ROOM_LEVEL = 0x0A;

    /**
     * Fetched from the host AdvanceAcActivity in initialize and shared by all ten bars; the start
     * and stop tracking handlers hide it, and the popup methods write the current value into it.
     */
    public static TextView txtProgressValue;
    /**
     * True while the preset AnimatorSet runs. Every listener on the seven active bars returns
     * early while it is set, so the animated setProgress calls neither write to the effect nor
     * save values.
     */
    public volatile boolean mAnimationInPrgrs;

    static {
        // Loads the audio effect classes while this class initializes. A ClassNotFoundException is
        // caught, so class initialization still completes on a platform that lacks one of them.
        try {
            Class.forName("android.media.audiofx.AudioEffect");
            Class.forName("android.media.audiofx.Equalizer");
            Class.forName("android.media.audiofx.BassBoost");
            Class.forName("android.media.audiofx.PresetReverb");
            Class.forName("android.media.audiofx.EnvironmentalReverb");
        } catch (ClassNotFoundException e) {
            // The message is built from the exception and nothing else happens, so a load failure
            // has no further effect here.
            String message = "-- :" + e.getMessage();

        }
    }

    /**
     * Returns a new interpolator on each call; setPresetsToReverbs uses it so the bars ease in and
     * out during the 500 ms preset animation.
     */
    private Interpolator getInterpolator() {
        return new AccelerateDecelerateInterpolator();
    }

    /**
     * Gives the bar's span as upper minus lower, or 0 when the table or the key is missing. For
     * key 8, {-9000, 2000} gives 2000 - (-9000) = 11000, so progress runs from 0 to 11000.
     */
    private int getMaxValue(int sdKey) {
        return mLwUpBounds != null && mLwUpBounds.get(sdKey) != null
                ? (mLwUpBounds.get(sdKey)[1] - mLwUpBounds.get(sdKey)[0])
                : 0;
    }

    /**
     * Gives the lower bound that is added to progress to get the effect value, or 0 when the table
     * or key is missing. For key 1 this is 100, so progress 0 means 100.
     */
    private int getMinValue(int seekBarKey) {
        return mLwUpBounds != null && mLwUpBounds.get(seekBarKey) != null
                ? mLwUpBounds.get(seekBarKey)[0] : 0;
    }

    /**
     * Animates the bar's "progress" property through setProgress. Each animated step fires
     * onProgressChanged, which is why the listeners check mAnimationInPrgrs.
     */
    private ObjectAnimator getObjectAnimator(SeekBar seekBar, int fromValue, int toValue) {

        return ObjectAnimator.ofInt(seekBar, "progress", fromValue, toValue);
    }


    /**
     * Must run before setSeekBarRange and setSeekBarListeners, because both read the bars,
     * mLwUpBounds, txtProgressValue and mRvbFragmentHelper set here. The host activity must be an
     * AdvanceAcActivity, since the cast that fetches the value view is unchecked.
     */
    private void initialize() {

        decayHfRatio = (SeekBar) mView.findViewById(R.id.decayHfRatio);
        decayTime = (SeekBar) mView.findViewById(R.id.decayTime);
        density = (SeekBar) mView.findViewById(R.id.density);
        diffusion = (SeekBar) mView.findViewById(R.id.diffusion);
        reflectionsDelay = (SeekBar) mView.findViewById(R.id.reflectionsDelay);
        reflectionsLevel = (SeekBar) mView.findViewById(R.id.reflectionsLevel);
        reverbDelay = (SeekBar) mView.findViewById(R.id.reverbDelay);
        reverbLevel = (SeekBar) mView.findViewById(R.id.reverbLevel);
        roomHfLevel = (SeekBar) mView.findViewById(R.id.roomHfLevel);
        roomLevel = (SeekBar) mView.findViewById(R.id.roomLevel);

        // The three zero-range bars stay enabled so touches still reach their listeners, and
        // releasing one shows the unsupported-feature alert. Their drawable is the disabled style
        // applied below.
        reflectionsDelay.setEnabled(true);
        reflectionsLevel.setEnabled(true);
        reverbDelay.setEnabled(true);

        // The theme id and ThemeManager decide the drawables that CommonUtils applies to each bar
        // below.
        int currentTheme = ThemeUtils.getTheme(getActivity().getApplicationContext());
        ThemeManager themeManager = ThemeManager.getInstance(getActivity().getApplicationContext(),
                currentTheme);

        // Seven bars get the normal reverb drawable and the three zero-range bars get the disabled
        // drawable.
        CommonUtils.setReverbSeekBarDrawble(themeManager, decayHfRatio);
        CommonUtils.setReverbSeekBarDrawble(themeManager, decayTime);
        CommonUtils.setReverbSeekBarDrawble(themeManager, density);
        CommonUtils.setReverbSeekBarDrawble(themeManager, diffusion);
        CommonUtils.setDisableReverbSeekBarDrawble(themeManager, reflectionsDelay);
        CommonUtils.setDisableReverbSeekBarDrawble(themeManager, reflectionsLevel);
        CommonUtils.setDisableReverbSeekBarDrawble(themeManager, reverbDelay);
        CommonUtils.setReverbSeekBarDrawble(themeManager, reverbLevel);
        CommonUtils.setReverbSeekBarDrawble(themeManager, roomHfLevel);
        CommonUtils.setReverbSeekBarDrawble(themeManager, roomLevel);

        //Assign txt Fields.

        TextView lblDecayHFRatio = (TextView) mView.findViewById(R.id.lblDecayHFRatio);
        TextView lblDecayTime = (TextView) mView.findViewById(R.id.lblDecayTime);
        TextView lblDensity = (TextView) mView.findViewById(R.id.lblDensity);
        TextView lblDiffusion = (TextView) mView.findViewById(R.id.lblDiffusion);
        TextView lblRefDelay = (TextView) mView.findViewById(R.id.ref_delay);
        TextView lblRefLevel = (TextView) mView.findViewById(R.id.ref_level);
        TextView lblReverbDelay = (TextView) mView.findViewById(R.id.reverb_delay);
        TextView lblReverbLevel = (TextView) mView.findViewById(R.id.reverb_level);
        TextView lblRoomHfLevel = (TextView) mView.findViewById(R.id.room_hf_level);
        TextView lblRoomLevel = (TextView) mView.findViewById(R.id.room_level);

        // Grey out the labels of the unsupported reverb seekbars.
        lblReverbDelay.setTextColor(Color.LTGRAY);
        lblRefLevel.setTextColor(Color.LTGRAY);
        lblRefDelay.setTextColor(Color.LTGRAY);

        lblDecayHFRatio.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblDecayTime.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblDensity.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblDiffusion.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblRefDelay.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblRefLevel.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblReverbDelay.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblReverbLevel.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblRoomHfLevel.setTypeface(CommonUtils.getTfRobotoLightFont());
        lblRoomLevel.setTypeface(CommonUtils.getTfRobotoLightFont());

        // In the black edition every label, including the three greyed above, is recoloured to the
        // dark-theme text colour, and the root gets a black background.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            mView.setBackgroundColor(getResources().getColor(R.color.color_black));
            lblDecayHFRatio.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblDecayTime.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblDensity.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblDiffusion.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblRefDelay.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblRefLevel.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblReverbDelay.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblReverbLevel.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblRoomHfLevel.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
            lblRoomLevel.setTextColor(getResources().getColor(R.color.color_app_text_color_dark));
        }
        // ---------------------------------------------------------------------------------------
        mLwUpBounds = new SparseArray<>();
        // Each entry maps a key to {lower, upper}. A bar's maximum is upper minus lower, and its
        // value is progress plus lower. Decay time, key 2, spans 100 to 7000, so progress 6900
        // gives 7000.
        mLwUpBounds.put(1, new int[]{100, 2000});
        mLwUpBounds.put(2, new int[]{100, 7000});
        mLwUpBounds.put(3, new int[]{0, 1000});
        mLwUpBounds.put(4, new int[]{0, 1000});
        // Keys 5-7 (reflections delay, reflections level, reverb delay) are unsupported.
        mLwUpBounds.put(5, new int[]{0, 0});
        mLwUpBounds.put(6, new int[]{0, 0});
        mLwUpBounds.put(7, new int[]{0, 0});
        // The reverb level and both room levels start at -9000, so their bars read from -9000 at
        // the left end up to 2000 or 0.
        mLwUpBounds.put(8, new int[]{-9000, 2000});
        mLwUpBounds.put(9, new int[]{-9000, 0});
        mLwUpBounds.put(10, new int[]{-9000, 0});
        // -------------------------------------------------------------------------------------

        txtProgressValue = ((AdvanceAcActivity) getActivity()).getProgressValue();

        // Used by every setup method below, so it must be assigned before setSeekBarListeners
        // runs.
        mRvbFragmentHelper = ReverbFragmentHelper.getInstance(getActivity());
    }

    /**
     * Resets the bar to progress 0, which is value 100, and pushes 100 to the effect before the
     * listeners are attached. The reset therefore fires no listener and saves nothing.
     */
    private void setDecayHfRatio() {
        txtProgressValue.setVisibility(View.GONE);

        decayHfRatio.setProgress(0);

        try {
            // Any exception from the effect, such as an effect that is missing or not ready, is
            // ignored so setup continues.
            PlayerService.sEnvironmentalReverb.setDecayHFRatio((short) getMinValue(DECAY_HF_RATIO));
        } catch (Exception e) {
        }

        decayHfRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips progress changes that come from the preset animation; only the user's
                // moves and other direct setProgress calls go on.
                if (mAnimationInPrgrs) {
                    return;
                }
                try {
                    // The value is progress plus the lower bound: progress 900 sends 900 + 100 =
                    // 1000 to the effect.
                    PlayerService.sEnvironmentalReverb.setDecayHFRatio((short) (progress + getMinValue(DECAY_HF_RATIO)));
                    PlayerService.mEqBand.put((short) 101, (short)(getMinValue(DECAY_HF_RATIO) + progress));
                    // Saves and displays the value read back from the effect, so the stored number
                    // is whatever the effect accepted.
                    mRvbFragmentHelper.saveDecayHFRatioInSp(PlayerService.sEnvironmentalReverb.getDecayHFRatio());
                    setPopupProgress100To2000(PlayerService.sEnvironmentalReverb.getDecayHFRatio(),
                            txtProgressValue, seekBar, 0, (progress +
                                    50) / 20);
                } catch (Exception | Error e) {
                    // Fallback when the effect throws, including Errors: the computed value is
                    // still recorded in mEqBand, saved and shown, so the stored setting follows
                    // the bar even without a working effect.
                    short currProgress = (short) (progress + getMinValue(DECAY_HF_RATIO));
                    PlayerService.mEqBand.put((short) 101, currProgress);
                    mRvbFragmentHelper.saveDecayHFRatioInSp(currProgress);
                    setPopupProgress100To2000(currProgress, txtProgressValue, seekBar,
                            0, (progress + 50) / 20);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                // Hides the value view when a drag starts; the same happens when it ends.
                txtProgressValue.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }
        });
        // Any touch event on the bar clears the selected preset in FlipBeatsDataManager and asks
        // the host activity to switch to custom presets.
        decayHfRatio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDataManager.removeSelectedPreset();
                FragmentActivity advanceEqActivity = getActivity();
                if (advanceEqActivity instanceof AdvanceAcActivity) {
                    ((AdvanceAcActivity) advanceEqActivity).setCustomPresets();
                }

                // Returning false leaves the event unconsumed, so the SeekBar still receives it
                // and the drag works.
                return false;
            }
        });
    }

    /**
     * Same pattern as setDecayHfRatio for key 2: the bar resets to progress 0, the effect gets
     * 100, and the listeners go on after that.
     */
    private void setDecayTime() {
        txtProgressValue.setVisibility(View.GONE);

        decayTime.setProgress(0);
        try {
            PlayerService.sEnvironmentalReverb.setDecayTime((short) getMinValue(DECAY_TIME));
        } catch (Exception e) {
        }

        decayTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mAnimationInPrgrs) {
                    return;
                }
                try {
                    // This effect setter takes the int sum without a short cast, unlike the other
                    // setters here.
                    PlayerService.sEnvironmentalReverb.setDecayTime(progress + getMinValue(DECAY_TIME));
                    PlayerService.mEqBand.put((short) 102, (short)(getMinValue(DECAY_TIME) + progress));
                    mRvbFragmentHelper.saveDecayTimeInSp(PlayerService.sEnvironmentalReverb.getDecayTime());
                    setPopupProgress100To2000(PlayerService.sEnvironmentalReverb.getDecayTime(),
                            txtProgressValue, seekBar, 160, (progress + 50) / 20);
                } catch (Exception | Error e) {
                    // Same fallback as the decay HF ratio; it stores under mEqBand key 102.
                    short currProgress = (short) (getMinValue(DECAY_TIME) + progress);
                    PlayerService.mEqBand.put((short) 102, currProgress);
                    mRvbFragmentHelper.saveDecayTimeInSp(currProgress);
                    setPopupProgress100To2000(currProgress, txtProgressValue, seekBar,
                            160, (progress + 50) / 20);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }
        });


        decayTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDataManager.removeSelectedPreset();
                FragmentActivity advanceEqActivity = getActivity();
                if (advanceEqActivity instanceof AdvanceAcActivity) {
                    ((AdvanceAcActivity) advanceEqActivity).setCustomPresets();
                }

                return false;
            }
        });
    }

    /**
     * Key 3 has lower bound 0, so progress and value are equal. Density 0 is pushed to the effect
     * before the listeners are attached.
     */
    private void setDensity() {
        txtProgressValue.setVisibility(View.GONE);
        density.setProgress(getMinValue(DENSITY));

        try {
            PlayerService.sEnvironmentalReverb.setDensity((short) getMinValue(DENSITY));
        } catch (Exception e) {
        }

        density.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mAnimationInPrgrs) {
                    return;
                }
                try {
                    PlayerService.sEnvironmentalReverb.setDensity((short) (progress + getMinValue(DENSITY)));
                    PlayerService.mEqBand.put((short) 103, (short)(progress + getMinValue(DENSITY)));
                    mRvbFragmentHelper.saveDensityInSp(PlayerService.sEnvironmentalReverb.getDensity());
                    // Shown as a plain integer: density 750 appears as "750".
                    setPopupProgress0To1000(PlayerService.sEnvironmentalReverb.getDensity(),
                            txtProgressValue);
                } catch (Exception | Error e) {
                    short currProgress = (short) (progress + getMinValue(DENSITY));
                    PlayerService.mEqBand.put((short) 103, currProgress);
                    mRvbFragmentHelper.saveDensityInSp(currProgress);
                    setPopupProgress0To1000(currProgress, txtProgressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }
        });


        density.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDataManager.removeSelectedPreset();
                FragmentActivity advanceEqActivity = getActivity();
                if (advanceEqActivity instanceof AdvanceAcActivity) {
                    ((AdvanceAcActivity) advanceEqActivity).setCustomPresets();
                }

                return false;
            }
        });
    }

    /**
     * Same pattern as setDensity for key 4; diffusion values run from 0 to 1000 and are stored
     * under mEqBand key 104.
     */
    private void setDiffusion() {
        txtProgressValue.setVisibility(View.GONE);
        diffusion.setProgress(getMinValue(DIFFUSION));

        try {
            PlayerService.sEnvironmentalReverb.setDiffusion((short) getMinValue(DIFFUSION));
        } catch (Exception e) {
        }

        diffusion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mAnimationInPrgrs) {
                    return;
                }
                try {
                    PlayerService.sEnvironmentalReverb.setDiffusion((short) (progress + getMinValue(DIFFUSION)));
                    PlayerService.mEqBand.put((short) 104,(short)(progress + getMinValue(DIFFUSION)));
                    mRvbFragmentHelper.saveDiffusionInSp(PlayerService.sEnvironmentalReverb.getDiffusion());
                    setPopupProgress0To1000(PlayerService.sEnvironmentalReverb.getDiffusion(),
                            txtProgressValue);
                } catch (Exception | Error e) {
                    short currProgress = (short) (progress + getMinValue(DIFFUSION));
                    PlayerService.mEqBand.put((short) 104, currProgress);
                    mRvbFragmentHelper.saveDiffusionInSp(currProgress);
                    setPopupProgress0To1000(currProgress, txtProgressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }
        });


        diffusion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDataManager.removeSelectedPreset();
                FragmentActivity advanceEqActivity = getActivity();
                if (advanceEqActivity instanceof AdvanceAcActivity) {
                    ((AdvanceAcActivity) advanceEqActivity).setCustomPresets();
                }

                return false;
            }
        });
    }


    /**
     * Writes the raw integer into the view and brings it to the front; a null view is skipped. The
     * reverb and room levels use it as well, so negative values such as "-9000" also pass through
     * here.
     */
    private void setPopupProgress0To1000(int progress, TextView tvValue) {
        if (tvValue != null) {
            tvValue.setText(String.valueOf(progress));
            tvValue.bringToFront();
        }
    }

    /**
     * Divides by 1000 and shows one decimal: 1500 becomes "1.5" and 100 becomes "0.1". Any
     * exception during formatting leaves the view unchanged.
     */
    private void setPopupProgress100To2000(int progress, TextView tvValue, SeekBar seekBar,
                                           int popUpGap, int progress2) {
        try {
            float displayValue = progress / 1000.0F;

            // Locale.US keeps the decimal separator a dot whatever the device locale.
            tvValue.setText(String.format(Locale.US, "%.1f", displayValue));
            tvValue.bringToFront();
        } catch (Exception e) {
        }
    }

    /**
     * The helper sets up the bar, then a value of 0 is saved. No effect call is made, and moving
     * the bar changes nothing except showing the alert on release.
     */
    private void setReflectionsDelay() {
        txtProgressValue.setVisibility(View.GONE);
        mRvbFragmentHelper.setSpReflectionsDelay(reflectionsDelay);
        // Saving 0 on every view creation keeps the stored value at zero, matching the {0, 0}
        // bounds.
        mRvbFragmentHelper.saveReflectionsDelayInSp(0.0F);

        reflectionsDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The only behaviour of this bar: each time a drag ends, the unsupported-feature
                // dialog appears.
                showDisableFeatureAlert();

            }
        });
    }

    /**
     * Same as setReflectionsDelay: the helper sets up the bar, 0 is saved, and releasing the bar
     * shows the alert.
     */
    private void setReflectionsLevel() {
        txtProgressValue.setVisibility(View.GONE);
        mRvbFragmentHelper.setSpReflectionsLevel(reflectionsLevel);
        mRvbFragmentHelper.saveReflectionsLevelInSp(0.0F);

        reflectionsLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                showDisableFeatureAlert();
            }
        });
    }

    /**
     * Third zero-range bar: the helper sets it up, 0 is saved, and releasing it shows the alert.
     */
    private void setReverbDelay() {
        txtProgressValue.setVisibility(View.GONE);
        mRvbFragmentHelper.setSpReverbDelay(reverbDelay);
        mRvbFragmentHelper.saveReverbDelayInSp(0.0F);

        reverbDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                showDisableFeatureAlert();
            }
        });
    }

    /**
     * Unlike the first four setup methods, this one also seeds mEqBand key 108 with the lower
     * bound during setup.
     */
    private void setReverbLevel() {
        txtProgressValue.setVisibility(View.GONE);
        // getMinValue here is -9000; ProgressBar clamps progress to its range, so the bar sits at
        // 0, which maps back to -9000.
        reverbLevel.setProgress(getMinValue(REVERB_LEVEL));
        try {
            // An IllegalStateException from the effect is ignored, and any other exception is
            // caught too. Listener setup below always runs.
            PlayerService.sEnvironmentalReverb.setReverbLevel((short) getMinValue(REVERB_LEVEL));
            PlayerService.mEqBand.put((short) 108, (short) getMinValue(REVERB_LEVEL));
        }catch (IllegalStateException e){

        }
        catch (Exception e){
            String message = "-- setSpReverbLevel " + e.getMessage();
        }

        reverbLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mAnimationInPrgrs) {
                    return;
                }
                try {
                    // Progress 8000 gives 8000 + (-9000) = -1000. Progress 11000 gives the upper
                    // bound, 2000.
                    PlayerService.sEnvironmentalReverb.setReverbLevel((short) (progress + getMinValue(REVERB_LEVEL)));
                    PlayerService.mEqBand.put((short) 108, (short)(progress + getMinValue(REVERB_LEVEL)));
                    mRvbFragmentHelper.saveReverbLevelInSp(PlayerService.sEnvironmentalReverb.getReverbLevel());
                    // Shown as a plain integer, so negative levels appear with their sign.
                    setPopupProgress0To1000(PlayerService.sEnvironmentalReverb.getReverbLevel(),
                            txtProgressValue);
                } catch (Exception | Error e) {
                    short currProgress = (short) (progress + getMinValue(REVERB_LEVEL));
                    PlayerService.mEqBand.put((short) 108, currProgress);
                    mRvbFragmentHelper.saveReverbLevelInSp(currProgress);
                    setPopupProgress0To1000(currProgress, txtProgressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }
        });


        // Same touch handling as the other active bars: clear the preset, switch to custom, and
        // let the bar handle the event.
        reverbLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDataManager.removeSelectedPreset();
                FragmentActivity advanceEqActivity = getActivity();
                if (advanceEqActivity instanceof AdvanceAcActivity) {
                    ((AdvanceAcActivity) advanceEqActivity).setCustomPresets();
                }

                return false;
            }
        });
    }

    /**
     * Key 9 spans -9000 to 0, so the maximum is 9000. Setup seeds the effect and mEqBand key 109
     * with -9000.
     */
    private void setRoomHFLevel() {
        txtProgressValue.setVisibility(View.GONE);
        roomHfLevel.setProgress(getMinValue(ROOM_HF_LEVEL));
        try{
            PlayerService.sEnvironmentalReverb.setRoomHFLevel((short) getMinValue(ROOM_HF_LEVEL));
            PlayerService.mEqBand.put((short) 109, (short) getMinValue(ROOM_HF_LEVEL));
        }catch (IllegalStateException e){

        }
        catch (Exception e){
            String message = "-- setSpRoomHFLevel " + e.getMessage();
        }

        roomHfLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mAnimationInPrgrs) {
                    return;
                }
                try {
                    PlayerService.sEnvironmentalReverb.setRoomHFLevel((short) (progress + getMinValue(ROOM_HF_LEVEL)));
                    // Recorded in mEqBand before saving, so the table holds the new value even if
                    // the read-back call below throws.
                    PlayerService.mEqBand.put((short) 109,(short)(progress + getMinValue(ROOM_HF_LEVEL)));

                    mRvbFragmentHelper.saveRoomHFLevelInSp(PlayerService.sEnvironmentalReverb.getRoomHFLevel());
                    setPopupProgress0To1000(PlayerService.sEnvironmentalReverb.getRoomHFLevel(),
                            txtProgressValue);
                } catch (Exception | Error e) {
                    // The fallback stores the computed value: progress 4500 gives 4500 + (-9000) =
                    // -4500.
                    short currProgress = (short) (getMinValue(ROOM_HF_LEVEL) + progress);
                    PlayerService.mEqBand.put((short) 109, currProgress);
                    mRvbFragmentHelper.saveRoomHFLevelInSp(currProgress);
                    setPopupProgress0To1000(currProgress, txtProgressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }
        });


        roomHfLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDataManager.removeSelectedPreset();
                FragmentActivity advanceEqActivity = getActivity();
                if (advanceEqActivity instanceof AdvanceAcActivity) {
                    ((AdvanceAcActivity) advanceEqActivity).setCustomPresets();
                }

                return false;
            }
        });
    }

    /**
     * Key 10 also spans -9000 to 0. Setup seeds the effect and mEqBand key 110 with -9000 and then
     * attaches the same listener pattern.
     */
    private void setRoomLevel() {
        txtProgressValue.setVisibility(View.GONE);
        roomLevel.setProgress(getMinValue(ROOM_LEVEL));
        try{
            PlayerService.sEnvironmentalReverb.setRoomLevel((short) getMinValue(ROOM_LEVEL));
            PlayerService.mEqBand.put((short) 110, (short) getMinValue(ROOM_LEVEL));
        }catch (IllegalStateException e){

        }
        catch (Exception e){
            String message = "-- setSpRoomLevel " + e.getMessage();
        }

        roomLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mAnimationInPrgrs) {
                    return;
                }
                try {
                    // Progress 9000, the maximum, gives 0; progress 0 gives -9000.
                    PlayerService.sEnvironmentalReverb.setRoomLevel((short) (progress + getMinValue(ROOM_LEVEL)));
                    PlayerService.mEqBand.put((short) 110,(short)( progress + getMinValue(ROOM_LEVEL)));
                    mRvbFragmentHelper.saveRoomLevelInSp(PlayerService.sEnvironmentalReverb.getRoomLevel());
                    setPopupProgress0To1000(PlayerService.sEnvironmentalReverb.getRoomLevel(),
                            txtProgressValue);
                } catch (Exception | Error e) {
                    short currProgress = (short) (progress + getMinValue(ROOM_LEVEL));
                    PlayerService.mEqBand.put((short) 110, currProgress);
                    mRvbFragmentHelper.saveRoomLevelInSp(currProgress);
                    setPopupProgress0To1000(currProgress, txtProgressValue);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mAnimationInPrgrs) {
                    return;
                }
                txtProgressValue.setVisibility(View.GONE);
            }
        });


        roomLevel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDataManager.removeSelectedPreset();
                FragmentActivity advanceEqActivity = getActivity();
                if (advanceEqActivity instanceof AdvanceAcActivity) {
                    ((AdvanceAcActivity) advanceEqActivity).setCustomPresets();
                }

                return false;
            }
        });
    }

    /**
     * Each call resets its bar and, where it can, pushes the lower bound to the effect. Opening
     * the fragment therefore puts every active parameter back at its minimum.
     */
    private void setSeekBarListeners() {
        setDecayHfRatio();
        setDecayTime();
        setDensity();
        setDiffusion();
        setReflectionsDelay();
        setReflectionsLevel();
        setReverbDelay();
        setReverbLevel();
        setRoomHFLevel();
        setRoomLevel();
    }

    /**
     * Needs mLwUpBounds from initialize; if it were empty, getMaxValue would return 0 and every
     * bar would lose its range.
     */
    private void setSeekBarRange() {
        decayHfRatio.setMax(getMaxValue(DECAY_HF_RATIO));
        decayTime.setMax(getMaxValue(DECAY_TIME));
        density.setMax(getMaxValue(DENSITY));
        diffusion.setMax(getMaxValue(DIFFUSION));
        // The three unsupported bars get a fixed maximum of 0 instead of reading their {0, 0}
        // bounds.
        reflectionsDelay.setMax(0);
        reflectionsLevel.setMax(0);
        reverbDelay.setMax(0);
        reverbLevel.setMax(getMaxValue(REVERB_LEVEL));
        roomHfLevel.setMax(getMaxValue(ROOM_HF_LEVEL));
        roomLevel.setMax(getMaxValue(ROOM_LEVEL));
    }


    /**
     * Builds a dialog with an empty title, the unsupported-feature message, an acknowledge button
     * and an empty second button label.
     */
    private void showDisableFeatureAlert() {

        String firstButtonText = getResources().getString(R.string.ok_got_it);
        ParseMaterialDialog enableReverbAlert = new ParseMaterialDialog(getActivity(), "",
                getString(R.string.reverb_feature_not_support), firstButtonText, "");

        // The accept handler does nothing of its own.
        enableReverbAlert.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        enableReverbAlert.show();
    }

    /**
     * Order matters: the data manager is needed by the touch listeners, initialize builds the
     * bounds and views, and the range must be set before the setup methods reset progress.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mDataManager = FlipBeatsDataManager.getInstance(RootApplication.getAppContext());
        mView = inflater.inflate(R.layout.fragment_reverb, container, false);
        initialize();
        setSeekBarRange();
        setSeekBarListeners();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag when the fragment resumes, so an animation that ended without a callback
        // cannot keep the listeners muted.
        mAnimationInPrgrs = false;
    }

    /**
     * Writes the raw integer into the view and brings it to the front when the view is not null;
     * the other parameters do not change its behaviour.
     */
    public void setPopupProgress(int progress, TextView tvValue, SeekBar seekBar, int viewId) {
        if (tvValue != null) {
            tvValue.setText(String.valueOf(progress));
            tvValue.bringToFront();
        }
    }

    /**
     * Animates every bar from its current progress to the preset value minus the bar's lower
     * bound. A null preset does nothing.
     */
    public void setPresetsToReverbs(Preset object) {

        if(object == null){
            return;
        }
        List<Animator> animators = new ArrayList<>();

        // For example, a preset decay HF ratio of 1000 targets progress 1000 - 100 = 900.
        ObjectAnimator decayHfAnimator = getObjectAnimator(decayHfRatio, decayHfRatio.getProgress(), object.getDecayHfRatio() - getMinValue(DECAY_HF_RATIO));
        ObjectAnimator decayTimeAnimator = getObjectAnimator(decayTime, decayTime.getProgress(), object.getDecayTime() - getMinValue(DECAY_TIME));
        ObjectAnimator densityAnimator = getObjectAnimator(density, density.getProgress(), object.getDensity() - getMinValue(DENSITY));
        ObjectAnimator diffusionAnimator = getObjectAnimator(diffusion, diffusion.getProgress(), object.getDiffusion() - getMinValue(DIFFUSION));
        // The zero-range bars animate from 0 to 0, so they stay at the left end.
        ObjectAnimator reflectionDelayAnimator = getObjectAnimator(reflectionsDelay, 0, 0);
        ObjectAnimator reflectionLevelAnimator = getObjectAnimator(reflectionsLevel, 0, 0);
        ObjectAnimator reverbDelayAnimator = getObjectAnimator(reverbDelay, 0, 0);
        ObjectAnimator roomHfLevelAnimator = getObjectAnimator(roomHfLevel, roomHfLevel.getProgress(), object.getRoomHfLevel() - getMinValue(ROOM_HF_LEVEL));
        ObjectAnimator reverbLvlAnimator = getObjectAnimator(reverbLevel, reverbLevel.getProgress(), object.getReverbLevel() - getMinValue(REVERB_LEVEL));
        ObjectAnimator roomLvlAnimator = getObjectAnimator(roomLevel, roomLevel.getProgress(), object.getRoomLevel() - getMinValue(ROOM_LEVEL));
        animators.add(decayHfAnimator);
        animators.add(decayTimeAnimator);
        animators.add(densityAnimator);
        animators.add(diffusionAnimator);
        animators.add(reflectionDelayAnimator);
        animators.add(reflectionLevelAnimator);
        animators.add(reverbDelayAnimator);
        animators.add(roomHfLevelAnimator);
        animators.add(reverbLvlAnimator);
        animators.add(roomLvlAnimator);

        AnimatorSet playerForSeekBars = new AnimatorSet();
        // Raises the mute flag on start and repeat and lowers it on end and cancel. This brackets
        // the whole animation so the bars' listeners do not push intermediate values.
        playerForSeekBars.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationInPrgrs = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationInPrgrs = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationInPrgrs = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mAnimationInPrgrs = true;
            }
        });

        // The preset goes to the host activity before the animation starts. While the animation
        // runs, the bars' own listeners are muted and do not apply these values.
        if(getActivity() != null){
            ((AdvanceAcActivity)getActivity()).setReverbValues(object);
        }

        // All ten bars move together over 500 ms with the accelerate-decelerate curve.
        playerForSeekBars.setDuration(500);
        playerForSeekBars.setInterpolator(getInterpolator());
        playerForSeekBars.playTogether(animators);
        playerForSeekBars.start();
    }

}
