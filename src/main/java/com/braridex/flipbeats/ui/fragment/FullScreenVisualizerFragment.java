/*
 * Shows a full-screen visualizer with an album and artist caption, set up from a FullScreenData
 * parcel passed in the arguments. onCreate reads the parcel. onCreateView inflates the layout,
 * adds a FullScreenVisualView to its container and initialises it from the parcel, and onDetach
 * removes that view again.
 */
package com.braridex.flipbeats.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.FullScreenData;
import com.braridex.flipbeats.ui.visualizer.FullScreenVisualView;
import com.braridex.flipbeats.util.CommonUtils;

public class FullScreenVisualizerFragment extends Fragment{

		public RelativeLayout mLayout;
		public TextView mTextView;
		
		public FullScreenData mFlScrData;
		public FullScreenVisualView mGridSurfaceView;

		public FullScreenVisualizerFragment()
		{
			
		}
		
		 public FullScreenVisualView getGridSurfaceView() {
			  return mGridSurfaceView;
					 }
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			Bundle bundle=getArguments();
			if(bundle!=null)
			{
				// Read under the key "flScrData"; onCreateView depends on the value set here.
				mFlScrData=(FullScreenData)bundle.getParcelable("flScrData");
			}
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			 View view= inflater.inflate(R.layout.fragment_fullscreen_visualizer, container,false);
			 mLayout=(RelativeLayout)view.findViewById(R.id.gridsurfaceview);
			 mTextView=(TextView)view.findViewById(R.id.txtVisualier_album);
			 mTextView.setTypeface(CommonUtils.getTfRobotoLightFont());
			 
			 boolean freq;
			 // Only a stored value of 1 sets the freq flag; any other value, such as 0 or 2,
			 // clears it.
			 if(mFlScrData.getmFreq()==1)
			 {
				 freq =true;
			 }
			 else
			 {
				 freq=false;
			 }
			 
			 mGridSurfaceView=new FullScreenVisualView(getActivity());
			 mLayout.addView(mGridSurfaceView);
			 mGridSurfaceView.init(mFlScrData.getmVisType(), mFlScrData.getmClrMode2(),freq,getActivity());
			 
			 // The caption joins the two fields with a spaced dash: album "Blue" and artist "Kind"
			 // give "Blue - Kind".
			 mTextView.setText(mFlScrData.getmAlbumName()+" - "+mFlScrData.getmArtist());
			return view;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			mLayout.removeView(mGridSurfaceView);
		}

		/**
		 * Replaces the whole caption; mTextView exists only after onCreateView has run.
		 */
		public void setTrackInfo(String trackInfo) {
			mTextView.setText(trackInfo);
		}
}
