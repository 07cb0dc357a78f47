/*
 * Hosts the advanced audio screen: an equalizer page and a reverb page in a non-swipeable pager,
 * kept in step with a TabHost and a toggle switch, plus a horizontal strip of custom presets.
 * onCreate finds the views, wires the listeners, then builds the tab host and the pager. Each
 * onResume reloads the presets into the strip, saves "advance" as the last used mode, returns to
 * the equalizer page and applies the selected preset's reverb in a background task.
 * animateEqualizers applies a chosen preset to the page on screen and, unless the change came from
 * touch, moves the other page's seek bars through static fields on the fragments.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.adapter.CustomPresetsAdapter;
import com.braridex.flipbeats.ui.adapter.PagerrAdapter;
import com.braridex.flipbeats.ui.component.HorizontalView;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.component.NonSwipeableViewPager;
import com.braridex.flipbeats.ui.component.VerticalSeekBar;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AdvanceAcActivity extends FragmentActivity implements
        TabHost.OnTabChangeListener, View.OnClickListener, View.OnLongClickListener, ViewPager.OnPageChangeListener {

	public static final String TAG = AdvanceAcActivity.class.getName();

	public TextView mProgressBarValue;

	public RelativeLayout tabBarLayout;
	public TextView txtProReverbEngine;
	public TextView txtProEQEngine;
	public TabHost mTabHost;
	public NonSwipeableViewPager mViewPager;
	/**
	 * Filled in initialize: keyed by the reverb property ids below, each value holds {min, max},
	 * and getMinValue reads index 0.
	 */
	public SparseArray<int[]> mLwUpBounds; // minLower, maxUpper
	public FlipBeatsDataManager mDataManager;
	public HorizontalView mCustomContaner;
	public CustomPresetsAdapter mCustomPresetAdpt;
	public SharedPreferences mShrdPrefs;

	/**
	 * Static so fragments and listeners can reach it through getToggleButton; it is set in
	 * initialize and cleared in onDestroy. Checked means the equalizer page (0), unchecked means
	 * the reverb page (1).
	 */
	public static EQSwitchButton sToggleBtn;

	/************************ Environmental reverb property IDs/************************/
	public final short DECAY_HF_RATIO = 1;
	/**
	 * These ids are keys into mLwUpBounds; ids 5 to 7 have no named constant.
	 */
	public final short DECAY_TIME = 2;
	public final short DENSITY = 3;
	public final short DIFFUSION = 4;
	public final short REVERB_LEVEL = 8;
	public final short ROOM_HF_LEVEL = 9;
	public final short ROOM_LEVEL = 10;

	/************************ Check availability of EffectAPIs /************************/
	static {
		try {
			// Loads each audio effect class when this activity class is first initialized; a
			// ClassNotFoundException is caught, so loading the activity itself goes on.
			Class.forName("android.media.audiofx.AudioEffect");
			Class.forName("android.media.audiofx.Equalizer");
			Class.forName("android.media.audiofx.BassBoost");
			Class.forName("android.media.audiofx.PresetReverb");
			Class.forName("android.media.audiofx.EnvironmentalReverb");
		} catch (ClassNotFoundException e) {
			String message = "-- :" + e.getMessage();
		}
	}

	/************************ Initializations /************************/
	private void initialize() {

		// Must run before the listener setup in onCreate, because those methods use the views
		// found here.
		mProgressBarValue = (TextView) findViewById(R.id.p_value);
		sToggleBtn = (EQSwitchButton) findViewById(R.id.toggle);
		txtProEQEngine = (TextView) findViewById(R.id.pro_eq_engine);
		txtProReverbEngine = (TextView) findViewById(R.id.pro_reverb_engine);
		tabBarLayout = (RelativeLayout) findViewById(R.id.tabBarLayout);

		// The "Prefs" file is also where setLastUsedType writes "eq_type".
		mShrdPrefs = getApplicationContext().getSharedPreferences("Prefs", Context.MODE_PRIVATE);

		txtProEQEngine.setTypeface(CommonUtils.getTfRobotoRegFont());
		txtProReverbEngine.setTypeface(CommonUtils.getTfRobotoRegFont());

		sToggleBtn.setChecked(true);

		sToggleBtn.setChecked(true);

		mCustomContaner = (HorizontalView) findViewById(R.id.custom_preset_container);
		mDataManager = FlipBeatsDataManager.getInstance(getApplicationContext());

		//Black and white edition change
		if (FlipBeatsGlobals.isBlackEditionActive) {
			tabBarLayout.setBackgroundColor(Color.BLACK);
			txtProEQEngine.setTextColor(Color.WHITE);
			txtProReverbEngine.setTextColor(Color.WHITE);
			mCustomContaner.setBackgroundColor(Color.BLACK);
		}else{
			mCustomContaner.setBackgroundColor(Color.WHITE);
		}

		// Seek bars show a value as its offset from the minimum, so progress 0 stands for the
		// minimum. For example, REVERB_LEVEL spans -9000..2000: a level of -3000 becomes progress
		// 6000, and the whole range needs 11000 steps.
		mLwUpBounds = new SparseArray<int[]>();
		mLwUpBounds.put(DECAY_HF_RATIO, new int[] { 100, 2000 });
		mLwUpBounds.put(DECAY_TIME, new int[] { 100, 7000 });
		mLwUpBounds.put(DENSITY, new int[] { 0, 1000 });
		mLwUpBounds.put(DIFFUSION, new int[] { 0, 1000 });
		// Ids 5, 6 and 7 get {0, 0}, so their minimum offset is 0. The matching reflections and
		// reverb-delay bars are forced to 0 in animateEqualizers.
		mLwUpBounds.put(5, new int[] { 0, 0 });
		mLwUpBounds.put(6, new int[] { 0, 0 });
		mLwUpBounds.put(7, new int[] { 0, 0 });
		mLwUpBounds.put(REVERB_LEVEL, new int[] { -9000, 2000 });
		mLwUpBounds.put(ROOM_HF_LEVEL, new int[] { -9000, 0 });
		mLwUpBounds.put(ROOM_LEVEL, new int[] { -9000, 0 });
	}

		// returns min value per effect
		private int getMinValue(int propId) {

		// Returns 0 for an id with no entry, or when called before initialize has built the map,
		// so the offset then does nothing.
		return (mLwUpBounds != null && mLwUpBounds.get(propId) != null) ? mLwUpBounds.get(propId)[0] : 0;
	}

	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// onTabChanged moves the pager to the tab's index. onPageSelected moves the tab back, so
		// tab index and page index stay equal.
		mTabHost.setOnTabChangedListener(this);
	}

	private void setTextViewListeners(){
		txtProReverbEngine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reverb label shows page 1 and unchecks the toggle; the equalizer label below
				// does the opposite, keeping the label, page and toggle in agreement.
				getViewPager(AdvanceAcActivity.this).setCurrentItem(1);
				getToggleButton().setChecked(false);
			}
		});

		txtProEQEngine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getViewPager(AdvanceAcActivity.this).setCurrentItem(0);
				getToggleButton().setChecked(true);
			}
		});
	}

	private void setToggleButtonListeners(){
		sToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (getToggleButton().isChecked()) {
					getToggleButton().setChecked(false);
					getViewPager(AdvanceAcActivity.this).setCurrentItem(1);
				} else {
					getToggleButton().setChecked(true);
					getViewPager(AdvanceAcActivity.this).setCurrentItem(0);
				}
			}
		});
		sToggleBtn.setOnCheckedChangeWidgetListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (getToggleButton().isChecked()) {
					getToggleButton().setChecked(false);
					getViewPager(AdvanceAcActivity.this).setCurrentItem(1);
				} else {
					getToggleButton().setChecked(true);
					getViewPager(AdvanceAcActivity.this).setCurrentItem(0);
				}
			}
		});
	}

	private void intialiseViewPager() {
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, EqualizerFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, ReverbFragment.class.getName()));
		// Page 0 is the equalizer fragment and page 1 the reverb fragment; animateEqualizers and
		// makeFragmentName depend on this order.
		PagerrAdapter mPagerAdapter = new PagerrAdapter(super.getSupportFragmentManager(), fragments);

		mViewPager = (NonSwipeableViewPager) findViewById(R.id.eq_viewpager);
		mViewPager.setAdapter(mPagerAdapter);
	}

	/*
		 * tab change call
		 * 
		 * @see
		 * android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.
		 * String)
		 */
	@Override
	public void onTabChanged(String tabId) {
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int currentPageIndex) {

		mTabHost.setCurrentTab(currentPageIndex);

	}

	public static String makeFragmentName(int i) {
		// Builds tags such as "android:switcher:<pager id>:0". findFragmentByTag finds the pages
		// only if the pager adapter registered them under this same form; otherwise the lookups
		// return null and the callers do nothing.
		return "android:switcher:" + R.id.eq_viewpager + ":" + i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equalizer);

		// initialize must come first. The listener setup uses its views, and onResume needs
		// mDataManager and mCustomContaner.
		initialize();
		setTextViewListeners();
		setToggleButtonListeners();
		initialiseTabHost();
		// Restores the tab saved under "tab" in onSaveInstanceState.
		if (savedInstanceState != null)
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); // set
		// the
		// Current
		// Tab

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Volume keys on this screen change the music stream.
		intialiseViewPager();
	}

	@Override
	public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
		// warn about listening volume when volume up is released
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume-up release is always consumed here, so the superclass never sees it. The
			// warning shows only when SoundHealth.getSoundHealth returns true; other keys go to
			// the superclass.
			if (SoundHealth.getSoundHealth(this)) {
				Message.alertMsg(this, Utilities.getResourceValue(this, R.string.sound_health),
						Utilities.getResourceValue(this, R.string.sound_health_msg));
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The order matters. The adapter is created here before setCustomPresets, which calls
		// setData on it, and the pager and toggle are reset to the equalizer page every time the
		// screen comes back.
		mDataManager.findCustomPresetSelected();
		List<Preset> presets = getNewPresets();

		mCustomPresetAdpt = new CustomPresetsAdapter(this, presets);
		mCustomContaner.setAdapter(getCustomPresetsAdapter());

		setLastUsedType();
		mViewPager.setCurrentItem(0);
		sToggleBtn.setChecked(true);


		// Set custom presets for EQ
		setCustomPresets();
		// Reads the selected preset by name and hands it to setReverbValues, which applies it off
		// the UI thread.
		setEnvironmentalReverbValues();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Sets the shared back-pressed flag in CommonUtils before finishing.
		CommonUtils.backPressed = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the static button only if it is still this activity's view. This way a newer
		// instance that has already replaced sToggleBtn keeps its reference.
		if (sToggleBtn == findViewById(R.id.toggle)) {
			sToggleBtn = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		try {
			// The tag saved here is read back in onCreate through setCurrentTabByTag.
			outstate.putString("tab", mTabHost.getCurrentTabTag()); // save
			// the
			// tab

			if (Build.VERSION.SDK_INT <= 11) {
				super.onSaveInstanceState(outstate);
			}
		} catch (Exception e) {
			String message = "-- onSaveInstanceState : " + e.getMessage();
		}

	}

	public TextView getProgressValue() {
		return mProgressBarValue;
	}

	/************************ get adapter attached to the horizontal grid view /************************/
	private CustomPresetsAdapter getCustomPresetsAdapter() {
		return mCustomPresetAdpt;
	}

	/************************ get/update list of custom presets *********************************/
	public void setCustomPresets() {
		
		try {
			List<Preset> presets = getNewPresets();

			// Depends on onResume having created mCustomPresetAdpt. If it is still null, the
			// exception is caught and the strip stays unchanged.
			mCustomPresetAdpt.setData(presets);
			mCustomPresetAdpt.notifyDataSetChanged();

		} catch (Exception e) {
			String message = "-- setCustomPresets : " + e.getMessage();
		}

	}

	/**
	 * Builds the list the preset strip shows. With no stored presets it returns five empty Preset
	 * slots.
	 */
	private List<Preset> getNewPresets() {
		List<Preset> customPresets;
		List<Preset> newList = new ArrayList<Preset>();

		try {
			FlipBeatsDataManager manager = FlipBeatsDataManager.getInstance(getApplicationContext());
			customPresets = manager.getCustomPresets();

			List<Integer> cusList = new ArrayList<Integer>();
			if (customPresets != null) {
				for (Preset pre : customPresets) {
					cusList.add(pre.getCustomNumber());
				}
			}

			// With fewer than five stored presets, slot i holds the preset whose custom number is
			// i + 1, or an empty Preset. For example, numbers {2, 4} give [empty, p2, empty, p4,
			// empty]. Two presets sharing a number both land in that slot, lengthening the list.
			// Five or more are returned as stored.
			if (customPresets == null) {
				for (int i = 0; i < 5; i++) {
					newList.add(new Preset());
				}
			} else if (customPresets.size() < 5) {
				for (int i = 0; i < 5; i++) {
					if (cusList.contains(i + 1)) {
						for (Preset pre : customPresets) {
							if (pre.getCustomNumber() == i + 1)
								newList.add(pre);
						}

					} else {
						newList.add(new Preset());
					}

				}
			} else {
				newList.addAll(customPresets);
			}

		} catch (Exception e) {
			String message = "-- setCustomPresets : " + e.getMessage();
		}
		// If an exception is thrown partway, the partly built list is returned, possibly empty.
		return newList;
	};


	/***************************** Click listeners *****************************/
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();

		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_headder_icon) {

		}
	}

		//Method for dynamic equalizers UI changes
		public void animateEqualizers(Preset preset, boolean setViaCustom,
		                              boolean isTouch) {
		// animate after selecting equalizers
		String eqTag = makeFragmentName(0);
		String rbTag = makeFragmentName(1);

		// Either lookup can return null, for example before the pager has created that page. Each
		// branch checks for null and does nothing then.
		Fragment first = getSupportFragmentManager().findFragmentByTag(eqTag);
		Fragment second = getSupportFragmentManager().findFragmentByTag(rbTag);

		int currentItem = mViewPager.getCurrentItem();

		// Only the page on screen decides the branch. On page 0 the preset goes to the equalizer
		// fragment, and its reverb is sent to the background setter.
		if (currentItem == 0) {
			if (first != null && first instanceof EqualizerFragment) {
				EqualizerFragment equalizerFragment = (EqualizerFragment) first;
				equalizerFragment.setCustomPresetEqualizer(preset, setViaCustom);
				setReverbValues(preset);
				// isTouch false means the change did not come from dragging a bar, so the hidden
				// reverb bars are moved to match. Each bar gets the preset value minus that
				// property's minimum, using the same offsets as mLwUpBounds.
				if (!isTouch) {
					final Preset mPreset = preset;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								ReverbFragment.decayHfRatio.setProgress(mPreset.getDecayHfRatio()
										- getMinValue(DECAY_HF_RATIO));
								ReverbFragment.decayTime.setProgress(mPreset.getDecayTime()
										- getMinValue(DECAY_TIME));
								ReverbFragment.density.setProgress(mPreset.getDensity()
										- getMinValue(DENSITY));
								ReverbFragment.diffusion.setProgress(mPreset.getDiffusion()
										- getMinValue(DIFFUSION));

								ReverbFragment.reflectionsDelay.setProgress(0);
								ReverbFragment.reflectionsLevel.setProgress(0);
								ReverbFragment.reverbDelay.setProgress(0);

								ReverbFragment.roomHfLevel.setProgress(mPreset.getRoomHfLevel()
										- getMinValue(ROOM_HF_LEVEL));
								ReverbFragment.reverbLevel.setProgress(mPreset.getReverbLevel()
										- getMinValue(REVERB_LEVEL));
								ReverbFragment.roomLevel.setProgress(mPreset.getRoomLevel()
										- getMinValue(ROOM_LEVEL));
							} catch (Exception e) {
								getTag();
							}

						}
					});

				}
			}
		} else if (currentItem == 1) {
			if (second != null && second instanceof ReverbFragment) {
				final ReverbFragment reverbFragment = (ReverbFragment) second;
				// On page 1 the reverb fragment gets the preset, and the equalizer values are set
				// as well when that fragment exists.
				reverbFragment.setPresetsToReverbs(preset);
				if (first != null && first instanceof EqualizerFragment) {
					EqualizerFragment equalizerFragment = (EqualizerFragment) first;
					equalizerFragment.setEqualizerValues(preset);
				}
				if (!isTouch) {
					final Preset mPreset = preset;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int mBand = 0;
							// The band range comes from the service's shared equalizer; each bar's
							// max is set to max - min, and a band level maps to progress level -
							// min.
							short min = PlayerService.sEqualizer
									.getBandLevelRange()[0];
							short max = PlayerService.sEqualizer
									.getBandLevelRange()[1];
							// Assumes ten band bars in mSeekBarArray, one per getBand0..getBand9
							// in the switch.
							for (short i = 0; i < 10; i++) {
								VerticalSeekBar seekBar = EqualizerFragment.mSeekBarArray[i];
								seekBar.setMax(max - min);
								if (mPreset != null) {
									switch (i) {
										case 0:
											mBand = mPreset
													.getBand0() - min;
											// A bar is moved only when the stored value differs
											// from its progress by more than 100, which avoids
											// small jumps. For example, with min -1500 and band0
											// 300, mBand is 1800: a bar at 1750 stays put, while
											// one at 1600 is set to 1800.
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 1:
											mBand = mPreset
													.getBand1() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 2:
											mBand = mPreset
													.getBand2() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 3:
											mBand = mPreset
													.getBand3() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 4:
											mBand = mPreset
													.getBand4() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 5:
											mBand = mPreset
													.getBand5() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 6:
											mBand = mPreset
													.getBand6() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 7:
											mBand = mPreset
													.getBand7() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 8:
											mBand = mPreset
													.getBand8() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
										case 9:
											mBand = mPreset
													.getBand9() - min;
											if ((seekBar.getProgress() + 100) < mBand
													|| (seekBar.getProgress() - 100) > mBand)
												seekBar.setProgress(mBand);
											break;
									}
								} else {
									// With no preset, every band bar is set to 50.
									seekBar.setProgress(50);
								}
							}

							try {
								// Bass boost and surround are stored at ten times the bar scale,
								// so a value of 1000 gives progress 100. A null preset throws and
								// is caught here.
								EqualizerFragment.seekBase
										.setProgress(mPreset.getBassboost() / 10);
								EqualizerFragment.seekSurround
										.setProgress(mPreset.getSurroundSound() / 10);
							} catch (Exception e) {
								getTag();
								String message = "-- setCustomPresetEqualizer : "
										+ e.getMessage();
							}
							if (EqualizerFragment.seekReverb != null && mPreset != null) {
								int index = mPreset.getPresetReverb();
								// Each reverb preset maps to a step of 100/6 with integer
								// division: small room 16, medium room 33, large room 50, medium
								// hall 66, large hall 83, plate 100. None or any unknown index
								// gives 0.
								switch (index) {

									case PresetReverb.PRESET_NONE:
										EqualizerFragment.seekReverb.setProgress(0);
										break;
									case PresetReverb.PRESET_LARGEHALL:
										EqualizerFragment.seekReverb
												.setProgress(5 * 100 / 6);
										break;
									case PresetReverb.PRESET_SMALLROOM:
										EqualizerFragment.seekReverb.setProgress(1 * 100 / 6);
										break;

									case PresetReverb.PRESET_MEDIUMROOM:
										EqualizerFragment.seekReverb
												.setProgress(2 * 100 / 6);
										break;

									case PresetReverb.PRESET_LARGEROOM:
										EqualizerFragment.seekReverb
												.setProgress(3 * 100 / 6);
										break;

									case PresetReverb.PRESET_MEDIUMHALL:
										EqualizerFragment.seekReverb
												.setProgress(4 * 100 / 6);
										break;

									case PresetReverb.PRESET_PLATE:
										EqualizerFragment.seekReverb
												.setProgress(6 * 100 / 6);
										break;
									default:
										EqualizerFragment.seekReverb
												.setProgress(0);
										break;
								}

							}
						}
					});
				}
			}
		}
	}



	/************************ delete and set default values for EQ *************************/
	public void deleteAndSetDefaults() {
		String eqTag = makeFragmentName(0);

		Fragment first = getSupportFragmentManager().findFragmentByTag(eqTag);

		// Does nothing if the equalizer page has not been created under the expected tag.
		if (first != null && first instanceof EqualizerFragment) {
			EqualizerFragment equalizerFragment = (EqualizerFragment) first;
			equalizerFragment.deleteAndSetDefaults();
		}
	}

	/************************ Getters and setters *********************************/
	public static EQSwitchButton getToggleButton() {
		return sToggleBtn;
	}

	public static NonSwipeableViewPager getViewPager(AdvanceAcActivity activity) {
		return activity.mViewPager;
	}

	public static int getMinValueOf(AdvanceAcActivity activity, int propId) {
		return activity.getMinValue(propId);
	}

	/************************ toggle advance mode last used *********************************/
	private void setLastUsedType() {
		// apply() writes the preference in the background without blocking the UI thread.
		mShrdPrefs.edit().putString("eq_type", "advance").apply();
	}

	/************************ mark equalizer as opened through the basic view *********************************/
	public void setThroughBasicActivity() {
		String eqTag = makeFragmentName(0);
		Fragment first = getSupportFragmentManager().findFragmentByTag(eqTag);

		if (first != null && first instanceof EqualizerFragment) {
			EqualizerFragment equalizerFragment = (EqualizerFragment) first;
			equalizerFragment.setThroughBasicAnim(true);
		}
	}

	/************************ set default values for advance tabs *********************************/
	public void setDefaultAdvanceSettings() {

		Activity parent = getParent();

		// Works only when this activity is hosted inside an AudioConfigurationActivity; otherwise
		// the call does nothing.
		if (parent != null && parent instanceof AudioConfigurationActivity) {
			AudioConfigurationActivity acActivity = (AudioConfigurationActivity) parent;
			acActivity.setDefaultAdvanceSettings();
		}
	}

	public static String getTag() {
		return TAG;
	}

	// apply environmental reverb values of the selected preset

	private void setEnvironmentalReverbValues() {
		FlipBeatsDataManager manager = FlipBeatsDataManager.getInstance(getApplicationContext());
		// Looks up the selected preset by name among the custom presets and passes the result on
		// unchanged.
		String presetName = manager.getSelectedPreset();	
		Preset preset = manager.getCustomPresetByName(presetName);
		setReverbValues(preset);
	}

	public void setReverbValues(Preset preset){
		AsyncTask<Void, Void, Void> reverbValueSetter = new ReverbValueSetter(preset);
		// Runs on the thread-pool executor when Utilities.shouldExecuteOnExecutor() allows it;
		// otherwise it uses the default execute().
		if (Utilities.shouldExecuteOnExecutor()) {
			reverbValueSetter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			reverbValueSetter.execute();
		}
	}

	/**
	 * Inner class, so each task keeps a reference to this activity until it finishes. It holds the
	 * preset given at creation and applies it through ReverbFragmentHelper on a background thread.
	 */
	public class ReverbValueSetter extends AsyncTask<Void, Void, Void> {

		public final Preset mPreset;

		public ReverbValueSetter(Preset mPreset) {
			this.mPreset = mPreset;
		}

		@Override
		public Void doInBackground(Void... params) {
			ReverbFragmentHelper.getInstance(AdvanceAcActivity.this).setReverbValues(mPreset);
			return null;
		}
	}
}
