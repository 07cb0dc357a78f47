/*
 * Shows a list of songs for tag editing, under a header whose title and sort button depend on a
 * category code passed in the launching intent. onCreate binds the views, wires the clicks and
 * reads the "Category" and "HeaderTitle" extras. setHeaderInfo may then rewrite both values before
 * loadData uses them to fetch the songs and wrap the adapter in a fade-in animation adapter. A
 * result coming back for TAG_LIST_ACTV_REQ reloads the list, while the back, settings and sort
 * buttons each close this screen.
 */
package com.braridex.flipbeats.tageditor;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.asynctask.SongsListActivityDataLoadTask;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.SongsListActivityData;
import com.braridex.flipbeats.model.SortedAudioData;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.ui.SettingsActivity;
import com.braridex.flipbeats.ui.SortActivity;
import com.braridex.flipbeats.ui.adapter.SongsTagListAdapter;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.equalizer.SoundHealth;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.util.List;

public class SongsTagListActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Request code checked in onActivityResult; only results for this code trigger a reload of the
	 * song list.
	 */
	public static final int TAG_LIST_ACTV_REQ = 2;

	public ListView songListView;
	public TextView txtTitle;
	public ImageView imgvSetting;
	public ImageView imgvSort;
	public LinearLayout llBackTitle;
	public SongsTagListAdapter mAdapter;
	public List<AudioFile> mAllSongs;
	public String mHeaderTitle;

	/**
	 * Category code read from the intent; a missing extra gives 0, which setHeaderInfo replaces
	 * with 203.
	 */
	public int mCategory;


	@Override
	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtils.getTheme(this));
		setContentView(R.layout.activity_tag_songlist);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initComponents();
		setOnClickListener();
		Intent intent = getIntent();
		mCategory = intent.getIntExtra("Category", 0);
		mHeaderTitle = intent.getStringExtra("HeaderTitle");
		// Must run before loadData, because it can change mCategory and mHeaderTitle, which
		// loadData passes to the load task.
		setHeaderInfo();
		loadData();

	}

	/**
	 * Init components
	 */
	private void initComponents() {
		songListView = (ListView) findViewById(R.id.allSongListView);
		txtTitle = (TextView) findViewById(R.id.common_headder_title);
		llBackTitle = (LinearLayout) findViewById(R.id.back_title);
		imgvSetting = (ImageView) findViewById(R.id.common_headder_right_button);
		ImageView imgPlay = (ImageView) findViewById(R.id.common_headder_middle_button);
		imgvSort = (ImageView) findViewById(R.id.common_headder_left_button);
		imgPlay.setVisibility(View.GONE);

	}

	/**
	 * Set on click Listeners
	 */
	private void setOnClickListener() {
		llBackTitle.setOnClickListener(this);
		imgvSetting.setOnClickListener(this);
		imgvSort.setOnClickListener(this);
	}

	private void setHeaderInfo() {
		// A launch without the "Category" extra lands here with 0 and is treated as 203, which
		// takes the tag-editor title branch.
		if(mCategory==0){
			mCategory= 203;
		}
		switch (mCategory) {
		// Category 202 keeps the title passed in the intent.
		case 202:
			txtTitle.setText(mHeaderTitle);
			imgvSort.setVisibility(View.VISIBLE);
			break;
		case 200:
		case 203:
			mHeaderTitle = getResources().getString(R.string.tag_editor);
			txtTitle.setText(mHeaderTitle);
			imgvSort.setVisibility(View.VISIBLE);
			break;
		// Category 109 takes its title from the SortedAudioData singleton and hides the sort
		// button.
		case 109:
			mHeaderTitle = SortedAudioData.getInstance().getmHeaderTitle();
			txtTitle.setText(mHeaderTitle);
			imgvSort.setVisibility(View.GONE);
			break;
		// Any other code leaves the title text untouched.
		default:
			imgvSort.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void openSort() {
		Intent intent = new Intent(this, SortActivity.class);
		// Always passes 203 to the sort screen, whatever the current category is.
		intent.putExtra("Category", 203);
		// Clears the shared CommonUtils.userLeave flag before navigating away, as openSettings
		// also does.
		CommonUtils.userLeave = false;
		finish();

		startActivity(intent);
	}

	private void openSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		CommonUtils.userLeave = false;
		startActivity(intent);
		finish();
	}

	/**
	 * Loads the songs of the current category and sets them to the list
	 */

	private void loadData() {
		// getData() is called on the calling thread and its result is used at once, so the list is
		// filled before this method returns.
		SongsListActivityDataLoadTask loadTask = new SongsListActivityDataLoadTask(getApplicationContext(), mCategory,mHeaderTitle);
		SongsListActivityData res = loadTask.getData();
		mAllSongs = res.getSongs();
		setAdapterData();
	}

	private void setAdapterData() {
		// A new adapter is built on each load, so refreshData always notifies the most recent one.
		mAdapter = new SongsTagListAdapter(this, mAllSongs);
		AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(mAdapter);
		// The animation adapter is given the list view before it is attached as that list's
		// adapter.
		animAdapter.setAbsListView(songListView);
		songListView.setAdapter(animAdapter);

	}
	@Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // A volume-up release is consumed by returning true, whether or not the warning is shown;
        // every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SoundHealth.getSoundHealth(this)) {
                Message.alertMsg(
                        this,
                        Utilities.getResourceValue(this, R.string.sound_health),
                        Utilities
                                .getResourceValue(this, R.string.sound_health_msg));

            }
            return true;
        } else
            return super.onKeyUp(keyCode, event);

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			finish();
			break;

		case R.id.common_headder_right_button:
			openSettings();
			break;
		case R.id.common_headder_left_button:
			openSort();
			break;

        default:
            break;
		}
	}

	/**
	 * Refresh data adapter
	 */

	public void refreshData() {
		// Before the first load, mAdapter is null and nothing happens; this only redraws the
		// current list and does not reload songs.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes are ignored here.
		if (requestCode == TAG_LIST_ACTV_REQ) {
			loadData();
		}
	}

}
