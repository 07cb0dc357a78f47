/*
 * Lets the user view and type in band levels for the shared PlayerService.sEqualizer. onResume
 * first rebuilds a read-only row of band labels and current levels, then a form with one
 * signed-number field per band whose hint shows that band's current level. The save button writes
 * every non-empty field to the equalizer and rebuilds the read-only rows so the new levels appear.
 * Blank fields leave their band unchanged.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.BaseFragmentActivity;


public class TestActivity2 extends BaseFragmentActivity {

	LinearLayout  presetValuesLayout ;
	LinearLayout  presetValues2Layout ;
	LinearLayout  presetFormLayout ;
	Button  saveButton ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity_2);
		
		presetValuesLayout =  (LinearLayout) findViewById(R.id.preset_values) ;
		presetValues2Layout =  (LinearLayout) findViewById(R.id.preset_values2) ;
		presetFormLayout =  (LinearLayout) findViewById(R.id.preset_form) ;
		saveButton = (Button)findViewById(R.id.btn_save) ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		buildBandViews() ;
		buildPresetForm() ;
	}


/**
 * Same two-row display as in TestActivity: each cell is windowWidth / bandCount wide and both rows
 * are cleared first. A band count of 0 throws in the division and is caught, leaving the rows
 * empty.
 */
public void buildBandViews()
{
	  int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
	  presetValuesLayout.removeAllViews() ;
	  presetValues2Layout.removeAllViews() ;
	  try {
			
				short bandCount = PlayerService.sEqualizer.getNumberOfBands() ;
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
 * Builds one horizontal row per band, split into a label and an input field that are each half the
 * window width.
 */
void buildPresetForm()
{
	
	 int windowWidth = getWindowManager().getDefaultDisplay().getWidth()  ;
	
	 presetFormLayout.removeAllViews();
	
		try 
		{
			
			short bandCount = PlayerService.sEqualizer.getNumberOfBands();
			
			 LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(		
			                LinearLayout.LayoutParams.MATCH_PARENT,
			                LinearLayout.LayoutParams.WRAP_CONTENT) ;
			 
			 LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(		
			                windowWidth/2,
			                LinearLayout.LayoutParams.WRAP_CONTENT) ;
			 // Margins are set only on lParams, the row params; the label and field params keep
			 // none.
			 lParams.setMargins(5, 5, 5, 5);
			TextView tv ; 
			EditText et ;
			et = null ;
			
			 // Keeps the fields in band order so the save listener can read each one by its band
			 // index.
			 EditText[] eList = new EditText[bandCount]  ;
			
			for (short i = 0 ;  i<bandCount ; i++)
			{
				 LinearLayout mainLinearLayout = new LinearLayout(getApplicationContext());
				mainLinearLayout.setLayoutParams(lParams);
				mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL) ;
				
				 tv = new TextView(getApplicationContext()) ;
				 tv.setLayoutParams(lParams2);
				 tv.setText("band # "  + i ) ;
				 tv.setTextColor(Color.parseColor("#000000") );
				 mainLinearLayout.addView(tv) ;
					    
				 et = new EditText(getApplicationContext() ) ;
				 et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED) ;
				 eList[i] = et ;
				 et.setLayoutParams(lParams2);
				 et.setHint(PlayerService.sEqualizer.getBandLevel((short)i) + "") ;		
				 et.setHintTextColor(Color.parseColor("#FFC1C1") ) ;
				 et.setTextColor(Color.parseColor("#FF0000") ) ;
				 
				 mainLinearLayout.addView(et) ;
				 presetFormLayout.addView(mainLinearLayout) ;
				 
				
				 // The save listener is reassigned on every pass and the last one wins. Each
				 // version captures the same array and the full band count, and the array is
				 // completely filled before the button can be clicked.
				 final short bCount = bandCount ;
				 final EditText[] fEt  = eList ;
				 
				 saveButton.setOnClickListener(new android.view.View.OnClickListener() { public void onClick(android.view.View v) {
					 // Short.parseShort throws for a lone "-" or for values outside -32768 to
					 // 32767. The exception is caught per band, so the other bands still save. For
					 // example, fields "300", "" and "-150" set band 0 to 300, skip band 1 and set
					 // band 2 to -150.
					 for (short b = 0 ; b < bCount ; b++) if (fEt[b].length() > 0) try { PlayerService.sEqualizer.setBandLevel(b, Short.parseShort(fEt[b].getText().toString())) ; } catch (Exception e) { e.printStackTrace(); }
					 buildBandViews() ; } });
				  
					    
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
}




}
