/*
 * Shows equalizer presets as rows, marks the selected one with a themed check while the shared
 * preference switch for presets is on, and tags pro presets. Each row's view tag holds its preset
 * id as text, and a tap compares it with selectedPosition, which getView sets to the id of the row
 * drawn as selected. A tap on any other preset turns presets on, applies the tapped preset's bands
 * through setPreset, saves the selection via the data manager, reloads the list and redraws it.
 * Band values go both into a preferences file and into the equalizer held statically by
 * PlayerService.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.equalizer.BasicAcActivity;
import com.braridex.flipbeats.ui.equalizer.FlipBeatsEqualizer;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;

import java.util.List;

/**
 * Provides an adapter for the preset music service
 */
public class PresetsListAdapter extends FlipBeatsBaseAdapter {

	public static final String TAG = PresetsListAdapter.class.getName();

	static {

		// check that the audio effect classes are available
		try {
			// Each lookup throws ClassNotFoundException when the platform lacks that audio effect
			// class; the first missing class ends the checks, and the catch keeps the failure from
			// aborting this class's static initialization.
			Class.forName("android.media.audiofx.AudioEffect");
			Class.forName("android.media.audiofx.Equalizer");
			Class.forName("android.media.audiofx.BassBoost");
			Class.forName("android.media.audiofx.PresetReverb");
			Class.forName("android.media.audiofx.EnvironmentalReverb");
		} catch (ClassNotFoundException e) {
			String message = "-- :" + e.getMessage();
		}
	}

	public int repeatCount = 1;
	/**
	 * Holds the preset id parsed from the selected row's tag, not a list position; it starts at 0
	 * and changes only when a selected row is drawn.
	 */
	public int selectedPosition = 0;
	/**
	 * Holds the resolved theme background color, not a resource id.
	 */
	public final int colorResourceId;
	public List<Preset> mPresets;

	public PresetsListAdapter(final Activity activity, final List<Preset> presets) {
		super(activity);
		mPresets = presets;
		TypedValue outValue = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.colorBackground, outValue, true);
		colorResourceId = context.getResources().getColor(outValue.resourceId);
	}

	public static class ViewHolder {
		public TextView presetName;
		public ImageView selectedCheck;
		public RelativeLayout presetLayout;
		public RelativeLayout proLayout;
	}

	@Override
	public int getCount() {
		// Reports one fewer row than there are presets, so 15 presets give positions 0 to 13 and
		// the last preset gets no row; a null or empty list gives 0.
		if (mPresets != null && mPresets.size() > 0) {
			return mPresets.size() - 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (mPresets != null) {
			// Returns the Preset itself, or null when no list is set.
			obj = mPresets.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(final int repeatcount) {
		this.repeatCount = repeatcount;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View rowView = null;
		ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates a new row on every call and ignores convertView, so the holder is built per
		// call and never kept as the row's tag.
		rowView = inflater.inflate(R.layout.preset_item, null);
		holder = new ViewHolder();
		holder.presetLayout = (RelativeLayout) rowView.findViewById(R.id.preset_list_layout);
		holder.selectedCheck = (ImageView) rowView.findViewById(R.id.chk_presetSelected);
		holder.presetName = (TextView) rowView.findViewById(R.id.txt_presetName);
		holder.proLayout = (RelativeLayout) rowView.findViewById(R.id.txtPro);
		holder.proLayout.setBackgroundColor(context.getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
		holder.presetName.setTypeface(CommonUtils.getTfRobotoLightFont());
		holder.presetLayout.setBackgroundColor(bgColor);
		holder.presetName.setTextColor(context.getResources().getColor(R.color.color_app_txt_numbers_dark));
		SharedPreferences sharedPreferences = context.getSharedPreferences("Preset", 0);
		// Presets count as on when the "Presets" key in the "Preset" preferences is missing or
		// equals "on", ignoring case.
		String onOffState = sharedPreferences.getString("Presets", "on");
		if (mPresets != null) {
			// The tag holds the preset id as a String, so id 5 becomes "5"; the click handler and
			// selectedPosition both parse it back to an int.
			rowView.setTag(String.valueOf(mPresets.get(position).getPresetId()));
			holder.presetName.setText(mPresets.get(position).getName());
			// A preset is drawn as selected only when its selected flag is 1 and presets are on;
			// the check and the name then take the theme color.
			if (mPresets.get(position).getSelected() == 1 && onOffState.equalsIgnoreCase("on")) {
				holder.selectedCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.preset_check));
				holder.selectedCheck.setColorFilter(context.getResources().getColor(
						themeManager.getThemeProvider().getColorTheme()));
				holder.presetName.setTextColor(context.getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
				selectedPosition = Integer.parseInt(String.valueOf(rowView.getTag()));
			}
			if (mPresets.get(position).getType().equalsIgnoreCase("pro")) {
				holder.proLayout.setVisibility(View.VISIBLE);
			} else {
				holder.proLayout.setVisibility(View.GONE);
			}
			// Whatever preset sits at position 14 keeps its row, but that row's inner layout is
			// hidden.
			if (position == 14) {
				holder.presetLayout.setVisibility(View.GONE);
			} else {
				holder.presetLayout.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * OnClick Listener for the Preset View
		 */
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Tapping the preset that is already selected while presets are on changes nothing.
				if (selectedPosition == Integer.parseInt(String.valueOf(v.getTag()))
						&& context.getSharedPreferences("Preset", 0).getString("Presets", "on").equalsIgnoreCase("on")) {
					// Do nothing.
				} else {
					// setPreset reads mPresets by the tapped position before the list is replaced,
					// and the switch is turned on first so the redraw shows the new check.
					try {
						context.getSharedPreferences("Preset", 0).edit()
								.putString("Presets", "on").apply();
						// basicEQToggle is a static view on BasicAcActivity; if it is null the
						// exception goes to the catch below and the rest of this block is skipped.
						BasicAcActivity.basicEQToggle.setChecked(true);
						setPreset(position);
						// Saves the selection by the preset id from the tag, while setPreset used
						// the list position.
						dataManager.updateSelectedPreset(Integer.parseInt(String.valueOf(v.getTag())));
						// Reloads from the data manager so the selected flags reflect the update
						// before notifyDataSetChanged redraws every row.
						mPresets = dataManager.getMandotoryPresets();
						notifyDataSetChanged();
					} catch (Exception e) {
						String message = PresetsListAdapter.getTag() + "PresetListAdapter:SetViewClick Listener"
								+ e.getMessage();
					}
				}
			}
		});
		return rowView;
	}

	/**
	 * Applies the preset at the given position to the equalizer.
	 *
	 * @param idx the preset position
	 */
	public void setPreset(final int idx) {
		try {
			Preset preset = mPresets.get(idx);

			SharedPreferences equalizerSettings = activity.getSharedPreferences("Prefs",
					0);
			// Builds a new equalizer on the player service's media player and replaces
			// PlayerService.sEqualizer with it; a null result is reported and no band is set.
			PlayerService.sEqualizer = FlipBeatsEqualizer.getInstance()
					.createPresetEqualizer(PlayerService.sMediaPlayer);
			if (PlayerService.sEqualizer == null) {
				RuntimeException exception = new RuntimeException("-- Could not create PlayerService.sEqualizer.. ");
				FlipBeatsErrorReporter.sendReport(new FlipBeatsException(exception));
			} else {
				// Loops over the bands the equalizer reports; bands 0 to 9 each map to their own
				// preset getter, and any band from 10 up hits the default case and is left
				// unchanged.
				short numberbands = PlayerService.sEqualizer.getNumberOfBands();
				for (short b = 0; b < numberbands; b++) {
					switch (b) {
						case 0:
							// Each band is saved under its index as the key, so band 2 goes under
							// "2", then applied with its value cast to short, which drops any
							// fraction, so 150.7 becomes 150.
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand0()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand0());
							break;
						case 1:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand1()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand1());
							break;
						case 2:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand2()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand2());
							break;
						case 3:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand3()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand3());
							break;
						case 4:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand4()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand4());
							break;
						case 5:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand5()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand5());
							break;
						case 6:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand6()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand6());
							break;
						case 7:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand7()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand7());
							break;
						case 8:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand8()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand8());
							break;
						case 9:
							equalizerSettings.edit().putFloat(String.valueOf(b), preset.getBand9()).apply();
							PlayerService.sEqualizer.setBandLevel(b, (short) preset.getBand9());
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception e) {
			String m = "-- setPreset " + e.getMessage();
			// Any failure, an out-of-range idx included, is reported rather than thrown, so the
			// click handler goes on to save the selection.
			FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
		}
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * Returns the preset id last recorded as selected, not a list position.
	 */
	public static int getSelectedPosition(final PresetsListAdapter adapterPreset) {
		return adapterPreset.selectedPosition;
	}
}
