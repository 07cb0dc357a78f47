package com.braridex.flipbeats.ui.equalizer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.audiofx.PresetReverb;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.service.PlayerServiceHelper;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.ui.component.VerticalSeekBar;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Equalizer screen fragment; it must be hosted by AdvanceAcActivity, because initialize casts the
 * activity to that type to get the shared value label.
 */
@SuppressLint ({ "ClickableViewAccessibility", "InflateParams" })
public class EqualizerFragment extends Fragment {

	// Log tag, the fully qualified class name, which getLogTag also returns.
	public static final String TAG = EqualizerFragment.class.getName();

	public View mView;
	public ThemeManager mThemeManager;
	public SharedPreferences mShrdPrefs;
	public Handler mHandler;
	// Band count, static and so shared by every instance; onCreate sets it to 10 in both branches.
	// It sizes mSeekBarArray, the bar layout weight and most animation loops, while resetEqBand,
	// setCustomPresetEqualizer and the frequency labels use a fixed ten.
	public static short mNoOfBands = 10;
	// Lowest and highest band levels in hundredths of a decibel, as the labels that divide by 100
	// to show dB imply; both stay 0 until onCreate reads them from the device or falls back to
	// -1500 and 1500.
	public short mMinEQLevel = 0;
	public short mMaxEQLevel = 0;
	public FlipBeatsDataManager mDataManager;
	// Shared helper singleton that builds the bar animators, shows value text and, through
	// EqualizerValueSetter, applies presets.
	public EqualizerFragmentHelper mEqFragmentHelper;

	// Holds a colour resource id, not a colour value; initialize picks it and each frequency label
	// resolves it with getResources().getColor.
	public int txtDBColor;

	// Value label owned by the activity rather than inflated here; the band, booster and surround
	// listeners write values into it and hide it again.
	public TextView mProgressValue;
	public ScrollView scrollView;
	public RelativeLayout relativeLayout;
	public TextView txtTitle, txtDesc;
	public LinearLayout container1, container2;
	// Floating room-size description shown only while the reverb bar is being dragged; setReverbUi
	// hides it, and tracking start and stop show and hide it.
	public RelativeLayout popupView;
	public SeekBar seekBalance;

	public static LinearLayout sEqualizerPanel;
	// Band bars from the latest createEqualizerUI call, indexed by band number; every animation
	// method reads them, so createEqualizerUI must have run before any of them.
	public static VerticalSeekBar[] mSeekBarArray;
	// Static references to the bass boost, surround and reverb bars, replaced on every initialize
	// so they point at the most recently created view.
	public static SeekBar seekBase, seekSurround, seekReverb;

	// Check animation state
	public volatile boolean mAnimationInPrgrs;
	// Set true in onCreate so the first onResume animates the bars into place; the delayed
	// runnable clears it after starting the animation, and setThroughAdvanceAnim can set it again.
	public volatile boolean mThroughAdvanceAnim;
	// When true and mThroughAdvanceAnim is false, the next onResume runs the default animation at
	// once and then clears this flag.
	public volatile boolean mThroughBasicAnim;
	// While true, the band listener still saves each level to preferences and shows it, but
	// neither sends it to the device equalizer nor records it in PlayerService.mEqBand.
	public volatile boolean mWaitTime;

	// Duration in milliseconds for the default, reset and stored-preset animations;
	// doCustomPresetAnimations uses 500 instead.
	public final long mAnimDuration = 400;

	/**
	 * Applies the preset values in the background.
	 */
	public class EqualizerValueSetter extends AsyncTask<Void, Void, Void> {

		/**
		 * Preferences and preset captured at construction and handed unchanged to applyPreset on
		 * the worker thread.
		 */
		public final SharedPreferences mShrdPrefs;
		public final Preset mPreset;

		public EqualizerValueSetter (final Preset mPreset, final SharedPreferences mShrdPrefs) {
			this.mPreset = mPreset;
			this.mShrdPrefs = mShrdPrefs;
		}

		/**
		 * Runs on an AsyncTask worker thread and has no onPostExecute, so nothing is reported back
		 * to the UI thread. The preset may be an empty new Preset from doNonPresetAnimations, or
		 * null from doCustomPresetAnimations when no stored preset was found.
		 */
		@Override
		public Void doInBackground (final Void... params) {
			EqualizerFragmentHelper.getInstance().applyPreset(mPreset, mShrdPrefs);
			return null;
		}
	}

	@Override
	public void onCreate (final Bundle mSavedInstance) {
		super.onCreate(mSavedInstance);
		// The data manager, theme manager and preferences are all obtained through the application
		// context rather than the activity.
		mDataManager = FlipBeatsDataManager.getInstance(getActivity().getApplicationContext());
		final int mThemeSelected = ThemeUtils.getTheme(getActivity().getApplicationContext());
		mThemeManager = ThemeManager.getInstance(getActivity().getApplicationContext(), mThemeSelected);
		// Mode 0 is private mode; band levels are saved in this "Prefs" file under keys "0" to
		// "9", and the reverb preset number under "room".
		mShrdPrefs = getActivity().getApplicationContext().getSharedPreferences("Prefs", 0);

		// A no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, and is used to delay the entry animation in onResume.
		mHandler = new Handler();

		mThroughAdvanceAnim = true;

		mEqFragmentHelper = EqualizerFragmentHelper.getInstance();
		// Asks the service helper to set up the audio effects when no equalizer exists yet; the
		// check below reads the field again to see whether that setup produced one.
		if (null == PlayerService.sEqualizer) {
			PlayerServiceHelper.getInstance().enableAudioConfiguration(PlayerService.getInstance(), RootApplication.getAppContext());
		}

		try {
			if ( null == PlayerService.sEqualizer) {
				// Fall back to a fixed band range when no equalizer is available
				mNoOfBands = 10;

				// Fixed fallback range of -15 dB to +15 dB so the bars and labels can still be
				// built; createEqualizerUI then shows "15dB" and "-15dB".
				mMinEQLevel = -1500;
				mMaxEQLevel = 1500;
				Toast.makeText(getActivity(), "Your device Audio Effect is not in support at the moment. Please try again later", Toast.LENGTH_LONG).show();
			}
			else {
				mNoOfBands = 10;
				// Element 0 is the lowest and element 1 the highest level the device supports;
				// band bars later span twice the upper value.
				mMinEQLevel = PlayerService.sEqualizer.getBandLevelRange()[0];
				mMaxEQLevel = PlayerService.sEqualizer.getBandLevelRange()[1];
			}
		}
		catch (Error | Exception e) {
			// Both Exceptions and Errors are caught and only logged, so the fragment is still
			// created with whatever range was set before the failure.
			Log.e(TAG, "-- onCreate " + e.getMessage());
		}
	}

	@Override
	public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_equalizer, container, false);

		// Order matters: initialize finds the containers and bars that createEqualizerUI and
		// addBalanceSeeks then fill, and the black-edition colouring below needs container1 and
		// container2 to be found first.
		initialize();

		createEqualizerUI();

		addBalanceSeeks();

		if (FlipBeatsGlobals.isBlackEditionActive) {
			container1.setBackgroundColor(Color.BLACK);
			container2.setBackgroundColor(Color.BLACK);
			mView.setBackgroundColor(Color.BLACK);
		}

		return mView;
	}

	/**
	 * Load animation which is selected
	 */
	@Override
	public void onResume () {
		super.onResume();
		final FragmentActivity mActivity = getActivity();
		// When no custom preset is selected, the hosting activity is told to show its default
		// advanced settings before the animation decision below.
		if ((null != mActivity) && (mActivity instanceof AdvanceAcActivity)) {
			final AdvanceAcActivity mAdvanceAc = (AdvanceAcActivity) mActivity;

			if(!mDataManager.findCustomPresetSelected()){
				mAdvanceAc.setDefaultAdvanceSettings();
			}
		}
		// Check EqualizerFragment listener, It's not going through animation
		mAnimationInPrgrs = false;

		// Check animation is selected and it's going from basic to advance
		if (mThroughAdvanceAnim) {
			setThroughBasicAnim(false);
			// The animation is posted 512 ms later instead of run now, and the flag is cleared
			// only inside the runnable, so another resume before it fires posts a second
			// animation.
			if(mDataManager.findCustomPresetSelected()){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Moves the bars from where createEqualizerUI put them to the stored
						// preset's levels.
						doCustomPresetAnimations();
						mThroughAdvanceAnim = false;
					}
				}, 512);
			}
			else {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run () {
						// With no preset the bars zigzag back to the centre and an empty Preset is
						// applied to the device.
						doNonPresetAnimations();
						mThroughAdvanceAnim = false;
					}
				}, 512);
			}
		}
		// Check animation is selected and going from advance to basic
		else if (mThroughBasicAnim) {
			// Runs at once, without the delay used when entering through the advance transition.
			doNonPresetAnimations();
			setThroughBasicAnim(false);
		}
		// Every resume re-reads the saved booster, surround and reverb values, applies them to the
		// service effects and attaches fresh listeners; balance is reset to the centre rather than
		// restored.
		setUpBooster();
		setSurroundUi();
		setBalanceUi();
		setReverbUi();
	}

	private void initialize () {
		// The cast requires the host to be AdvanceAcActivity; any other host throws
		// ClassCastException here, before any view is set up.
		mProgressValue = ((AdvanceAcActivity) getActivity()).getProgressValue();

		scrollView = (ScrollView) mView.findViewById(R.id.below_container);
		relativeLayout = (RelativeLayout) mView.findViewById(R.id.frequency_range_parent_pannel);
		txtTitle = (TextView) mView.findViewById(R.id.title);
		txtDesc = (TextView) mView.findViewById(R.id.desc);

		// These static fields are overwritten each time the view is created, so code outside this
		// instance sees the newest bars.
		seekReverb = (SeekBar) mView.findViewById(R.id.seekReverb);
		seekBase = (SeekBar) mView.findViewById(R.id.seekBase);
		seekSurround = (SeekBar) mView.findViewById(R.id.seekSurround);
		seekBalance = (SeekBar) mView.findViewById(R.id.seekBalance);

		container1 = (LinearLayout) mView.findViewById(R.id.upper_graph);
		container2 = (LinearLayout) mView.findViewById(R.id.lower_graph);

		popupView = (RelativeLayout) mView.findViewById(R.id.popupview);
		RelativeLayout popupViewSub = (RelativeLayout) mView.findViewById(R.id.popupviewSub);

		TextView lblBalance = (TextView) mView.findViewById(R.id.lblBalance);
		TextView lblBassBoost = (TextView) mView.findViewById(R.id.lblBassBoost);
		TextView lblSurroundSound = (TextView) mView.findViewById(R.id.lblSurroundSound);
		TextView lblRoomSize = (TextView) mView.findViewById(R.id.lblRoomSize);

		lblBalance.setTypeface(CommonUtils.getTfRobotoLightFont());
		lblBassBoost.setTypeface(CommonUtils.getTfRobotoLightFont());
		lblSurroundSound.setTypeface(CommonUtils.getTfRobotoLightFont());
		lblRoomSize.setTypeface(CommonUtils.getTfRobotoLightFont());

		// Each advanced bar gets its track and thumb drawables from the current theme; the balance
		// bar uses a separate balance style.
		CommonUtils.setEQSeekBarDrawble(mThemeManager, seekReverb);
		CommonUtils.setEQSeekBarDrawble(mThemeManager, seekBase);
		CommonUtils.setEQSeekBarDrawble(mThemeManager, seekSurround);
		CommonUtils.setBalanceSeekBarDrawble(mThemeManager, seekBalance);

		if(FlipBeatsGlobals.isBlackEditionActive){
			// The dark variant of the frequency label colour is chosen for the black edition, the
			// normal one otherwise.
			txtDBColor = R.color.color_app_text_color_dark;
			scrollView.setBackgroundColor(Color.BLACK);
			relativeLayout.setBackgroundColor(Color.BLACK);

			lblBalance.setTextColor(Color.WHITE);
			lblBassBoost.setTextColor(Color.WHITE);
			lblSurroundSound.setTextColor(Color.WHITE);
			lblRoomSize.setTextColor(Color.WHITE);

			popupViewSub.setBackgroundColor(Color.BLACK);
		}
		else{
			txtDBColor = R.color.color_app_text_color;
		}
	}

	private void resetEqBand(){
		// A new map replaces the old one rather than clearing it; keys 0 to 9 are band positions,
		// the same numbers stored as bar tags, and every level starts at 0.
		PlayerService.mEqBand = new HashMap<Short, Short>();

		PlayerService.mEqBand.put((short) 0, (short) 0);
		PlayerService.mEqBand.put((short) 1, (short) 0);
		PlayerService.mEqBand.put((short) 2, (short) 0);
		PlayerService.mEqBand.put((short) 3, (short) 0);
		PlayerService.mEqBand.put((short) 4, (short) 0);
		PlayerService.mEqBand.put((short) 5, (short) 0);
		PlayerService.mEqBand.put((short) 6, (short) 0);
		PlayerService.mEqBand.put((short) 7, (short) 0);
		PlayerService.mEqBand.put((short) 8, (short) 0);
		PlayerService.mEqBand.put((short) 9, (short) 0);
	}

	// Attaches the band bar listener: it converts progress to a level, sends it to the device band
	// found through bandMap, records it in PlayerService.mEqBand and in "Prefs", and shows it in
	// whole decibels. Every callback returns at once while an animation runs, so animated progress
	// is never applied.
	private void setOnSeekBarChangeListener (final SeekBar seekBar) {
		// Each band bar has a tinted thumb of its own for its touches, as bars must not share one
		// drawable; setting the same one again leaves the bar's layout as it is. SRC_IN keeps its
		// shape and replaces its colour with the theme colour.
		final Drawable thumb = getResources().getDrawable(R.drawable.btn_seek_handler).mutate();
		thumb.setColorFilter(getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged (final SeekBar seekBar, final int progress, final boolean fromUser) {
				if (isAnimationInProgress(EqualizerFragment.this)) {
					return;
				}
				// The tag was stored as a boxed Short in createEqualizerUI and the cast unboxes
				// it; a tag of any other type would throw ClassCastException.
				final short eqNumber = (short) seekBar.getTag();
				// bandMap translates the bar's position into the device band number that this bar
				// controls.
				final short bandValue = EqualizerFragmentHelper.bandMap[eqNumber];
				// Progress 0 maps to the lowest level: with a minimum of -1500 and progress 1800,
				// the gain is 300.
				final short gainLevel = (short) (progress + mMinEQLevel);

				if (!isWaitTime(EqualizerFragment.this)) {
					if (null != PlayerService.sEqualizer) {
						PlayerService.sEqualizer.setBandLevel(bandValue, gainLevel);
					}
					PlayerService.mEqBand.put(eqNumber, gainLevel);
				}
				// Saved even during wait time, as a float under the band position, for example key
				// "3" with 300.0.
				getSharedPrefs(EqualizerFragment.this).edit().putFloat(String.valueOf(eqNumber), gainLevel).apply();
				// Integer division truncates toward zero, so 300 is shown as 3 and -250 as -2.
				getEqFragmentHelper(EqualizerFragment.this).showValueText(gainLevel / 100, getProgressValue2(EqualizerFragment.this));
			}

			@Override
			public void onStartTrackingTouch (final SeekBar seekBar) {
				if (isAnimationInProgress(EqualizerFragment.this)) {
					return;
				}
				//Customize thumb
				seekBar.setThumb(thumb);
			}

			@Override
			public void onStopTrackingTouch (final SeekBar seekBar) {
				if (isAnimationInProgress(EqualizerFragment.this)) {
					return;
				}
				//hide progress up stand when stop track
				getProgressValue2(EqualizerFragment.this).setVisibility(TextView.GONE);
				//Customize thumb
				seekBar.setThumb(thumb);
			}
		});
	}

	@SuppressLint ("NewApi")
	private void setBalanceUi () {
		// Range 0 to 200 with 100 as the centre; the secondary progress fills the whole track.
		seekBalance.setMax(200);
		seekBalance.setSecondaryProgress(200);
		// The bar starts at the centre, matching the full volume on both channels below.
		seekBalance.setProgress(100);
		// Both channels go back to full volume each resume, matching the centred bar, so the
		// balance is not remembered between resumes.
		if (null != PlayerService.sMediaPlayer) {
			PlayerService.sMediaPlayer.setVolume(1.0F, 1.0F);
		}
		seekBalance.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@SuppressLint ("NewApi")
			@Override
			public void onProgressChanged (final SeekBar seekBar, int progress, final boolean fromUser) {
				// Snap to the centre position
				if (progress > 90 && progress < 110) {
					// Any value from 91 to 109 snaps to 100, so for example 95 gives full volume
					// on both channels.
					getSeekBalance(EqualizerFragment.this).setProgress(100);
					progress = 100;
				}
				// Below the centre the right channel fades: progress 40 gives right 0.4 and left
				// 1.0. Above it the left fades: 150 gives left 0.5 and right 1.0. At 0 or 200 one
				// side is silent.
				final float percent = progress / 100.0F;
				float leftChannelValue = 0.0f;
				float rightChannelValue = 0.0f;
				if (percent < 1.0F) {
					rightChannelValue = percent * 1.0F;
					leftChannelValue = 1.0F;
				}
				else {
					leftChannelValue = (2.0F - percent) * 1.0F;
					rightChannelValue = 1.0f;
				}

				// Volumes go to the service player when one exists, but the graph below is redrawn
				// either way.
				if (null != PlayerService.sMediaPlayer) {
					PlayerService.sMediaPlayer.setVolume(leftChannelValue, rightChannelValue);
				}

				runChangeGraph(EqualizerFragment.this, leftChannelValue, rightChannelValue);
			}

			@Override
			public void onStartTrackingTouch (final SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch (final SeekBar seekBar) {

			}
		});
	}

	/**
	 * List Equalizer Ui
	 */
	@SuppressLint ("NewApi")
	private void createEqualizerUI() {
		try {
			// The array is sized from mNoOfBands, while the loop below always builds ten bars, the
			// same number mNoOfBands holds.
			mSeekBarArray = new VerticalSeekBar[mNoOfBands];

			TextView tvMaxEqValue = (TextView) mView.findViewById(R.id.max);
			TextView tvMinEqValue = (TextView) mView.findViewById(R.id.mid);
			TextView tvMidEqValue = (TextView) mView.findViewById(R.id.min);

			tvMaxEqValue.setTypeface(CommonUtils.getTfRobotoLightFont());
			tvMinEqValue.setTypeface(CommonUtils.getTfRobotoLightFont());
			tvMidEqValue.setTypeface(CommonUtils.getTfRobotoLightFont());

			final short btnNumAndFreq;
			final short mEqualizerMin = mMinEQLevel;
			final short mEqualizerMax = mMaxEQLevel;

			btnNumAndFreq = (short) 10;
			// Labels divide by 100 to show whole dB, so a range of -1500 to 1500 shows "15dB",
			// "0dB" and "-15dB".
			tvMaxEqValue.setText(String.valueOf(mEqualizerMax / 100) + "dB");
			tvMinEqValue.setText(String.valueOf(0) + "dB");
			tvMidEqValue.setText(String.valueOf(mEqualizerMin / 100) + "dB");

			final LinearLayout equalizerPanel = (LinearLayout) mView.findViewById(R.id.equalizerPanel);

			if (FlipBeatsGlobals.isBlackEditionActive) {
				tvMaxEqValue.setTextColor(Color.WHITE);
				tvMinEqValue.setTextColor(Color.WHITE);
				tvMidEqValue.setTextColor(Color.WHITE);

				equalizerPanel.setBackgroundColor(Color.BLACK);
			}

			final LayoutInflater mInflater = LayoutInflater.from(getActivity());

			// Width 0 with weight 1/mNoOfBands, 0.1 for ten bands, so the bars share the panel
			// width equally; the same params object is given to every bar.
			final LinearLayout.LayoutParams mLayoutParamBar = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) (1.0f / mNoOfBands));

			Preset mPreset = null;
			// A stored preset is looked up only when a custom preset is selected; otherwise null
			// goes to the helper for each bar.
			if(null != mDataManager && mDataManager.findCustomPresetSelected()){
				mPreset = mDataManager.getCustomPresetByName(mDataManager.getSelectedPreset());
			}
			// The band map is reset before the bars are built, so it holds zeros until a listener
			// or animation path writes real levels.
			resetEqBand();

			// Sets the lower-bound label again from the device range.
			tvMidEqValue.setText(String.valueOf(mEqualizerMin / 100) + "dB");

			final String[] equalizerFrequency = { "32000", "64000", "125000", "250000", "500000", "1000000", "3000000", "8000000", "14000000", "20000000" };
			for (short counter = 0; counter < btnNumAndFreq; counter++) {

				// Inflated without a parent, so the layout params are set by hand below before the
				// view is added to the panel.
				final View frequencyView = mInflater.inflate(R.layout.eq_item, null);
				final VerticalSeekBar verticalSeekBar = (VerticalSeekBar) frequencyView.findViewById(R.id.vert_seek_bar);
				final TextView frequencyText = (TextView) frequencyView.findViewById(R.id.tv_seek_value);

				final ImageView equalizerLayout = (ImageView) frequencyView.findViewById(R.id.eq_item_bg);

				if (FlipBeatsGlobals.isBlackEditionActive) {
					equalizerLayout.setBackgroundResource(R.drawable.eq_background_dark);
				}
				else {
					equalizerLayout.setBackgroundResource(R.drawable.eq_background);
				}

				CommonUtils.setEqSeekBarDrawble(mThemeManager, verticalSeekBar);

				// Bars span 0 to twice the upper level, for example 0 to 3000; with a symmetric
				// range, progress 1500 is level 0.
				verticalSeekBar.setMax(mEqualizerMax * 2);
				// The helper receives the bar, the possibly null preset, the band position and the
				// upper level to set the starting progress.
				mEqFragmentHelper.setBandProgressFromPreset(verticalSeekBar, mPreset, counter, mEqualizerMax);

				// The tag is boxed as a Short, which the band listener relies on when it unboxes
				// it.
				verticalSeekBar.setTag((short) counter);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					verticalSeekBar.setSplitTrack(false);
				}
				// Each bar gets both a change listener and a touch listener, so any touch also
				// switches the activity to custom presets.
				setOnSeekBarChangeListener(verticalSeekBar);
				setSeekBarOnTouchListener(verticalSeekBar);

				// Stored by band position so the animation methods can find each bar by index.
				mSeekBarArray[counter] = verticalSeekBar;

				// Customize weight
				frequencyView.setLayoutParams(mLayoutParamBar);

				equalizerPanel.addView(frequencyView);

				// equalizerFrequency display setText
				if (equalizerFrequency[counter].length() > 6) {
					// Strings longer than six characters are divided by 1,000,000 and labelled
					// with "K", so "14000000" shows "14K" above "Hz".
					int eqFreq=Integer.parseInt(equalizerFrequency[counter]) / 1000000;
					frequencyText.setText(eqFreq + "K\nHz");
				} else {
					// With ten bands this check is always true, so "125000" divided by 1000 shows
					// as "125" above "Hz" on two lines.
					if (mNoOfBands > 7) {
						int eqFreq=Integer.parseInt(equalizerFrequency[counter]) / 1000;
						frequencyText.setText(eqFreq + "\nHz");
					} else {
						int eqFreq=Integer.parseInt(equalizerFrequency[counter]) / 1000;
						frequencyText.setText(eqFreq + " Hz");
					}
				}

				frequencyText.setTypeface(CommonUtils.getTfRobotoLightFont());
				frequencyText.setTextColor(getResources().getColor(txtDBColor));
			}
		}
		catch (Exception | Error e) {
			// A failure part-way is only logged, leaving the bars built so far in place and later
			// array slots null.
			Log.e(TAG, "-- createEqualizerUI " + e.getMessage());
		}
	}

	// Splits 0 to 100 into seven ranges whose bounds lie halfway between the snap positions 0, 16,
	// 33, 50, 66, 83 and 100, shows the matching title and description, and snaps the bar to that
	// position; for example, 30 falls in (25, 41.6] and becomes 33, medium room.
	private void setPopupReverb (final int progress, final TextView txtTitle, final TextView txtDesc, final SeekBar seekBar, final RelativeLayout popupView) {
		// Progress is widened to double so it can be compared with fractional bounds: 8 maps to
		// none and 9 to small room.
		final double percent = progress;
		if (percent <= 8.3) {
			final String title = Utilities.getResourceValue(getActivity(), R.string.none);
			final String desc = Utilities.getResourceValue(getActivity(), R.string.no_preset);
			txtTitle.setText(title);
			txtDesc.setText(desc);
			// If the value changes, setProgress runs the reverb listener again with the snapped
			// value, which always lands in the same range.
			seekBar.setProgress(0);
		}
		else if ((percent > 8.3) && progress <= 25) {
			final String title = Utilities.getResourceValue(getActivity(), R.string.small_room);
			final String desc = Utilities.getResourceValue(getActivity(), R.string.small_room_reverb);
			txtTitle.setText(title);
			txtDesc.setText(desc);
			seekBar.setProgress(16);
		}
		else if ((progress > 25) && (percent <= 41.6)) {
			final String title = Utilities.getResourceValue(getActivity(), R.string.medium_room);
			final String desc = Utilities.getResourceValue(getActivity(), R.string.medium_room_reverb);
			txtTitle.setText(title);
			txtDesc.setText(desc);
			seekBar.setProgress(33);
		}
		else if ((percent > 41.6) && (percent <= 58.3)) {
			final String title = Utilities.getResourceValue(getActivity(), R.string.large_room);
			final String desc = Utilities.getResourceValue(getActivity(), R.string.large_room_reverb);
			txtTitle.setText(title);
			txtDesc.setText(desc);
			seekBar.setProgress(50);
		}
		else if ((percent > 58.3) && (progress <= 75)) {
			final String title = Utilities.getResourceValue(getActivity(), R.string.medium_hall);
			final String desc = Utilities.getResourceValue(getActivity(), R.string.medium_hall_reverb);
			txtTitle.setText(title);
			txtDesc.setText(desc);
			seekBar.setProgress(66);
		}
		else if ((progress > 75) && (percent <= 91.6)) {
			final String title = Utilities.getResourceValue(getActivity(), R.string.large_hall);
			final String desc = Utilities.getResourceValue(getActivity(), R.string.large_hall_reverb);
			txtTitle.setText(title);
			txtDesc.setText(desc);
			seekBar.setProgress(83);
		}
		else if ((percent > 91.6)) {
			final String title = Utilities.getResourceValue(getActivity(), R.string.plate);
			final String desc = Utilities.getResourceValue(getActivity(), R.string.plate_reverb);
			txtTitle.setText(title);
			txtDesc.setText(desc);
			seekBar.setProgress(100);
		}

		// The popup is centred horizontally on the display and placed at a fixed Y offset read
		// from a string resource, which must parse as an integer.
		final Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
		if (FlipBeatsGlobals.isBlackEditionActive) {
			txtDesc.setTextColor(Color.WHITE);
		}
		popupView.setX((getOrient.getWidth() / 2) - (popupView.getWidth() / 2));
		popupView.setY(Integer.parseInt(Utilities.getResourceValue(getActivity(), R.string.roomsize_popup_view_set_y)));
	}

	// Uses the same seven ranges as setPopupReverb to pick a PresetReverb preset, enables the
	// reverb, attaches it to the service player as an auxiliary effect at full send level, and
	// saves the preset number under "room". Any failure, including a null player or reverb, is
	// caught and logged.
	private void setPresetReverbs (final int progress) {
		final double percent = progress;
		try {
			if (percent <= 8.3) {
				PlayerService.sPresetReverb.setPreset(PresetReverb.PRESET_NONE);

			}
			else if ((percent > 8.3) && progress <= 25) {
				PlayerService.sPresetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);

			}
			else if ((progress > 25) && (percent <= 41.6)) {
				PlayerService.sPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);

			}
			else if ((percent > 41.6) && (percent <= 58.3)) {
				PlayerService.sPresetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);

			}
			else if ((percent > 58.3) && (progress <= 75)) {
				PlayerService.sPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
			}
			else if ((progress > 75) && (percent <= 91.6)) {
				PlayerService.sPresetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
			}
			else {
				PlayerService.sPresetReverb.setPreset(PresetReverb.PRESET_PLATE);
			}

			PlayerService.sPresetReverb.setEnabled(true);
			// The player needs both a send level and the effect id to feed audio to the reverb.
			PlayerService.sMediaPlayer.setAuxEffectSendLevel(1.0f);
			PlayerService.sMediaPlayer.attachAuxEffect(PlayerService.sPresetReverb.getId());

			// The Runnable is invoked with run() directly, so its body executes synchronously on
			// this thread before the method returns; its own catch keeps a save failure from
			// reaching the outer handler.
			new Runnable() {

				@Override
				public void run () {
					try {
						PlayerService.sPresetReverb.setEnabled(true);
						PlayerService.sMediaPlayer.setAuxEffectSendLevel(1.0f);
						// Saved as a float preset number; for example, PRESET_LARGEROOM is saved
						// as 3.0, which setReverbUi turns back into bar position 50.
						getSharedPrefs(EqualizerFragment.this).edit().putFloat("room", PlayerService.sPresetReverb.getPreset()).apply();
					}
					catch (Exception | Error e) {
						Log.e(TAG, "-- setPresetReverbs : run() " + e.getMessage());
					}
				}
			}.run();
		}
		catch (Exception | Error e) {
			Log.e(TAG, "-- setPresetReverbs " + e.getMessage());
		}
	}

	// Restores the saved reverb preset into the room-size bar and the service reverb, then
	// attaches listeners that update the popup and reverb on every change.
	private void setReverbUi () {
		popupView.setVisibility(View.INVISIBLE);
		seekReverb.setMax(100);

		try {
			// With nothing saved, the default is the reverb's current preset; if
			// PlayerService.sPresetReverb is null this throws before either listener is attached,
			// and the catch only logs it.
			final short savedRoomNumber = (short) mShrdPrefs.getFloat("room", PlayerService.sPresetReverb.getPreset());
			// The preset number, 0..6, sits at sixths of the bar, as AdvanceAcActivity places it.
			final int savedRoomProgress = savedRoomNumber * 100 / 6;
			// For example, a saved 5 gives 500 / 6 = 83 in integer arithmetic, the large hall
			// position, and setPresetReverbs(83) then applies PRESET_LARGEHALL again.
			seekReverb.setProgress(savedRoomProgress);
			setPresetReverbs(savedRoomProgress);

			seekReverb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged (final SeekBar seekBar, final int progress, final boolean fromUser) {
					// Runs on every change, from the user or from code, with no animation check,
					// so setCustomPresetEqualizer moving this bar also applies the reverb.
					runPopupReverb(EqualizerFragment.this, progress, getTxtTitle(EqualizerFragment.this), getTxtDesc(EqualizerFragment.this), seekBar, getPopupView(EqualizerFragment.this));
					runPresetReverbs(EqualizerFragment.this, progress);
				}

				@Override
				public void onStartTrackingTouch (final SeekBar seekBar) {
					getPopupView(EqualizerFragment.this).setVisibility(View.VISIBLE);
				}

				@Override
				public void onStopTrackingTouch (final SeekBar seekBar) {
					getPopupView(EqualizerFragment.this).setVisibility(View.INVISIBLE);
				}
			});

			seekReverb.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch event, not only a drag, clears the selected preset and switches
					// the activity to custom presets.
					getDataManager(EqualizerFragment.this).removeSelectedPreset();

					final FragmentActivity mActivity = getActivity();
					if (mActivity instanceof AdvanceAcActivity) {
						((AdvanceAcActivity) mActivity).setCustomPresets();
					}

					// Returning false leaves the event unconsumed, so the bar still handles the
					// touch normally.
					return false;
				}
			});

		}
		catch (Exception | Error e) {
			Log.e(TAG, "-- setReverbUi " + e.getMessage());
		}
	}

	// Gives a band bar the same preset-clearing touch behaviour as the advanced bars, and also
	// hides the value label.
	private void setSeekBarOnTouchListener(final SeekBar mSeekBar) {
		mSeekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				getDataManager(EqualizerFragment.this).removeSelectedPreset();

				final FragmentActivity mActivity = getActivity();
				if ((mActivity instanceof AdvanceAcActivity)) {
					((AdvanceAcActivity) mActivity).setCustomPresets();
				}
				// Hidden on every touch event; the later check for ACTION_UP hides it again.
				getProgressValue2(EqualizerFragment.this).setVisibility(View.GONE);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getProgressValue2(EqualizerFragment.this).setVisibility(View.GONE);

				}
				return false;
			}
		});
	}

	// The surround bar runs 0 to 100 while the effect strength is ten times that; the saved value
	// is a string in its own "surround" preferences file under the key "surround".
	private void setSurroundUi() {
		mProgressValue.setVisibility(View.INVISIBLE);
		seekSurround.setMax(100);
		final SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("surround", 0);

		try {
			// For example, with nothing saved and a rounded strength of 450, the default is "45",
			// the bar goes to 45 and the strength is set back to 450; a saved value that does not
			// parse is caught and logged.
			short stoSavedSurround = (short) Integer.parseInt(sharedPreferences.getString("surround", String.valueOf(PlayerService.sSurroundSound.getRoundedStrength() / 10)));
			seekSurround.setProgress(stoSavedSurround);
			PlayerService.sSurroundSound.setStrength((short) (stoSavedSurround * 10));
		}
		catch (Exception | Error e) {
			Log.e(TAG, "-- setSurroundUi : " + e.getMessage());
		}

		seekSurround.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged (final SeekBar seekBar, final int progress, final boolean fromUser) {
				if (isAnimationInProgress(EqualizerFragment.this)) {
					return;
				}
				try {
					// Progress is multiplied by 10, so a bar at 70 sets strength 700.
					PlayerService.sSurroundSound.setStrength((short) (progress * 10));
					// save to shared preferences
					getActivity().getApplicationContext().getSharedPreferences("surround", 0).edit().putString("surround", String.valueOf(PlayerService.sSurroundSound.getRoundedStrength() / 10)).apply();
					// Unlike the band bars, the raw 0 to 100 progress is shown rather than a
					// decibel value.
					getEqFragmentHelper(EqualizerFragment.this).showValueText(progress, getProgressValue2(EqualizerFragment.this));
				}
				catch (Exception | Error e) {
					Log.e(TAG, "-- setSurroundUi : " + e.getMessage());
				}
			}

			@Override
			public void onStartTrackingTouch (final SeekBar seekBar) {
				if (isAnimationInProgress(EqualizerFragment.this)) {
					return;
				}
				//hide progress text as soon as tracking starts
				getProgressValue2(EqualizerFragment.this).setVisibility(View.GONE);
			}

			@Override
			public void onStopTrackingTouch (final SeekBar seekBar) {
				if (isAnimationInProgress(EqualizerFragment.this)) {
					return;
				}
				//hide progress text when stop tracking
				getProgressValue2(EqualizerFragment.this).setVisibility(View.GONE);
			}
		});

		seekSurround.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getDataManager(EqualizerFragment.this).removeSelectedPreset();

				final FragmentActivity mActivity = getActivity();
				if ((mActivity instanceof AdvanceAcActivity)) {
					((AdvanceAcActivity) mActivity).setCustomPresets();
				}

				return false;
			}
		});
	}

	// Restores bass boost the same way surround is restored, from the "baseBooster" file and key
	// "baseboost", with the bar at one tenth of the effect strength.
	private void setUpBooster () {
		mProgressValue.setVisibility(View.INVISIBLE);
		getActivity().getApplicationContext();
		final SharedPreferences sharedPref = getActivity().getApplicationContext().getSharedPreferences("baseBooster", 0);

		try {
			// For example, a saved "60" puts the bar at 60 and sets strength 600; if parsing or
			// the booster fails, the catch skips attaching both listeners.
			short stoSavedBase = (short) Integer.parseInt(sharedPref.getString("baseboost", String.valueOf(PlayerService.sBaseBooster.getRoundedStrength() / 10)));

			// The maximum is set before the progress, so a saved value up to 100 is not clamped by
			// an earlier maximum.
			seekBase.setMax(100);
			seekBase.setProgress(stoSavedBase);
			PlayerService.sBaseBooster.setStrength((short) (stoSavedBase * 10));

			seekBase.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged (final SeekBar seekBar, final int progress, final boolean fromUser) {
					if (isAnimationInProgress(EqualizerFragment.this)) {
						return;
					}
					try {
						// The value saved below is read back from the effect rather than taken
						// from progress, so it reflects the strength the effect reports.
						PlayerService.sBaseBooster.setStrength((short) (progress * 10));
						getActivity().getApplicationContext();
						getActivity().getApplicationContext().getSharedPreferences("baseBooster", 0).edit().putString("baseboost", String.valueOf(PlayerService.sBaseBooster.getRoundedStrength() / 10)).apply();
						getEqFragmentHelper(EqualizerFragment.this).showValueText(progress, getProgressValue2(EqualizerFragment.this));
					}
					catch (Exception e) {
						Log.e(TAG, "-- setUpBooster : " + e.getMessage());
					}
				}

				@Override
				public void onStartTrackingTouch (final SeekBar seekBar) {
					if (isAnimationInProgress(EqualizerFragment.this)) {
						return;
					}
					//hide progress text as soon as tracking starts
					getProgressValue2(EqualizerFragment.this).setVisibility(View.GONE);
				}

				@Override
				public void onStopTrackingTouch (final SeekBar seekBar) {
					if (isAnimationInProgress(EqualizerFragment.this)) {
						return;
					}
					//hide progress text when stop tracking
					getProgressValue2(EqualizerFragment.this).setVisibility(View.INVISIBLE);
				}
			});

			seekBase.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					getDataManager(EqualizerFragment.this).removeSelectedPreset();

					final FragmentActivity mActivity = getActivity();
					if ((mActivity instanceof AdvanceAcActivity)) {
						((AdvanceAcActivity) mActivity).setCustomPresets();
					}

					return false;
				}
			});

		}
		catch (Exception | Error e) {
			Log.e(TAG, "-- setUpBooster " + e.getMessage());
		}
	}

	/**
	 * Run Equalizer background animations, while seekbar thumb moving into it's default positions.
	 */
	private void doNonPresetAnimations () {
		// The loop count is taken from mNoOfBands, so mSeekBarArray must hold that many bars.
		final short numberOfFreqBands = mNoOfBands;

		final List<Animator> allBandAnims = new ArrayList<>();
		for (short counter = 0; counter < numberOfFreqBands; counter++) {
			final SeekBar mEqualizerSeekBar = mSeekBarArray[counter];

			if (counter % 2 == 0) {
				// Even bands start at five-eighths and odd bands at three-eighths of the bar, and
				// all end at half; with a maximum of 3000, even bars go from 1875 to 1500 and odd
				// bars from 1125 to 1500.
				final ObjectAnimator mNonPresetAnim = mEqFragmentHelper.animateSeekBar(mEqualizerSeekBar, (mEqualizerSeekBar.getMax() * 5) / 8, mEqualizerSeekBar.getMax() / 2);
				allBandAnims.add(mNonPresetAnim);
			}
			else {
				final ObjectAnimator mNonPresetAnim = mEqFragmentHelper.animateSeekBar(mEqualizerSeekBar, (mEqualizerSeekBar.getMax() * 3) / 8, mEqualizerSeekBar.getMax() / 2);
				allBandAnims.add(mNonPresetAnim);
			}
		}

		final AnimatorSet mNonPresetAnimSet = new AnimatorSet();
		mNonPresetAnimSet.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart (final Animator animation) {
				// The flag turns on when the set starts, not when start() is called, and turns off
				// on end or cancel; the listeners read it to ignore animated values.
				mAnimationInPrgrs = true;
			}

			@Override
			public void onAnimationRepeat (final Animator animation) {
				mAnimationInPrgrs = true;
			}

			@Override
			public void onAnimationEnd (final Animator animation) {
				mAnimationInPrgrs = false;
			}

			@Override
			public void onAnimationCancel (final Animator animation) {
				mAnimationInPrgrs = false;
			}
		});

		// Device levels come from applying an empty Preset in the background, not from the
		// animated progress, which the listeners ignore.
		setEqualizerValues(new Preset());
		mNonPresetAnimSet.setDuration(mAnimDuration);
		mNonPresetAnimSet.setInterpolator(mEqFragmentHelper.getInterpolator());
		mNonPresetAnimSet.playTogether(allBandAnims);
		mNonPresetAnimSet.start();
	}

	// Animates every band bar to the zero level and at once zeroes the device bands and their
	// saved values; it needs PlayerService.sEqualizer, and when that is null the exception is
	// caught and logged before any animation starts.
	public void deleteAndSetDefaults () {
		try {
			final short numberOfFreqBands = mNoOfBands;

			final short lowerEqualizerBandLevel = PlayerService.sEqualizer.getBandLevelRange()[0];

			final List<Animator> allBandAnims = new ArrayList<>();

			for (short counter = 0; counter < numberOfFreqBands; counter++) {
				final VerticalSeekBar mEqualizerSeekBar = mSeekBarArray[counter];

				// The target is 0 minus the lower level: with -1500 the bars go to 1500, the
				// zero-gain point on a 0 to 3000 bar.
				final ObjectAnimator mNonPresetAnim = mEqFragmentHelper.animateBandProgress(0 - lowerEqualizerBandLevel, mEqualizerSeekBar);
				allBandAnims.add(mNonPresetAnim);
			}

			final AnimatorSet mNonPresetAnimSet = new AnimatorSet();
			mNonPresetAnimSet.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart (final Animator animation) {
					mAnimationInPrgrs = true;
				}

				@Override
				public void onAnimationRepeat (final Animator animation) {
					mAnimationInPrgrs = true;
				}

				@Override
				public void onAnimationEnd (final Animator animation) {
					mAnimationInPrgrs = false;
					// The band map is reset only after the animation ends normally; a cancelled
					// animation leaves it as it was.
					runResetEqBand(EqualizerFragment.this);
				}

				@Override
				public void onAnimationCancel (final Animator animation) {
					mAnimationInPrgrs = false;
				}
			});

			mNonPresetAnimSet.setDuration(mAnimDuration);
			mNonPresetAnimSet.setInterpolator(mEqFragmentHelper.getInterpolator());
			mNonPresetAnimSet.playTogether(allBandAnims);
			mNonPresetAnimSet.start();

			// The device bands and the saved "Prefs" values are zeroed at once, without waiting
			// for the animation. Like the band listener, the loop counter goes through bandMap.
			for (short counter = 0; counter < numberOfFreqBands; counter++) {
				// Keys saved are bar positions, the same keys the band listener writes.
				PlayerService.sEqualizer.setBandLevel(EqualizerFragmentHelper.bandMap[counter], (short) 0);
				getActivity().getApplicationContext().getSharedPreferences("Prefs", 0).edit().putFloat(String.valueOf(counter), (short) 0).apply();
			}
		}
		catch (Exception e) {
			Log.e(TAG, "-- onLongClick " + e.getMessage());
		}
	}

	// Moves all bars toward a stored preset, sets its bass boost and surround, and applies its
	// bands unless isPlay is true. Does nothing for a null preset.
	public void setCustomPresetEqualizer (final Preset mPreset, final boolean isPlay) {
		if (null == mPreset) {
			return;
		}
		try {
			// The range is read again from the device, so with no equalizer this throws and the
			// user sees the feature alert.
			final short lowerEqBandLevel = PlayerService.sEqualizer.getBandLevelRange()[0];
			final short upperEqBandLevel = PlayerService.sEqualizer.getBandLevelRange()[1];
			final List<Animator> allBandAnims = new ArrayList<>();

			// Loops a fixed ten bars, so mSeekBarArray must hold at least ten.
			for (short counter = 0; counter < 10; counter++) {
				final SeekBar mEqualizerSeekBar = mSeekBarArray[counter];

				//Set maximum level to SeekBar
				mEqualizerSeekBar.setMax(upperEqBandLevel - lowerEqBandLevel);

				// Only animate bands that are more than 100 away from the target
				switch (counter) {
					case 0:
						// The target is the stored level shifted by the lower bound: level -300
						// with lower -1500 gives 1200. A bar at 1250 is within 100 and gets no
						// animator; a bar at 1500 is 300 away and is animated.
						final int first = mPreset.getBand0() - lowerEqBandLevel;

						if (!((mEqualizerSeekBar.getProgress() + 100) >= first) || !((mEqualizerSeekBar.getProgress() - 100) <= first)) {
							final ObjectAnimator mBand0Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), first);
							allBandAnims.add(mBand0Anim);
						}
						break;

					case 1:
						final int second = mPreset.getBand1() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= second) || !((mEqualizerSeekBar.getProgress() - 100) <= second)) {
							final ObjectAnimator mBand1Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), second);
							allBandAnims.add(mBand1Anim);
						}
						break;

					case 2:
						final int third = mPreset.getBand2() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= third) || !((mEqualizerSeekBar.getProgress() - 100) <= third)) {
							final ObjectAnimator mBand2Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), third);
							allBandAnims.add(mBand2Anim);
						}
						break;

					case 3:
						final int fourth = mPreset.getBand3() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= fourth) || !((mEqualizerSeekBar.getProgress() - 100) <= fourth)) {
							final ObjectAnimator mBand3Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), fourth);
							allBandAnims.add(mBand3Anim);
						}
						break;

					case 4:
						final int fifth = mPreset.getBand4() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= fifth) || !((mEqualizerSeekBar.getProgress() - 100) <= fifth)) {
							final ObjectAnimator mBand4Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), fifth);
							allBandAnims.add(mBand4Anim);
						}
						break;

					case 5:
						final int sixth = mPreset.getBand5() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= sixth) || !((mEqualizerSeekBar.getProgress() - 100) <= sixth)) {
							final ObjectAnimator mBand5Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), sixth);
							allBandAnims.add(mBand5Anim);
						}
						break;

					case 6:
						final int seventh = mPreset.getBand6() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= seventh) || !((mEqualizerSeekBar.getProgress() - 100) <= seventh)) {
							final ObjectAnimator mBand6Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), seventh);
							allBandAnims.add(mBand6Anim);
						}
						break;

					case 7:
						final int eight = mPreset.getBand7() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= eight) || !((mEqualizerSeekBar.getProgress() - 100) <= eight)) {
							final ObjectAnimator mBand7Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), eight);
							allBandAnims.add(mBand7Anim);
						}
						break;

					case 8:
						final int ninth = mPreset.getBand8() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= ninth) || !((mEqualizerSeekBar.getProgress() - 100) <= ninth)) {
							final ObjectAnimator mBand9Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), ninth);
							allBandAnims.add(mBand9Anim);
						}
						break;

					case 9:
						final int tenth = mPreset.getBand9() - lowerEqBandLevel;
						if (!((mEqualizerSeekBar.getProgress() + 100) >= tenth) || !((mEqualizerSeekBar.getProgress() - 100) <= tenth)) {
							final ObjectAnimator mBand10Anim = mEqFragmentHelper.animateSeekBarTo(mEqualizerSeekBar, mEqualizerSeekBar.getProgress(), tenth);
							allBandAnims.add(mBand10Anim);
						}
						break;

					default:
						break;
				}
			}
			// Animators for the advanced feature seek bars

			try {
				// The booster and surround bars run 0 to 100, while the preset values go straight
				// to setStrength, so both are divided by 10 for the bars: a stored 600 animates
				// the bar to 60.
				final ObjectAnimator mBaseBoostAnim = mEqFragmentHelper.animateSeekBarTo(seekBase, seekBase.getProgress(), (mPreset.getBassboost() / 10));
				final ObjectAnimator mSurroundBoostAnim = mEqFragmentHelper.animateSeekBarTo(seekSurround, seekSurround.getProgress(), (mPreset.getSurroundSound() / 10));

				// The booster and surround animators join the band animators in one set, so they
				// share its duration and interpolator.
				allBandAnims.add(mBaseBoostAnim);
				allBandAnims.add(mSurroundBoostAnim);
				// The bars' listeners ignore the animation, so the strengths are set and saved here.
				PlayerService.sBaseBooster.setStrength((short) mPreset.getBassboost());
				getActivity().getApplicationContext().getSharedPreferences("baseBooster", 0).edit().putString("baseboost", String.valueOf(PlayerService.sBaseBooster.getRoundedStrength() / 10)).apply();
				PlayerService.sSurroundSound.setStrength((short) mPreset.getSurroundSound());
				getActivity().getApplicationContext().getSharedPreferences("surround", 0).edit().putString("surround", String.valueOf(PlayerService.sSurroundSound.getRoundedStrength() / 10)).apply();
			}
			catch (Exception e) {
				Log.e(TAG, "-- setCustomPresetEqualizer : " + e.getMessage());
			}

			// Reverb is not animated. Setting the progress fires the reverb listener, which
			// updates the popup text and applies the matching PresetReverb; any number outside 0
			// to 6 falls back to none.
			if (null != seekReverb) {
				switch (mPreset.getPresetReverb()) {
					case 0:
						seekReverb.setProgress(0); //None
						break;
					case 1:
						seekReverb.setProgress(16); //Small Room
						break;

					case 2:
						seekReverb.setProgress(33); //Medium Room
						break;

					case 3:
						seekReverb.setProgress(50); //Large Room
						break;

					case 4:
						seekReverb.setProgress(66); //Medium Hall
						break;

					case 5:
						seekReverb.setProgress(83); //Large Hall
						break;

					case 6:
						seekReverb.setProgress(100); //Plate
						break;

					default:
						seekReverb.setProgress(0);
						break;
				}
			}

			// The set may be empty when every bar is already close to its target; it still starts
			// and runs its listener.
			final AnimatorSet mPresetSetAnimSet = new AnimatorSet();
			mPresetSetAnimSet.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart (final Animator animation) {
					mAnimationInPrgrs = true;
				}

				@Override
				public void onAnimationRepeat (final Animator animation) {
					mAnimationInPrgrs = true;
				}

				@Override
				public void onAnimationEnd (final Animator animation) {
					mAnimationInPrgrs = false;
				}

				@Override
				public void onAnimationCancel (final Animator animation) {
					mAnimationInPrgrs = false;
				}
			});

			// The listener callbacks only set the flag, so whether levels reach the device here
			// depends solely on isPlay.
			if (!isPlay) {
				setEqualizerValues(mPreset);
			}

			mPresetSetAnimSet.setDuration(mAnimDuration);
			mPresetSetAnimSet.setInterpolator(mEqFragmentHelper.getInterpolator());
			mPresetSetAnimSet.playTogether(allBandAnims);
			mPresetSetAnimSet.start();
		}
		catch (Exception | Error e) {
			// Any failure, including a missing equalizer, is logged and the user sees the
			// feature-not-supported dialog.
			Log.e(TAG, "-- setCustomPresetToEq " + e.getMessage());
			showDisableFeatureAlert();
		}
	}

	/**
	 * Change Animations while going one fragment to other
	 */
	private void doCustomPresetAnimations () {

		final short numberOfFreqBands = mNoOfBands;
		// lowerEqualizerBandLevel is set from mMaxEQLevel, so each target is the maximum plus the
		// stored level: a maximum of 1500 and level 300 give 1800 on a 0 to 3000 bar.
		final short lowerEqualizerBandLevel = mMaxEQLevel;

		final List<Animator> allBandAnims = new ArrayList<>();
		Preset mPreset = null;
		boolean isPresetSelected =  false;
		// With no preset selected, or none found by name, no band animators are added, an empty
		// set starts, and setEqualizerValues receives null.
		if(mDataManager != null && mDataManager.findCustomPresetSelected()){
			mPreset = mDataManager.getCustomPresetByName(mDataManager.getSelectedPreset());
			isPresetSelected = true;
		}

		for (short counter = 0; counter < numberOfFreqBands; counter++) {
			final SeekBar mSeekBar = mSeekBarArray[counter];

			if (isPresetSelected) {

				if(null != mPreset) {
					switch (counter) {
						case 0:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand0()));
							break;

						case 1:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand1()));
							break;

						case 2:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand2()));
							break;

						case 3:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand3()));
							break;

						case 4:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand4()));
							break;

						case 5:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand5()));
							break;

						case 6:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand6()));
							break;

						case 7:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand7()));
							break;

						case 8:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand8()));
							break;

						case 9:
							allBandAnims.add(mEqFragmentHelper.animateSeekBar(mSeekBar, mSeekBar.getProgress(), (lowerEqualizerBandLevel) + mPreset.getBand9()));
							break;

						default:
							break;
					}
				}
			}
		}

		final AnimatorSet mPresetAnimSet = new AnimatorSet();
		mPresetAnimSet.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart (final Animator animation) {
				mAnimationInPrgrs = true;
			}

			@Override
			public void onAnimationRepeat (final Animator animation) {
				mAnimationInPrgrs = true;
			}

			@Override
			public void onAnimationEnd (final Animator animation) {
				mAnimationInPrgrs = false;
			}

			@Override
			public void onAnimationCancel (final Animator animation) {
				mAnimationInPrgrs = false;
			}
		});

		// Levels are applied in the background before the animation starts; this set runs 500 ms
		// instead of mAnimDuration.
		setEqualizerValues(mPreset);
		mPresetAnimSet.setDuration(500);
		mPresetAnimSet.setInterpolator(mEqFragmentHelper.getInterpolator());
		mPresetAnimSet.playTogether(allBandAnims);
		mPresetAnimSet.start();
	}

	/**
	 * Moving equalizer to custom preset levels
	 */

	public void setEqualizerValues (final Preset mPreset) {
		// A new task is made on each call, since an AsyncTask can run only once.
		final EqualizerValueSetter mEqValueSetter = new EqualizerValueSetter(mPreset, mShrdPrefs);
		// On the thread-pool executor the task can run alongside other AsyncTasks instead of
		// waiting behind them on the serial default.
		if (Utilities.shouldExecuteOnExecutor()) {
			mEqValueSetter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			mEqValueSetter.execute();
		}
	}

	// Builds the balance graph: for each of the p_bars_weight count, one bar is added to
	// container1 and a second bar, turned upside down, to container2, so when nothing fails each
	// container gets that many children in the index order changeGraph reads.
	private void addBalanceSeeks() {

		// The count comes from a string resource and must parse as an integer, or this throws
		// before any bar is built.
		int noBars = Integer.parseInt(getActivity().getResources().getString(R.string.p_bars_weight));

		LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());


		for (int i = 0; i < noBars; i++) {
			try {
				View balanceItem = inflater.inflate(R.layout.balance_seek_item, null);
				// Weight 0.1 per item; the same params object is shared by both items of an
				// iteration.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
				balanceItem.setLayoutParams(params);

				VerticalSeekBar verticalSeekBar = (VerticalSeekBar) balanceItem.findViewById(R.id.seekP1);
				// Each bar gets its own ShapeDrawable as thumb.
				ShapeDrawable seekTemp = new ShapeDrawable(new RectShape());
				seekTemp.getPaint().setColor(Color.rgb(0, 0, 0)); // black thumb
				seekTemp.setIntrinsicHeight(-80);
				seekTemp.setIntrinsicWidth(30);

				verticalSeekBar.setThumb(seekTemp);

				int paddingV = Integer.parseInt(Utilities.getResourceValue(getActivity(), R.string.p_bars_padding));
				verticalSeekBar.setPadding(0, paddingV, 0, paddingV);

				// Bars run 0 to 100 and start empty, so the graph stays flat until the balance bar
				// moves.
				verticalSeekBar.setMax(100);
				verticalSeekBar.setProgress(0);

				Drawable balanceSeekBarProgress = getActivity().getResources().getDrawable(R.drawable.balance_seekbar_progress);
				verticalSeekBar.setProgressDrawable(balanceSeekBarProgress);

				// A failure after this line but before the second bar is added leaves container1
				// with one more child than container2, and that iteration is only logged.
				container1.addView(balanceItem);

				//Add second bar

				View balanceItem2 = inflater.inflate(R.layout.balance_seek_item, null);
				// Each item gets its own ShapeDrawable thumb and its own progress drawable, so
				// later colour filters on one bar do not affect another.
				balanceItem2.setLayoutParams(params);

				VerticalSeekBar verticalSeekBar2 = (VerticalSeekBar) balanceItem2.findViewById(R.id.seekP1);
				seekTemp = new ShapeDrawable(new RectShape());
				seekTemp.getPaint().setColor(Color.rgb(0, 0, 0)); // black thumb
				seekTemp.setIntrinsicHeight(-80);
				seekTemp.setIntrinsicWidth(30);

				verticalSeekBar2.setThumb(seekTemp);

				verticalSeekBar2.setMax(100);
				verticalSeekBar2.setProgress(0);

				verticalSeekBar2.setPadding(0, paddingV, 0, paddingV);

				Drawable balanceSeekBarProgress2 = getActivity().getResources().getDrawable(R.drawable.balance_seekbar_progress);
				verticalSeekBar2.setProgressDrawable(balanceSeekBarProgress2);

				// Rotated 180 degrees, so each bar in the lower row is upside down relative to the
				// one above it.
				balanceItem2.setRotation(180);
				container2.addView(balanceItem2);
			}
			catch (Exception e) {
				Log.e(TAG, "-- addBalanceSeeks " + e.getMessage());
			}
		}

		// Moves seekBalance to the front of its parent's child order, so it is drawn over its
		// siblings.
		seekBalance.bringToFront();
	}

	// Redraws the balance graph from the two channel volumes: each bar's height is how far one
	// channel is below full volume, scaled by how far the bar's index is from the middle of its
	// row, so with both channels at full volume every bar is 0.
	private void changeGraph(final float leftChannelValue, final float rightChannelValue) {

		// Reads the same resource as addBalanceSeeks; the counts must match, since each index
		// below is looked up with getChildAt.
		int numberOfBars = Integer.parseInt(Utilities.getResourceValue(getActivity(), R.string.p_bars_weight));

		for (int i = 0; i < numberOfBars / 2; i++) {

			View balanceItem = container1.getChildAt(i);
			VerticalSeekBar balanceSeekBarFront = (VerticalSeekBar) balanceItem.findViewById(R.id.seekP1);

			final PorterDuff.Mode mMode = PorterDuff.Mode.SRC_IN;
			// The filter is rebuilt with the current theme colour on every call, and SRC_IN
			// recolours the progress drawable while keeping its shape.
			final PorterDuffColorFilter mPorterDuffColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(RootApplication.getAppContext(), mThemeManager.getThemeProvider().getColorTheme()), mMode);
			balanceSeekBarFront.getProgressDrawable().setColorFilter(mPorterDuffColorFilter);

			// The 2.0 divisor makes the whole product fractional before the cast: with 10 bars and
			// right 0.5, bar 0 gets 0.5 x 5 x 10 / 2.0 = 12.5, truncated to 12, and bar 4 gets
			// 2.5, truncated to 2.
			balanceSeekBarFront.setProgress((int) ((1.0 - rightChannelValue) * (numberOfBars / 2 - i) * numberOfBars / 2.0));

		}

		// The right half of the upper row follows the left channel, the mirror of the loop above.
		for (int i = numberOfBars / 2; i < numberOfBars; i++) {

			View balanceItem = container1.getChildAt(i);
			VerticalSeekBar balanceSeekBarFront = (VerticalSeekBar) balanceItem.findViewById(R.id.seekP1);

			final PorterDuff.Mode mMode = PorterDuff.Mode.SRC_IN;
			final PorterDuffColorFilter mPorterDuffColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(RootApplication.getAppContext(), mThemeManager.getThemeProvider().getColorTheme()), mMode);
			balanceSeekBarFront.getProgressDrawable().setColorFilter(mPorterDuffColorFilter);

			// The inner product is integer arithmetic. With 10 bars, bar 5 gives (5-5+1)*10/2 =
			// 5 and bar 9 gives 25, so left 0.5 yields 12.
			balanceSeekBarFront.setProgress((int) ((1.0 - leftChannelValue) * ((i - numberOfBars / 2 + 1) * numberOfBars / 2)));
		}

		// The lower row swaps channels: its first half follows the left channel and its second
		// half the right, the reverse of the upper row.
		for (int i = 0; i < numberOfBars / 2; i++) {
			int iNew = i;

			View balanceItem = container2.getChildAt(iNew);
			VerticalSeekBar balanceSeekBar1 = (VerticalSeekBar) balanceItem.findViewById(R.id.seekP1);

			final PorterDuff.Mode mMode = PorterDuff.Mode.SRC_IN;
			final PorterDuffColorFilter mPorterDuffColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(RootApplication.getAppContext(), mThemeManager.getThemeProvider().getColorTheme()), mMode);
			balanceSeekBar1.getProgressDrawable().setColorFilter(mPorterDuffColorFilter);

			// With 10 bars and left 0.5, bar 1 gets 0.5 x ((5 - 1) x 10 / 2) = 10, and bar 0 gets
			// 12.5, truncated to 12.
			balanceSeekBar1.setProgress((int) ((1.0 - leftChannelValue) * ((numberOfBars / 2 - i) * numberOfBars / 2)));
		}

		for (int i = numberOfBars / 2; i < numberOfBars; i++) {
			int iNew = i;

			View balanceItem = container2.getChildAt(iNew);
			VerticalSeekBar balanceSeekBar1 = (VerticalSeekBar) balanceItem.findViewById(R.id.seekP1);

			final PorterDuff.Mode mMode = PorterDuff.Mode.SRC_IN;
			final PorterDuffColorFilter mPorterDuffColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(RootApplication.getAppContext(), mThemeManager.getThemeProvider().getColorTheme()), mMode);
			balanceSeekBar1.getProgressDrawable().setColorFilter(mPorterDuffColorFilter);

			// With 10 bars and right 0.5, bar 9 gets 0.5 x 25 = 12.5, truncated to 12, the same
			// height as bar 0 of the upper row.
			balanceSeekBar1.setProgress((int) ((1.0 - rightChannelValue) * ((i - numberOfBars / 2 + 1) * numberOfBars / 2)));
		}
	}

	// Marks that the next onResume should run the default animation at once; onResume clears it
	// again.
	public void setThroughBasicAnim (final boolean throughBasicAnim) {
		mThroughBasicAnim = throughBasicAnim;
	}
	// Shows the reverb not-supported message with one accept button; its click listener is empty,
	// so the click does only what the dialog itself does.
	public void showDisableFeatureAlert(){
		final String closeButton = getResources().getString(R.string.ok_got_it);
		// The title and the second button text are empty strings.
		ParseMaterialDialog dialog = new ParseMaterialDialog(getActivity(), "", getString(R.string.reverb_feature_not_support),closeButton, "");
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick (final View view) {

			}
		});
		dialog.show();
	}

	// Static setter for the entry-animation flag that also returns the value it stored; like the
	// accessors below, it acts on the fragment passed in, which must not be null.
	public static boolean setThroughAdvanceAnim (final EqualizerFragment mEqFragment, final boolean isThroughAdvanceAniimState) {
		mEqFragment.mThroughAdvanceAnim = isThroughAdvanceAniimState;
		return isThroughAdvanceAniimState;
	}

	// Lets outside callers mark an animation as running or finished, which turns the band, booster
	// and surround listeners off or on.
	public static boolean setAnimationInProgress (final EqualizerFragment mEqFragment, final boolean isAnimStart) {
		mEqFragment.mAnimationInPrgrs = isAnimStart;
		return isAnimStart;
	}

	// Static access to the private resetEqBand, used when the reset animation ends.
	public static void runResetEqBand (final EqualizerFragment mEqFragment) {
		mEqFragment.resetEqBand();
	}

	public static TextView getTxtTitle (final EqualizerFragment mEqFragment) {
		return mEqFragment.txtTitle;
	}

	public static TextView getTxtDesc (final EqualizerFragment mEqFragment) {
		return mEqFragment.txtDesc;
	}

	public static RelativeLayout getPopupView (final EqualizerFragment mEqFragment) {
		return mEqFragment.popupView;
	}

	public static SeekBar getSeekBalance (final EqualizerFragment mEqFragment) {
		return mEqFragment.seekBalance;
	}

	// Read by the listeners on every callback; the field is volatile, so a write made on another
	// thread is seen here.
	public static boolean isAnimationInProgress (final EqualizerFragment mEqFragment) {
		return mEqFragment.mAnimationInPrgrs;
	}

	// Read by the band listener to decide whether a level goes to the device and the band map.
	public static boolean isWaitTime (final EqualizerFragment mEqFragment) {
		return mEqFragment.mWaitTime;
	}

	// Static access to the private popup update, used by the reverb bar listener.
	public static void runPopupReverb (final EqualizerFragment mEqFragment, final int progress, final TextView txtTitle, final TextView txtDesc, final SeekBar seekBar, final RelativeLayout popupView) {
		mEqFragment.setPopupReverb(progress, txtTitle, txtDesc, seekBar, popupView);
	}

	public static void runPresetReverbs (final EqualizerFragment mEqFragment, final int progress) {
		mEqFragment.setPresetReverbs(progress);
	}

	// Static access to the private graph redraw, used by the balance bar listener.
	public static void runChangeGraph (final EqualizerFragment mEqFragment, final float leftValue, final float rightValue) {
		mEqFragment.changeGraph(leftValue, rightValue);
	}

	// Lets other classes replay the preset or default animations without going through onResume.
	public static void runCustomPresetAnimations (final EqualizerFragment mEqFragment) {
		mEqFragment.doCustomPresetAnimations();
	}

	public static void runNonPresetAnimations (final EqualizerFragment mEqFragment) {
		mEqFragment.doNonPresetAnimations();
	}

	public static EqualizerFragmentHelper getEqFragmentHelper (final EqualizerFragment mEqFragment) {
		return mEqFragment.mEqFragmentHelper;
	}

	// Returns the activity-owned value label set in initialize; it is null before onCreateView
	// runs.
	public static TextView getProgressValue2 (final EqualizerFragment mEqFragment) {
		return mEqFragment.mProgressValue;
	}

	// Returns the "Prefs" preferences obtained in onCreate, where band levels and the reverb
	// preset are saved.
	public static SharedPreferences getSharedPrefs (final EqualizerFragment mEqFragment) {
		return mEqFragment.mShrdPrefs;
	}

	// Returns the data manager the touch listeners use to clear the selected preset.
	public static FlipBeatsDataManager getDataManager (final EqualizerFragment mEqFragment) {
		return mEqFragment.mDataManager;
	}


	/**
	 * @return {@link String} log tag
	 */
	public static String getLogTag () {
		return TAG;
	}
}
