/*
 * Hosts a three-tab pager (songs, albums, artists) for choosing which songs belong to the playlist
 * whose id arrives in the intent extra. The inner adapter builds each tab's fragment lazily; on
 * the album and artist tabs, picking an item swaps that page for a child fragment, and Back or a
 * page change swaps the parent back in. Saving, from the header button or from the Back dialog,
 * passes the adapter's static selected set to an UpdatePlaylistSongsTask and closes the screen
 * when the task reports "changed_pl". Shared static state (sSessionInitiated and the adapter's
 * playlist ids) is reset on dialog cancel and again in onDestroy.
 */
package com.braridex.flipbeats.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.asynctask.UpdatePlaylistSongsTask;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.socialmedia.PagerSlidingTabStrip;
import com.braridex.flipbeats.ui.adapter.PlaylistSongSelAdapter;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.ui.fragment.BaseFragment;
import com.braridex.flipbeats.ui.fragment.PageFragmentListener;
import com.braridex.flipbeats.ui.fragment.PlaylistSongSelFrgManager;
import com.braridex.flipbeats.ui.fragment.PlaylistSongSelGrid;
import com.braridex.flipbeats.ui.fragment.PlaylistSongSelList;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.List;
import java.util.Set;

/**
 * Playlist Songs Selection, having songs,albums and artists {@link PlaylistSongSelList} as pages.
 */
public class PlaylistSongSelection extends BaseFragmentActivity {

    public static final String TAG = PlaylistSongSelection.class.getName();
    /**
     * This class only ever sets this flag to false, on dialog cancel and in onDestroy.
     */
    public static volatile boolean sSessionInitiated;
    public static volatile List<Playlist> sAllPlaylists;
    /**
     * Intent extra key; onCreate reads it as a long and falls back to 0 when it is absent.
     */
    public static final String EXT_PLAY_LIST_ID = "play_list_id";

    public PagerSlidingTabStrip mTabs;
    public ViewPager mPager;
    /**
     * Filled by initialize(), which has to run before the adapter is built, because
     * PlSongsSelAdapter copies this reference into TAB_TITLES and uses its length (3) as the page
     * count.
     */
    public String[] mTabTitle;
    public int mThemeColor;
    public TextView mTxtTitle;
    public ImageView mImgSetting;
    /**
     * Songs-tab fragment, held on the activity rather than in the adapter so that onDestroy can
     * remove it.
     */
    public BaseFragment mPlaylistFragmnt;
    public long mPlaylistId;
    public PlSongsSelAdapter mAdapter;
    public ImageView mImgvSave;
    public String mLastChildArtist;
    public String mLastChildAlbum;
    public LinearLayout mLlBackTitle;

    /**
     * This method let child fragment back to its parent fragment, which is there in view pager.
     * 
     * @param fragment
     *            A child fragment.
     * @param tabIndex
     *            Index of the tab which contains the child fragment. 0-indexed.
     */
    private void replaceChild(final BaseFragment fragment, int tabIndex) {
        // For tab 1 or 2 the adapter drops the child and rebuilds a fresh parent page; for tab 0
        // it does nothing.
        mAdapter.replaceFragment(fragment, tabIndex);
    }

    /**
     * Override the behavior of "BACK" button of Android.
     */
    @Override
    public void onBackPressed() {
        // FragmentPagerAdapter tags the fragments it adds as
        // "android:switcher:<pagerId>:<itemId>", and the item id defaults to the position, so this
        // finds the fragment currently shown.
        Fragment pagFragmnt = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.playlist_pager + ":" + mPager.getCurrentItem());
        // If no BaseFragment with a view is found, the press is consumed and the activity stays
        // open.
        if (pagFragmnt != null && pagFragmnt instanceof BaseFragment && ((Fragment) pagFragmnt).getView() != null) {
            BaseFragment baseFragment = (BaseFragment) pagFragmnt;
            // A page showing a child returns to its parent list; only a page already at its parent
            // opens the save dialog instead of finishing straight away.
            if (baseFragment.isShowingChild()) {
                replaceChild(baseFragment, mPager.getCurrentItem());
            } else {
                backButton();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        setContentView(R.layout.activity_pl_songs_selection);
        mPlaylistId = getIntent().getLongExtra(EXT_PLAY_LIST_ID, 0);
        // Must precede adapter creation: it fills mTabTitle and the header views that the adapter
        // and listeners use.
        initialize();
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.playlist_tabs);
        mPager = (ViewPager) findViewById(R.id.playlist_pager);
        mAdapter = new PlSongsSelAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // 4dp converted to pixels for the current screen, e.g. density 2.0 gives 8 px between
        // pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4.0F, getResources().getDisplayMetrics());
        mPager.setPageMargin(pageMargin);
        // Attached after setAdapter so the strip can read page titles from the adapter.
        mTabs.setViewPager(mPager);
        // mThemeColor holds a color resource id read in initialize(), so it is resolved through
        // getColor.
        mTabs.setBackgroundColor(getResources().getColor(mThemeColor));
        mTabs.setTextColor(getResources().getColor(R.color.color_white));
        mTabs.setIndicatorColor(getResources().getColor(R.color.color_white));
        // Runs last because the listeners need the header views and mTabs to exist.
        implementListeners();
    }

    /**
     * Setting up the listeners.
     */
    private void implementListeners() {

        implementOpenSettings(mImgSetting);
        implementOnPageChangeListener();
        implementOnBackTitle();
        implementOnSave();
    }

    /**
     * Implementing back title.
     */
    private void implementOnBackTitle() {
        mLlBackTitle.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
    }

    /**
     * Implements listener to when page changing.
     */
    private void implementOnPageChangeListener() {
        final OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {


                // getItem returns the cached fragment for the position and creates it only on
                // first use.
                final Fragment currentFragmnt = mAdapter.getItem(position);
                if (currentFragmnt != null && currentFragmnt instanceof BaseFragment) {
                    final BaseFragment frgmnt = (BaseFragment) mAdapter.getItem(position);
                    // If the newly selected page is showing a child, it is reset to its parent
                    // list; here mPager.getCurrentItem() equals position.
                    if (frgmnt.isShowingChild()) {
                        replaceChild(frgmnt, mPager.getCurrentItem());
                    }
                }

                // Runs after any reset, so the header shows the tab name even though replaceChild
                // has already set it for tabs 1 and 2.
                setTtitle(position);
                // A page that is a PlaylistSongSelList reloads its data every time it is selected.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position) instanceof PlaylistSongSelList) {
                    ((PlaylistSongSelList) mAdapter.getItem(position)).refreshData();
                }
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }

        };
        // Registered on the tab strip, which is bound to mPager in onCreate.
        mTabs.setOnPageChangeListener(onPageChangeListener);

    }

    /**
     * Implements listener to when Save button touched.
     */
    private void implementOnSave() {
        mImgvSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // One static set is shared by every tab, so the save covers selections made on all
                // three pages.
                Set<Integer> mSelectedSet = PlaylistSongSelAdapter.getSelectedSet();
                UpdatePlaylistSongsTask sTask = new UpdatePlaylistSongsTask(getApplicationContext(), mPlaylistId,
                        mSelectedSet) {
                    @Override
                    public void onPostExecute(String status) {
                        // Only a "changed_pl" status shows the toast and closes the screen; null
                        // or any other status leaves it open with no message.
                        if (status != null && status.equals("changed_pl")) {
                            final String strPlaylistUpdated = Utilities.getResourceValue(getApplicationContext(),
                                    R.string.playlist_updated);
                            Toast.makeText(PlaylistSongSelection.this, strPlaylistUpdated, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                };
                // Runs on the thread pool instead of AsyncTask's default serial queue.
                sTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

    }

    /**
     * Implements listeners to when back button touched.
     */
    private void backButton() {
        final String strPlayLists = getResources().getString(R.string.play_lists);
        final String strPlaylistSaveAlert = getResources().getString(R.string.playlist_save_alert);
        final String strSave = getResources().getString(R.string.save);
        final String strCancel = getResources().getString(R.string.cancel);

        // Accept saves the same way the header save button does; cancel discards the selection.
        ParseMaterialDialog dlgUI = new ParseMaterialDialog(PlaylistSongSelection.this, strPlayLists,
                strPlaylistSaveAlert, strSave, strCancel);
        dlgUI.setOnAcceptButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<Integer> mSelectedSet = PlaylistSongSelAdapter.getSelectedSet();
                UpdatePlaylistSongsTask sTask = new UpdatePlaylistSongsTask(getApplicationContext(), mPlaylistId,
                        mSelectedSet) {
                    @Override
                    public void onPostExecute(String status) {
                        if (status != null && status.equals("changed_pl")) {
                            final String strPlaylistUpdated = Utilities.getResourceValue(getApplicationContext(),
                                    R.string.playlist_updated);
                            Toast.makeText(PlaylistSongSelection.this, strPlaylistUpdated, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                };

                sTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        dlgUI.setOnCancelButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discarding clears the shared static state so the next session starts empty, and
                // stops imageLoader before closing.
                sSessionInitiated = false;
                imageLoader.stop();
                PlaylistSongSelAdapter.clearPlaylistIds();
                finish();
            }
        });
        dlgUI.show();
    }

    /**
     * Initialize view
     */
    private void initialize() {
        mThemeColor = themeManager.getThemeProvider().getColorTheme();
        // The order must match the pager positions (0 songs, 1 albums, 2 artists) that setTtitle
        // and getItem assume.
        mTabTitle = new String[3];
        mTabTitle[0] = Utilities.getResourceValue(getApplicationContext(), R.string.songs);
        mTabTitle[1] = Utilities.getResourceValue(getApplicationContext(), R.string.albums);
        mTabTitle[2] = Utilities.getResourceValue(getApplicationContext(), R.string.artist);

        mTxtTitle = (TextView) findViewById(R.id.common_headder_title);
        mImgSetting = (ImageView) findViewById(R.id.common_headder_right_button);
        mLlBackTitle=(LinearLayout)findViewById(R.id.back_title);
        mImgvSave = (ImageView) findViewById(R.id.common_headder_middle_button);
        // The pager opens on position 0, so the header starts with the songs title.
        mTxtTitle.setText(Utilities.getResourceValue(getApplicationContext(), R.string.songs));

    }

    /**
     * Set title text
     * 
     * @param position
     *            title text position
     */
    private void setTtitle(final int position) {
        // Any position outside 0 to 2 leaves the header text unchanged.
        switch (position) {
            case 0:
                mTxtTitle.setText(Utilities.getResourceValue(getApplicationContext(), R.string.songs));
                break;
            case 1:
                mTxtTitle.setText(Utilities.getResourceValue(getApplicationContext(), R.string.albums));
                break;
            case 2:
                mTxtTitle.setText(Utilities.getResourceValue(getApplicationContext(), R.string.artist));
                break;

            default:
                break;
        }

    }

    /**
     * Open setting activity from this fragment activity..
     * 
     * @param btnSettings
     *            A View, once user touch of which will navigate to setting page.
     */
    private void implementOpenSettings(final View btnSettings) {
        btnSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(PlaylistSongSelection.this, SettingsActivity.class);
                CommonUtils.userLeave = false;
                // CLEAR_TOP closes any activities above an existing SettingsActivity in the task;
                // finish() then leaves this screen without the save dialog, so nothing is saved
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * This class provides the fragments to the view pager. This holds all the 3 fragments required for the PlaylistSongSelection, as songs, albums and
     * artists. This instantiate every one of it.
     * 
     */
    public class PlSongsSelAdapter extends FragmentPagerAdapter {

        /**
         * Captured once at construction, so mTabTitle must already be filled; getCount is
         * therefore 3.
         */
        public final String[] TAB_TITLES = mTabTitle;
        public BaseFragment mArtistFragmnt;
        public BaseFragment mAlbumsFragmnt;
        /**
         * Kept so this adapter can remove page fragments directly and synchronously.
         */
        public final FragmentManager mFragmentManager;

        public PlSongsSelAdapter(final FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;

        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public Fragment getItem(final int position) {

            // The album page is built once with a listener; picking an album replaces it with a
            // child built by getChildFragment (type 105, same playlist, chosen album id) and marks
            // the child as showing.
            if (position == 1) { //Album Tab
                if (mAlbumsFragmnt == null) {
                    mAlbumsFragmnt = PlaylistSongSelFrgManager.getInstance().getFragment(position,
                            mPlaylistId, PlaylistSongSelection.this, new PageFragmentListener() {

                                @Override
                                public void onSwitchToNextFragment(final long id, String strTitle) {
                                    mLastChildAlbum = strTitle;
                                    mTxtTitle.setText(strTitle);
                                    // commitNow removes the parent synchronously; otherwise
                                    // FragmentPagerAdapter would find it again by its tag and
                                    // reattach it instead of calling getItem for the child.
                                    mFragmentManager.beginTransaction().remove(mAlbumsFragmnt).commitNow();
                                    mAlbumsFragmnt = PlaylistSongSelFrgManager.getInstance().getChildFragment(
                                            PlaylistSongSelection.this,
                                            105, mPlaylistId, id);

                                    mAlbumsFragmnt.setShowingChild(true);
                                    // Makes the pager call getItemPosition on each page and
                                    // re-create those that return POSITION_NONE.
                                    notifyDataSetChanged();
                                }
                            });
                }
                return mAlbumsFragmnt;
            }

            // Same flow as the album tab, but the child uses type 108 and the title goes to
            // mLastChildArtist.
            if (position == 2) { //Artist Tab
                if (mArtistFragmnt == null) {
                    mArtistFragmnt = PlaylistSongSelFrgManager.getInstance().getFragment(position,
                            mPlaylistId, PlaylistSongSelection.this, new PageFragmentListener() {

                                @Override
                                public void onSwitchToNextFragment(final long id, String strTitle) {
                                    mLastChildArtist = strTitle;
                                    mTxtTitle.setText(strTitle);
                                    mFragmentManager.beginTransaction().remove(mArtistFragmnt).commitNow();
                                    mArtistFragmnt = PlaylistSongSelFrgManager.getInstance().getChildFragment(
                                            PlaylistSongSelection.this,
                                            108, mPlaylistId, id);
                                    mArtistFragmnt.setShowingChild(true);
                                    notifyDataSetChanged();
                                }
                            });
                }
                return mArtistFragmnt;

            }
            // Every other position, in practice 0, gets the songs fragment with a null listener,
            // so it has no child navigation.
            if (mPlaylistFragmnt == null) {  //Songs Tab
                mPlaylistFragmnt = PlaylistSongSelFrgManager.getInstance().getFragment(position,
                        mPlaylistId, PlaylistSongSelection.this, null);
            }
            return mPlaylistFragmnt;

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy a page and fetch it again through getItem. A
            // PlaylistSongSelGrid is dropped while the album or artist slot holds a
            // PlaylistSongSelList, and any PlaylistSongSelList is always dropped; e.g. on
            // returning from an album child (a list), the child gets NONE and getItem(1) supplies
            // the new parent.
            if (object instanceof PlaylistSongSelGrid && (mAlbumsFragmnt instanceof PlaylistSongSelList)) {
                return POSITION_NONE;
            } else if (object instanceof PlaylistSongSelGrid && (mArtistFragmnt instanceof PlaylistSongSelList)) {
                return POSITION_NONE;
            } else if (object instanceof PlaylistSongSelList) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // No bounds check; valid positions are 0 to 2, the length of TAB_TITLES.
            return TAB_TITLES[position];
        }

        /**
         * This method set a child fragment to its parent view pager item.
         * 
         * @param newFragment
         *            Child Fragment
         * @param position
         *            position of the tab. 0-indexed
         */
        public void replaceFragment(final BaseFragment newFragment, final int position) {

            // Tabs 1 and 2 each restore the tab title, remove the given child at once, and install
            // a new parent wired with the same listener getItem uses, so the tab can drill down
            // again.
            switch (position) {
                case 0:
                    //Do nothing
                    break;
                case 1:
                    setTtitle(1);
                    // newFragment has to be the fragment the pager currently shows for this tab,
                    // which is how onBackPressed and onPageSelected call it.
                    mFragmentManager.beginTransaction().remove(newFragment).commitNow();
                    mAlbumsFragmnt = PlaylistSongSelFrgManager.getInstance().getFragment(position,
                            mPlaylistId, PlaylistSongSelection.this, new PageFragmentListener() {

                                @Override
                                public void onSwitchToNextFragment(final long id, String strTitle) {
                                    mLastChildAlbum = strTitle;
                                    mTxtTitle.setText(strTitle);
                                    mFragmentManager.beginTransaction().remove(mAlbumsFragmnt).commitNow();
                                    mAlbumsFragmnt = PlaylistSongSelFrgManager.getInstance().getChildFragment(
                                            PlaylistSongSelection.this,
                                            105, mPlaylistId, id);

                                    mAlbumsFragmnt.setShowingChild(true);
                                    notifyDataSetChanged();
                                }
                            });
                    notifyDataSetChanged();
                    break;
                case 2:
                    setTtitle(2);
                    mFragmentManager.beginTransaction().remove(newFragment).commitNow();
                    mArtistFragmnt = PlaylistSongSelFrgManager.getInstance().getFragment(position,
                            mPlaylistId, PlaylistSongSelection.this, new PageFragmentListener() {

                                @Override
                                public void onSwitchToNextFragment(final long id, String strTitle) {
                                    mLastChildArtist = strTitle;
                                    mTxtTitle.setText(strTitle);
                                    mFragmentManager.beginTransaction().remove(mArtistFragmnt).commitNow();
                                    mArtistFragmnt = PlaylistSongSelFrgManager.getInstance().getChildFragment(
                                            PlaylistSongSelection.this,
                                            108, mPlaylistId, id);
                                    mArtistFragmnt.setShowingChild(true);
                                    notifyDataSetChanged();
                                }
                            });
                    notifyDataSetChanged();
                    break;

                default:
                    break;

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static state on every exit path, including save and the settings
        // shortcut.
        sSessionInitiated = false;
        PlaylistSongSelAdapter.clearPlaylistIds();
        if (mPlaylistFragmnt != null) {
            try {
                // An ordinary commit that is queued rather than run at once; any exception it
                // throws is caught and dropped.
                getSupportFragmentManager().beginTransaction().remove(mPlaylistFragmnt).commit();
            } catch (Exception e) {
                String message = "-- onDestroy() : " + e.getMessage();
            }
        }
    }

}
