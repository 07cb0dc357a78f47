/*
 * Drives a row of five custom equalizer preset slots, each cell about a fifth of the screen wide
 * and labelled 1 to 5, or shown as a plus when empty. A tap on an empty slot snapshots the band,
 * surround, bass and reverb values held in PlayerService into a new preset named after the slot,
 * then selects it. A tap on a filled slot selects it and copies its bands back into
 * PlayerService.mEqBand. Both tap paths record the preset name in the PRESET_PREFS preferences,
 * ask AdvanceAcActivity to animate and call arrangePresets, which rebuilds the slot list from
 * dataManager. A long press deletes the slot's preset.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.equalizer.AdvanceAcActivity;
import com.braridex.flipbeats.ui.equalizer.EqualizerFragment;
import com.braridex.flipbeats.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on context, activity, dataManager, themeManager and the colour fields inherited from
 * FlipBeatsBaseAdapter. The activity must be an AdvanceAcActivity, since the click handlers cast
 * it to that type.
 */
public class CustomPresetsAdapter extends FlipBeatsBaseAdapter {

    public static final String TAG = CustomPresetsAdapter.class.getName();
    /**
     * Backing list of slots. arrangePresets clears and refills this same list object, so a list
     * handed to the constructor or to setData is modified in place.
     */
    public List<Preset> mPresets;
    /**
     * Default display, read once; getView divides its width by five to size each cell.
     */
    public final Display mDisplay;

    /**
     * Caches a cell's views in the convertView tag so that recycled cells skip findViewById.
     */
    public static class ViewHolder {
        public TextView label;
        public RelativeLayout layout;
        public LinearLayout background;
    }

    public CustomPresetsAdapter(Activity activity, List<Preset> presets) {
        super(activity);
        mPresets = presets;
        final WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWm.getDefaultDisplay();
    }

    @Override
    public int getCount() {
        // Follows the list as last arranged: normally five slots, but more when five or more
        // custom presets are stored.
        return mPresets.size();
    }

    @Override
    public Object getItem(int position) {
        return mPresets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so after arrangePresets a given id can refer to a different
        // preset.
        return position;
    }

    /**
     * Rebuilds the slot list so that slot i holds the stored custom preset whose custom number is
     * i + 1, or a blank Preset when none does, then refreshes the view. For example, with stored
     * presets numbered 2 and 4 the list becomes blank, preset 2, blank, preset 4, blank.
     */
    private void arrangePresets() {

        mPresets.clear();
        List<Preset> presets = dataManager.getCustomPresets();
        ArrayList<Integer> numbers = new ArrayList<>();

        // Collects the custom numbers so that each slot can be checked for an owner before the
        // presets are searched.
        if (presets != null) {
            for (Preset mPreset : presets) {
                numbers.add(mPreset.getCustomNumber());
            }
        }

        // Show preset object plus button only if there are no cusom presets saved
        if (presets == null) {
            // With nothing stored, all five slots are blank.
            for (int i = 0; i < 5; i++) {
                mPresets.add(new Preset());
            }

        } else if (presets.size() < 5) {
            // There are some custom presets saved, if a new one is created need to
            // keep it the sequence order
            for (int i = 0; i < 5; i++) {
                // The first preset carrying this number fills the slot, so a duplicated number is
                // shown only once.
                if (numbers.contains(i + 1)) {
                    for (Preset mPreset : presets) {
                        if (mPreset.getCustomNumber() == i + 1) {
                            mPresets.add(mPreset);
                            break;
                        }
                    }
                } else {
                    mPresets.add(new Preset());
                }
            }
        } else {
            // Five or more stored presets are added in the order dataManager returns them, with no
            // blanks and no reordering by custom number.
            mPresets.addAll(presets);
        }

        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_preset_view, null);

            holder = new ViewHolder();
            holder.background = (LinearLayout) convertView.findViewById(R.id.custom_preset_bg);
            holder.label = (TextView) convertView.findViewById(R.id.txtCustomPreset);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.customPrestLayout);
            holder.layout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Each cell takes a fifth of the display width less one dp converted to pixels. On a
            // 1080-pixel display at density 3 that is 1080 / 5 - 3 = 213 pixels; the integer
            // division happens before the subtraction.
            holder.layout.getLayoutParams().width = (int) ((mDisplay.getWidth() / 5) -
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
            holder.layout.setBackgroundColor(bgColor);

            // Common stuff for all the items in list
            holder.background.setBackgroundColor(disableColor);
            holder.label.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.label.setTextColor(textColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mPresets != null) {
            // This is just to store the position of the item in listview in the
            // relative layout, so preset cellonClick method uses this tag value
            holder.layout.setTag(position);
            // A recycled view may still carry the highlight of a previously selected preset
            holder.layout.setBackgroundColor(bgColor);
            holder.background.setBackgroundColor(disableColor);
            // getView and the click handler treat a preset id of 0 as an empty slot, which shows a
            // plus whatever its position.
            if (mPresets.get(position).getPresetId() == 0) {
                // plus sign for an empty slot
                holder.label.setText("+");
                holder.label.setTextColor(context.getResources().getColor(R.color.color_plus));
            } else if (position == 0) {
                // text view for index 0, to show "1".
                holder.label.setText("1");
                // A selected preset gets white text over the theme colour, and any other filled
                // slot uses the secondary text colour. Positions 1 to 4 below repeat this with
                // their own labels.
                if (mPresets.get(position).getSelected() == 1) {
                    holder.label.setTextColor(context.getResources().getColor(R.color.color_white));
                    int drawable = themeManager.getThemeProvider().getColorTheme();
                    holder.background.setBackgroundColor(context.getResources().getColor(drawable));
                } else {
                    holder.label.setTextColor(secondaryTextColor);
                }
            } else if (position == 1) {
                // text view for index 1, to show "2".
                holder.label.setText("2");
                if (mPresets.get(position).getSelected() == 1) {
                    holder.label.setTextColor(context.getResources().getColor(R.color.color_white));
                    int drawable = themeManager.getThemeProvider().getColorTheme();
                    holder.background.setBackgroundColor(context.getResources().getColor(drawable));
                } else {
                    holder.label.setTextColor(secondaryTextColor);
                }
            } else if (position == 2) {
                // text view for index 2, to show "3".
                holder.label.setText("3");
                if (mPresets.get(position).getSelected() == 1) {
                    holder.label.setTextColor(context.getResources().getColor(R.color.color_white));
                    int drawable = themeManager.getThemeProvider().getColorTheme();
                    holder.background.setBackgroundColor(context.getResources().getColor(drawable));
                } else {
                    holder.label.setTextColor(secondaryTextColor);
                }
            } else if (position == 3) {
                // text view for index 3, to show "4".
                holder.label.setText("4");
                if (mPresets.get(position).getSelected() == 1) {
                    holder.label.setTextColor(context.getResources().getColor(R.color.color_white));
                    int drawable = themeManager.getThemeProvider().getColorTheme();
                    holder.background.setBackgroundColor(context.getResources().getColor(drawable));
                } else {
                    holder.label.setTextColor(secondaryTextColor);
                }
            } else if (position == 4) {
                // text view for index 4, to show "5".
                holder.label.setText("5");
                if (mPresets.get(position).getSelected() == 1) {
                    holder.label.setTextColor(context.getResources().getColor(R.color.color_white));
                    int drawable = themeManager.getThemeProvider().getColorTheme();
                    holder.background.setBackgroundColor(context.getResources().getColor(drawable));
                } else {
                    holder.label.setTextColor(secondaryTextColor);
                }
            }

            // Reads the slot from the layout's tag rather than capturing position, so a recycled
            // view acts on the position it was bound to last.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The slot number is position plus one. The new preset is named custom
                    // followed by that number so that it can be found again by name right after
                    // saving.
                    if (mPresets.get((int) view.getTag()).getPresetId() == 0) {

                        // An exception thrown while building or storing the snapshot shows a
                        // toast, and the handler still continues with the lookup below.
                        try {
                            saveCustomPreset((int) view.getTag() + 1);
                        } catch (Exception e) {
                            Toast.makeText(view.getContext(), R.string.reverb_feature_not_support, Toast.LENGTH_SHORT).show();
                        }

                        // Setting the new preset as selected
                        String newName = "custom" + ((int) view.getTag() + 1);
                        Preset preset = dataManager.getCustomPresetByName(newName);
                        // If the lookup finds nothing, the selected preset id is set to 0.
                        dataManager.updateSelectedPreset(preset != null ? preset.getPresetId() : 0);

                        SharedPreferences.Editor editor = context.getSharedPreferences("PRESET_PREFS",
                                Context.MODE_PRIVATE).edit();
                        editor.putString("PRESET_PREFS_KEY", newName);
                        editor.putBoolean("PRESET_IS_ADVANCE", true);
                        // apply commits the preferences in the background without blocking the
                        // click.
                        editor.apply();

                        ((AdvanceAcActivity) activity).animateEqualizers(preset, true, true);
                        // Rebuilding last reloads the slots from dataManager so the new preset and
                        // its selected state appear. Because this call clears mPresets, the
                        // handler must finish reading it before the rebuild.
                        arrangePresets();
                    } else {
                        // update the selected preset with selected as 1
                        dataManager.updateSelectedPreset(mPresets.get((int) view.getTag()).getPresetId());
                        Preset preset = dataManager.getCustomPresetByName(mPresets.get((int) view.getTag()).getName());

                        updateEQ(preset);
                        SharedPreferences.Editor editor = context.getSharedPreferences("PRESET_PREFS",
                                Context.MODE_PRIVATE).edit();
                        editor.putString("PRESET_PREFS_KEY",
                                mPresets.get((int) view.getTag()).getName());
                        editor.putBoolean("PRESET_IS_ADVANCE", true);
                        editor.apply();
                        ((AdvanceAcActivity) activity).animateEqualizers(preset, false, false);

                        arrangePresets();
                    }
                }

            });

            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The tag is parsed back from its string form to a slot position. A slot whose
                    // custom number is 0 is not handled, and returning false leaves the long press
                    // unconsumed.
                    if (mPresets.get(Integer.parseInt(String.valueOf(view.getTag())))
                            .getCustomNumber() == 0) {
                        return false;
                    }

                    Preset selectedPreset = null;

                    // Scans all slots for the preset numbered position plus one; if more than one
                    // matches, the last one wins.
                    for (Preset mPreset : mPresets) {
                        if (mPreset.getCustomNumber() == Integer.parseInt(String.valueOf(view.getTag())) + 1) {
                            selectedPreset = mPreset;
                        }
                    }

                    // If the preset being deleted is the selected one, the activity first resets
                    // to defaults. The preset is then removed by custom number and the slots are
                    // rebuilt, leaving a blank in its place when fewer than five remain.
                    if (selectedPreset.getSelected() == 1) {
                        ((AdvanceAcActivity) activity).deleteAndSetDefaults();
                    }

                    deletePreset(selectedPreset.getCustomNumber());
                    arrangePresets();
                    return true;
                }
            });
        }

        return convertView;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must refresh the
     * view. Later calls to arrangePresets clear and refill this list.
     */
    public void setData(List<Preset> mPresets) {
        this.mPresets = mPresets;
    }

    /**
     * Builds and stores a preset named custom plus the slot number from the live effect state in
     * PlayerService. Only the first EqualizerFragment.mNoOfBands bands are copied, and the switch
     * covers indices 0 to 9. A device reporting more bands has the extra ones dropped, and one
     * with fewer leaves the remaining band setters uncalled.
     */
    private Preset saveCustomPreset(int cusomNumber) {
        Preset mPreset = new Preset();
        mPreset.setName("custom" + cusomNumber);
        mPreset.setType("custom");
        mPreset.setCustomNumber(cusomNumber);

        short mNoOfBands = EqualizerFragment.mNoOfBands;
        for (short i = 0; i < mNoOfBands; i++) {
            switch (i) {
                case 0:
                    mPreset.setBand0(PlayerService.mEqBand.get(i));
                    break;
                case 1:
                    mPreset.setBand1(PlayerService.mEqBand.get(i));
                    break;
                case 2:
                    mPreset.setBand2(PlayerService.mEqBand.get(i));
                    break;
                case 3:
                    mPreset.setBand3(PlayerService.mEqBand.get(i));
                    break;
                case 4:
                    mPreset.setBand4(PlayerService.mEqBand.get(i));
                    break;
                case 5:
                    mPreset.setBand5(PlayerService.mEqBand.get(i));
                    break;
                case 6:
                    mPreset.setBand6(PlayerService.mEqBand.get(i));
                    break;
                case 7:
                    mPreset.setBand7(PlayerService.mEqBand.get(i));
                    break;
                case 8:
                    mPreset.setBand8(PlayerService.mEqBand.get(i));
                    break;
                case 9:
                    mPreset.setBand9(PlayerService.mEqBand.get(i));
                    break;
            }
        }

        // Surround and bass store their rounded strengths, and the reverb stores its preset value.
        mPreset.setSurroundSound(PlayerService.sSurroundSound.getRoundedStrength());
        mPreset.setBassboost(PlayerService.sBaseBooster.getRoundedStrength());
        mPreset.setPresetReverb(PlayerService.sPresetReverb.getPreset());

        // The reflection and delay values are stored as zero rather than read from the player.
        mPreset.setReflectionsDelay(0);
        mPreset.setReflectionsLevel(0);
        mPreset.setReverbDelay(0);
        // Key 110 holds the room level in the equalizer band map
        mPreset.setRoomLevel(PlayerService.mEqBand.get((short) 110) != null
                ? PlayerService.mEqBand.get((short) 110)
                : PlayerService.sEnvironmentalReverb.getRoomLevel());

        // Persisted through dataManager. The click handler then looks the preset up again by name
        // instead of using the returned object.
        dataManager.createPreset(mPreset);
        return mPreset;
    }

    /**
     * Deletes by custom number, which is the slot number, not by preset id.
     */
    private void deletePreset(int customNumber) {
        dataManager.deletePresetByCustomNo(customNumber);
    }

    /**
     * Copies all ten stored band values into PlayerService.mEqBand under keys 0 to 9, whatever the
     * device band count, casting each to short. The room level under key 110 and the other effects
     * are left as they are.
     */
    private void updateEQ(Preset mPreset) {
        PlayerService.mEqBand.put((short) 0, (short) mPreset.getBand0());
        PlayerService.mEqBand.put((short) 1, (short) mPreset.getBand1());
        PlayerService.mEqBand.put((short) 2, (short) mPreset.getBand2());
        PlayerService.mEqBand.put((short) 3, (short) mPreset.getBand3());
        PlayerService.mEqBand.put((short) 4, (short) mPreset.getBand4());
        PlayerService.mEqBand.put((short) 5, (short) mPreset.getBand5());
        PlayerService.mEqBand.put((short) 6, (short) mPreset.getBand6());
        PlayerService.mEqBand.put((short) 7, (short) mPreset.getBand7());
        PlayerService.mEqBand.put((short) 8, (short) mPreset.getBand8());
        PlayerService.mEqBand.put((short) 9, (short) mPreset.getBand9());
    }
}
