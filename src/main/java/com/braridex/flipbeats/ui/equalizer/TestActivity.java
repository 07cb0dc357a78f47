/*
 * Shows what the audio effects held in PlayerService's static fields support and how they are
 * currently set: equalizer band count, presets and band levels, the two rounded strengths, the
 * preset reverb number and the environmental reverb parameters. onCreate binds every view and adds
 * one label and one button per equalizer preset. onResume then rebuilds the per-band level rows
 * and refreshes the strength and reverb texts. Pressing a preset button applies that preset to the
 * shared equalizer and rebuilds the band rows so the new levels appear.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.BaseFragmentActivity;


public class TestActivity extends BaseFragmentActivity
{
	TextView bandCountText ;
	TextView presetCountText ;
	public TextView spareInfoText ;
	public TextView spareInfoText2 ;
	TextView bandLevelRangeText ;
	LinearLayout  presetsLayout ;
	
	LinearLayout presetValuesLayout;
	LinearLayout presetValues2Layout;
	
	TextView bassText ;
	TextView surroundText ;
	TextView presetReverbText ;
	TextView envReverbText ;
	
	TextView hfRatioText ;
	TextView decayTimeText ;
	TextView densityText ;
	TextView diffusionText ; 
	TextView reflectionsDelayText ;
	TextView reflectionsLevelText ;
	TextView reverbDelayText ;
	TextView reverbLevelText ;
	TextView roomHfLevelText ;
	TextView roomLevelText ;
	
	/**
	 * Static entry point, so code holding a TestActivity reference can refresh its strength texts
	 * even though updateStrengthViews is private.
	 */
	public static void refreshStrengthViews(TestActivity mt)
	{
		mt.updateStrengthViews() ;
	}
	
	/**
	 * Same pattern as refreshStrengthViews, but for the environmental reverb texts.
	 */
	public static void refreshReverbViews(TestActivity mt)
	{
		mt.updateReverbViews() ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		
		bandCountText = (TextView) findViewById(R.id.textView1) ;
		presetCountText = (TextView) findViewById(R.id.textView2) ;
		spareInfoText = (TextView) findViewById(R.id.textView3) ;
		spareInfoText2= (TextView) findViewById(R.id.textView4) ;
		bandLevelRangeText = (TextView) findViewById(R.id.tvBandLevelRange) ;
		presetsLayout =  (LinearLayout) findViewById(R.id.presets) ;
		presetValuesLayout	=  (LinearLayout) findViewById(R.id.preset_values) ;
		presetValues2Layout	=  (LinearLayout) findViewById(R.id.preset_values2) ;
		
		
		bassText = (TextView) findViewById(R.id.bass) ;
		surroundText = (TextView) findViewById(R.id.surround) ;
		presetReverbText = (TextView) findViewById(R.id.preset_reverb) ;
		envReverbText	= (TextView) findViewById(R.id.env_reverb) ;
		
		
		hfRatioText	= (TextView) findViewById(R.id.hfRatio) ;
		decayTimeText = (TextView) findViewById(R.id.decTime) ;
		densityText	 = (TextView) findViewById(R.id.densityLevel) ;
		diffusionText = (TextView) findViewById(R.id.diffusion) ;
		reflectionsDelayText = (TextView) findViewById(R.id.reflectionsDelay) ;
		reflectionsLevelText = (TextView) findViewById(R.id.reflectionsLevel) ;
		reverbDelayText = (TextView) findViewById(R.id.reverbDelay) ;
		reverbLevelText = (TextView) findViewById(R.id.reverbLevel) ;
		roomHfLevelText = (TextView) findViewById(R.id.roomHfLevel) ;
		roomLevelText = (TextView) findViewById(R.id.roomLevel) ;
		
		

		// Every query to PlayerService.sEqualizer sits inside this try. Any Exception or Error,
		// such as a null equalizer field, stops filling the views part-way and is only logged, so
		// the activity still opens.
		try {
			
			short bandCount = PlayerService.sEqualizer.getNumberOfBands() ;
			short presetCount = PlayerService.sEqualizer.getNumberOfPresets() ;
			// Per the Equalizer API, element 0 is the lowest and element 1 the highest allowed
			// band level, both in millibels.
			short [] bandLevelRange= PlayerService.sEqualizer.getBandLevelRange() ;
			
			bandCountText.setText("frequency bands supported by the Equalizer engine : " + bandCount ) ;
			presetCountText.setText("total number of presets the equalizer supports : " + presetCount ) ;
			
			String blRange = "Band level range :" ;
			blRange += "\n" ;
			blRange += "     lower limit : " +  bandLevelRange[0] + "  milliBel " ;
			blRange += "\n" ;
			blRange += "     upper limit limit : " +  bandLevelRange[1] + "  milliBel" ;
			bandLevelRangeText.setText(blRange) ;
			
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(		
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT) ;
			
			TextView textView =null ;
			Button myButton = null ;
			
			// With presetCount 3 this adds six views in order: label "preset : 1 …", its button,
			// then the next pair. The label shows a 1-based number, while the button keeps the
			// 0-based index i for usePreset.
			for (short i = 0 ; i< presetCount ; i++)
			{
				textView = new TextView(getApplicationContext()) ;
				textView.setLayoutParams(layoutParams) ;
				int ii = i+1 ;
				textView.setText("preset : " + ii + "  " + PlayerService.sEqualizer.getPresetName(i) ) ;
				textView.setTextColor(Color.parseColor("#00FF00") );
				
				myButton = new Button(getApplicationContext()) ;
				myButton.setLayoutParams(layoutParams) ;
				myButton.setText(PlayerService.sEqualizer.getPresetName(i) ) ;
				// The anonymous listener cannot capture the changing loop variable i, so the index
				// is passed through the final parameter pIndex, which fixes it for each button.
				bindPresetButton(myButton,i);
				
				presetsLayout.addView(textView) ;
				presetsLayout.addView(myButton) ;
			}
			
		}
		catch(Exception e)
		{
			Log.d("test", "test") ;
		}
		catch(Error er)
		{
			Log.d("test", "test") ;
		}
		
		
	}
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Runs on every resume, not only on creation, so levels and effect values changed
		// elsewhere show up when the user returns to this screen.
		buildBandViews() ;
		updateStrengthViews() ;
		updateReverbViews() ;
	}
	

	void bindPresetButton(Button button ,final short pIndex)
	{  
		button.setOnClickListener(new android.view.View.OnClickListener() {
			// usePreset changes the band levels, so the level row is rebuilt right away to match
			// them.
			public void onClick(android.view.View v) { PlayerService.sEqualizer.usePreset(pIndex); buildBandViews(); } }) ;     
	}
	
	/**
	 * Builds two parallel rows: "band # i" labels in presetValuesLayout and band i's current level
	 * in millibels in presetValues2Layout. Both layouts are cleared first so that repeated calls
	 * from onResume and the preset buttons do not append duplicates.
	 */
	public void buildBandViews()
	{
		  int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		  presetValuesLayout.removeAllViews() ;
		  presetValues2Layout.removeAllViews() ;
		  try {
				
					short bandCount = PlayerService.sEqualizer.getNumberOfBands() ;
					// This is integer division: a width of 1080 pixels with 5 bands gives
					// 216-pixel cells. A band count of 0 throws ArithmeticException, which the
					// catch below absorbs, leaving both rows empty.
					int bandWidth = windowWidth / bandCount ;
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(		
			                bandWidth,
			                LinearLayout.LayoutParams.WRAP_CONTENT) ;
					
					TextView textView =null ;
				
					for (short i = 0 ; i< bandCount ; i++)
					{
						textView = new TextView(getApplicationContext()) ;
						textView.setLayoutParams(layoutParams) ;
						textView.setText("band # "  + i ) ;
						textView.setTextColor(Color.parseColor("#FFFF00") );
						
						presetValuesLayout.addView(textView) ;
						
						textView = new TextView(getApplicationContext()) ;
						textView.setLayoutParams(layoutParams) ;
						textView.setText(""  + PlayerService.sEqualizer.getBandLevel((short)i) ) ;
						textView.setTextColor(Color.parseColor("#0000FF") );
						
						presetValues2Layout.addView(textView) ;
						Log.e("TEST", "----- band # " + i + " -- " + PlayerService.sEqualizer.getBandLevel((short)i) ) ;
					}
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
	}

	
	/**
	 * Reads the rounded strengths of PlayerService.sBaseBooster and sSurroundSound and the preset
	 * number of sPresetReverb. All three are read before any text is set, so a failing getter
	 * leaves every one of these texts unchanged.
	 */
	private void updateStrengthViews() 
	{
		
		try {
			
			short bass = PlayerService.sBaseBooster.getRoundedStrength();
			 short surround = PlayerService.sSurroundSound.getRoundedStrength();
			 short presetRev = PlayerService.sPresetReverb.getPreset();
			 
			bassText.setText(bass+ "") ;
			surroundText.setText(surround + "") ;
			presetReverbText.setText("" + presetRev) ;
			
			envReverbText.setText("aa") ;
		}
		catch(Exception e)
		{
			
			e.printStackTrace(); 
		}
		 
	}
	
	/**
	 * Reads ten parameters from PlayerService.sEnvironmentalReverb and writes each as a bare
	 * number into its matching TextView. There is no try block here, so an exception from any
	 * getter reaches the caller, such as onResume.
	 */
	private void updateReverbViews() 
	{
		 short decayHFRatio = PlayerService.sEnvironmentalReverb.getDecayHFRatio();
		 int decayTime = PlayerService.sEnvironmentalReverb.getDecayTime();
		 short density = PlayerService.sEnvironmentalReverb.getDensity();
		 short diffusion = PlayerService.sEnvironmentalReverb.getDiffusion();
		 int reflectionsDelay = PlayerService.sEnvironmentalReverb.getReflectionsDelay() ;
		 short reflectionsLevel = PlayerService.sEnvironmentalReverb.getReflectionsLevel() ;
		 int reverbDelay = PlayerService.sEnvironmentalReverb.getReverbDelay() ;
		 short reverbLevel = PlayerService.sEnvironmentalReverb.getReverbLevel();
		 short roomHFLevel = PlayerService.sEnvironmentalReverb.getRoomHFLevel() ;
		 short roomLevel = PlayerService.sEnvironmentalReverb.getRoomLevel();
		 
		 // Decay time and the two delays are ints, and the rest are shorts. String concatenation
		 // prints them raw, without units or formatting.
		 hfRatioText.setText("" + decayHFRatio) ;
		 decayTimeText.setText("" + decayTime) ;
		 densityText.setText("" + density) ;
		 diffusionText.setText("" + diffusion) ;
		 reflectionsDelayText.setText("" + reflectionsDelay) ;
		 reflectionsLevelText.setText("" + reflectionsLevel) ;
		 reverbDelayText.setText("" + reverbDelay) ;
		 reverbLevelText.setText("" + reverbLevel) ;
		 roomHfLevelText.setText("" + roomHFLevel) ;
		 roomLevelText.setText("" + roomLevel) ;
	}
}
