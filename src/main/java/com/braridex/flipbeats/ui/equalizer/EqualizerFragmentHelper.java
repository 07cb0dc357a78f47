/*
 * Pushes a ten-slot Preset into the shared equalizer held by PlayerService and drives the vertical
 * band seek bars that display it. applyPreset sends each slot's level to the equalizer through
 * bandMap, copies it into PlayerService.mEqBand and saves it to preferences.
 * setBandProgressFromPreset and the animator factories only touch views. The helper is a lazily
 * created singleton, and getInstance is also what fills bandMap, so it must run before
 * applyPreset.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.component.VerticalSeekBar;

public class EqualizerFragmentHelper {

    /**
     * Created on the first getInstance call, which is synchronized so that two threads cannot both
     * see null and build two helpers.
     */
    public static EqualizerFragmentHelper mInstance;
    public static final String TAG = "com.braridex.flipbeats.ui.equalizer.EqualizerFragmentHelper";
    /**
     * Maps each of the ten preset slots to the equalizer band it is written to. Slots 1 and 2 both
     * go to band 1. Slot 9 goes to band 0 after slot 0 has, so the later slot in the loop leaves
     * its level on that band.
     */
    public static short[] bandMap;

    public static synchronized EqualizerFragmentHelper getInstance() {

        if (mInstance == null) {
            mInstance = new EqualizerFragmentHelper();
            bandMap = new short[]{0, 1, 1, 2, 2, 3, 3, 4, 4, 0};
        }
        return mInstance;
    }

    /**
     * A null preset is ignored. Each slot gets its own editor and apply call, so the ten saves are
     * separate asynchronous writes, not one transaction.
     */
    public void applyPreset(final Preset p, final SharedPreferences sp) {
        if (p == null) {
            return;
        }
        // The loop index is both the preset slot and the preference key, so levels are saved under
        // "0" to "9". FlipBeatsEqualizer.createEqualizer reads floats back from "Prefs" under the
        // same keys, indexed by hardware band.
        for (short i = 0; i < 10; i++) {
            try {
                switch (i) {
                    case 0:
                        // The int level is narrowed to short, so a value outside the short range
                        // wraps; for example, 40000 becomes -25536.
                        short band0 = (short) p.getBand0();
                        PlayerService.sEqualizer.setBandLevel(bandMap[0], band0);
                        // mEqBand is keyed by the slot, not the mapped band, so it keeps all ten
                        // levels even where two slots share a band.
                        PlayerService.mEqBand.put((short) 0, band0);
                        sp.edit().putFloat(String.valueOf(i), band0).apply();
                        break;
                    case 1:
                        short band1 = (short) p.getBand1();
                        PlayerService.sEqualizer.setBandLevel(bandMap[1], band1);
                        PlayerService.mEqBand.put((short) 1, band1);
                        sp.edit().putFloat(String.valueOf(i), band1).apply();
                        break;
                    case 2:
                        short band2 = (short) p.getBand2();
                        PlayerService.sEqualizer.setBandLevel(bandMap[2], band2);
                        PlayerService.mEqBand.put((short) 2, band2);
                        sp.edit().putFloat(String.valueOf(i), band2).apply();
                        break;
                    case 3:
                        short band3 = (short) p.getBand3();
                        PlayerService.sEqualizer.setBandLevel(bandMap[3], band3);
                        PlayerService.mEqBand.put((short) 3, band3);
                        sp.edit().putFloat(String.valueOf(i), band3).apply();
                        break;
                    case 4:
                        short band4 = (short) p.getBand4();
                        PlayerService.sEqualizer.setBandLevel(bandMap[4], band4);
                        PlayerService.mEqBand.put((short) 4, band4);
                        sp.edit().putFloat(String.valueOf(i), band4).apply();
                        break;
                    case 5:
                        short band5 = (short) p.getBand5();
                        PlayerService.sEqualizer.setBandLevel(bandMap[5], band5);
                        PlayerService.mEqBand.put((short) 5, band5);
                        sp.edit().putFloat(String.valueOf(i), band5).apply();
                        break;
                    case 6:
                        short band6 = (short) p.getBand6();
                        PlayerService.sEqualizer.setBandLevel(bandMap[6], band6);
                        PlayerService.mEqBand.put((short) 6, band6);
                        sp.edit().putFloat(String.valueOf(i), band6).apply();
                        break;
                    case 7:
                        short band7 = (short) p.getBand7();
                        PlayerService.sEqualizer.setBandLevel(bandMap[7], band7);
                        PlayerService.mEqBand.put((short) 7, band7);
                        sp.edit().putFloat(String.valueOf(i), band7).apply();
                        break;
                    case 8:
                        short band8 = (short) p.getBand8();
                        PlayerService.sEqualizer.setBandLevel(bandMap[8], band8);
                        PlayerService.mEqBand.put((short) 8, band8);
                        sp.edit().putFloat(String.valueOf(i), band8).apply();
                        break;
                    case 9:
                        short band9 = (short) p.getBand9();
                        PlayerService.sEqualizer.setBandLevel(bandMap[9], band9);
                        PlayerService.mEqBand.put((short) 9, band9);
                        sp.edit().putFloat(String.valueOf(i), band9).apply();
                        break;
                }
            } catch (Exception e) {
                // a failing band is skipped, the rest are still applied
            }
        }
    }

    /**
     * Returns an unstarted animator on the progress property; the caller sets the timing and
     * starts it.
     */
    public ObjectAnimator animateSeekBar(SeekBar seekBar, int from, int to) {
        return ObjectAnimator.ofInt(seekBar, "progress", from, to);
    }

    /**
     * A new easing interpolator is made on each call, and none is cached.
     */
    public Interpolator getInterpolator() {
        return new AccelerateDecelerateInterpolator();
    }

    /**
     * With a preset, the slot's level is offset by a tenth of the bar's maximum: added for even
     * ids, subtracted for odd ones, then shifted by p. For example, max 100, level 20 and p 50
     * give 80 for id 0 and 60 for id 1. Ids outside 0 to 9 leave the bar unchanged.
     */
    public void setBandProgressFromPreset(final VerticalSeekBar seekBar, final Preset preset, final int id, final int p) {

        if (preset != null) {
            // Integer division, so a maximum below 10 makes the offset zero.
            int f = seekBar.getMax() / 10;
            switch (id) {
                case 0:
                    seekBar.setProgress(preset.getBand0() + f + p);
                    break;
                case 1:
                    seekBar.setProgress(preset.getBand1() - f + p);
                    break;
                case 2:
                    seekBar.setProgress(preset.getBand2() + f + p);
                    break;
                case 3:
                    seekBar.setProgress(preset.getBand3() - f + p);
                    break;
                case 4:
                    seekBar.setProgress(preset.getBand4() + f + p);
                    break;
                case 5:
                    seekBar.setProgress(preset.getBand5() - f + p);
                    break;
                case 6:
                    seekBar.setProgress(preset.getBand6() + f + p);
                    break;
                case 7:
                    seekBar.setProgress(preset.getBand7() - f + p);
                    break;
                case 8:
                    seekBar.setProgress(preset.getBand8() + f + p);
                    break;
                case 9:
                    seekBar.setProgress(preset.getBand9() - f + p);
                    break;
            }
        } else {
            if (id % 2 == 0) {
                // Without a preset, the default position is set later through the view's message
                // queue rather than at once. It is five eighths of the maximum for even ids and
                // three eighths for odd ids; for a maximum of 80 that is 50 and 30.
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(5 * seekBar.getMax() / 8);
                    }
                });
            } else {
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(3 * seekBar.getMax() / 8);
                    }
                });
            }
        }
    }

    /**
     * The animation starts at a quarter of the target, so 80 runs from 20 to 80. A null bar yields
     * null, which callers must check before starting.
     */
    public ObjectAnimator animateBandProgress(final int progress, final VerticalSeekBar seekBar) {
        if(seekBar!=null){
            return  ObjectAnimator.ofInt(seekBar,"progress", progress/4, progress);
        }
        return null;
    }

    public void showValueText(final int progress_value, final TextView valueText) {
        valueText.setText(String.valueOf(progress_value));
        // Raises the label so it is drawn above its sibling views.
        valueText.bringToFront();
    }

    /**
     * Builds the same kind of unstarted progress animator as animateSeekBar.
     */
    public ObjectAnimator animateSeekBarTo(SeekBar seekBar, int seekBarFrom, int seekBarTo) {
        return ObjectAnimator.ofInt(seekBar, "progress", seekBarFrom, seekBarTo);
    }
}
