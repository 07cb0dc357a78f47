/*
 * Lets the user choose and reorder the four small tiles shown beside a larger top tile, and stores
 * the choice in the "Fragments" shared preferences under keys "0" to "3". onCreate loads the
 * theme's icon ids, reads the stored names into the static currentFragments list, draws one grid
 * cell per entry, and wires up grid clicks and drag rearranges. Tapping a cell swaps it for a plus
 * image, records its position in mDeleted, builds mItems as the tile list with a placeholder in
 * that slot, and opens a popup of the tiles not already shown. While mFlipDeleted is set,
 * rearranges leave currentFragments alone and only the replaced cell reopens the popup. Leaving
 * through back or the title bar writes currentFragments back to preferences and clears the flag.
 */
package com.braridex.flipbeats.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Item;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.ui.fragment.PopupDialogFragment;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Dash board customize activity.
 */
public class DashBoardCustomizeActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG = DashBoardCustomizeActivity.class.getName();

    /**
     * Tiles in grid order, one per stored key "0" to "3". saveFlips writes index i back under key
     * "i", so list order is the saved order.
     */
    public static final List<Item> currentFragments = new ArrayList<Item>();//get current flip fragments
    /**
     * Assigned in onCreate and read through getGridView by the click and rearrange listeners.
     */
    public static DraggableGridView mGridView;
    public static FrameLayout mFlSongFrame;
    /**
     * Built only by deleteItem, and null until the first tile tap. It lists the shown tiles with a
     * placeholder at the tapped slot, and showPopup uses it to hide tiles that are already on
     * screen.
     */
    public static List<Item> mItems;
    public static Context mContext;
    /**
     * Set in onCreate together with mContext, and returned by getInstance.
     */
    public static DashBoardCustomizeActivity mInstance;
    /**
     * Drawable resource ids taken from the current theme by setDrawables. They must be set before
     * any Item is built, because each Item gets the id's value at construction.
     */
    public static int bmSongs;
    public static int bmPlayList;
    public static int bmArtists;
    public static int bmAlbums;
    public static int bmGenres;
    public static int bmYear;
    public static int bmComposer;
    public static int bmFolders;
    public static int bmTrendingMusic;
    /**
     * Label for the top tile: trending music in discover mode, otherwise songs.
     */
    public static String txtTopView;
    /**
     * True once a tile has been replaced by the plus image. While it is set, further taps only
     * reopen the popup for that same slot, and rearranges do not reorder currentFragments.
     */
    public static boolean mFlipDeleted = false;
    /**
     * Receives each tile's name each time addItem or updateItem draws a cell.
     */
    public final List<String> customFlip = new ArrayList<>();
    /**
     * Grid position of the tile most recently tapped. deleteItem puts the placeholder at this
     * position.
     */
    public int mDeleted;
    /**
     * Read from the "discover" preferences key "discover_on", defaulting to false. It switches the
     * top tile to trending music and adds Songs to the popup choices.
     */
    public boolean isDiscoverModeOn = false;
    public ThemeManager mThemeManager;

    public static DraggableGridView getGridView() {
        return mGridView;
    }

    /**
     * Inflates one customize_top_view cell per entry in currentFragments, in list order, so grid
     * position i shows currentFragments.get(i). It needs mContext and currentFragments to be
     * ready, which onCreate arranges beforehand.
     */
    private void addItem() {
        for (int i = 0; i < currentFragments.size(); i++) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.customize_top_view, null);
            RelativeLayout backgoundColor = (RelativeLayout) item.findViewById(R.id.custom_top_view_bg);
            TextView refID = (TextView) item.findViewById(R.id.txt_topview_detail);

            ImageView img = (ImageView) item.findViewById(R.id.img_topview_icon);
            refID.setText(currentFragments.get(i).getActualName());
            img.setImageResource(currentFragments.get(i).getDrawable());
            refID.setTypeface(CommonUtils.getTfRobotoLightFont());
            // Colours come from the backgroundColor and textColor values, not from the
            // black-edition check that updateItem uses.
            backgoundColor.setBackgroundColor(backgroundColor);
            refID.setTextColor(textColor);
            mGridView.addView(item);
            customFlip.add(currentFragments.get(i).getName());
        }

    }// end addItem()

    public static Context getActivityContext() {
        return mContext;
    }

    /**
     * Static entry point that the grid click listener uses to reach the private showPopup.
     */
    public static void openPopup(DashBoardCustomizeActivity instance) {
        instance.showPopup();
    }

    public static void openTrendingPopup(DashBoardCustomizeActivity instance) {
        instance.showTrendingPopup();
    }

    /**
     * Rebuilds mItems from scratch as the current tiles with a "Plus" placeholder at position
     * mDeleted. For example, mDeleted = 2 gives [currentFragments 0, currentFragments 1, Plus,
     * currentFragments 3]. Cases 0 to 3 read indexes 0 to 3, so currentFragments must hold at
     * least four entries.
     */
    private void deleteItem() {
        if (mItems == null) {
            mItems = new ArrayList<Item>();
        } else {
            mItems.clear();
        }
        int flipAdd;

        // The placeholder's icon follows the black edition flag, matching the plus image the click
        // listener puts in the grid.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            flipAdd = R.drawable.add_black;
        } else {
            flipAdd = R.drawable.plus;
        }

        switch (mDeleted) {

            // The placeholder name "Item 9" matches none of the popup choices, so showPopup never
            // filters a choice because of it.
            case 0:
                mItems.add(new Item((long) 9, "Item 9", flipAdd, "Plus"));
                mItems.add(currentFragments.get(1));
                mItems.add(currentFragments.get(2));
                mItems.add(currentFragments.get(3));
                break;
            case 1:

                mItems.add(currentFragments.get(0));
                mItems.add(new Item((long) 9, "Item 9", flipAdd, "Plus"));
                mItems.add(currentFragments.get(2));
                mItems.add(currentFragments.get(3));

                break;
            case 2:
                mItems.add(currentFragments.get(0));
                mItems.add(currentFragments.get(1));
                mItems.add(new Item((long) 9, "Item 9", flipAdd, "Plus"));
                mItems.add(currentFragments.get(3));

                break;
            case 3:
                mItems.add(currentFragments.get(0));
                mItems.add(currentFragments.get(1));
                mItems.add(currentFragments.get(2));
                mItems.add(new Item((long) 9, "Item 9", flipAdd, "Plus"));
                break;
            // Any other position rebuilds mItems straight from the stored names, with no
            // placeholder. This branch also appends Year, Composer and Folders entries to
            // currentFragments.
            default:

                final String[] flipsArray = new String[4];
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("Fragments", Context.MODE_PRIVATE);
                flipsArray[0] = preferences.getString("0", null);
                flipsArray[1] = preferences.getString("1", null);
                flipsArray[2] = preferences.getString("2", null);
                flipsArray[3] = preferences.getString("3", null);

                // Names are compared ignoring case, and a stored name that none of these branches
                // match adds nothing.
                for (int i = 0; i < flipsArray.length; i++) {
                    if (flipsArray[i].equalsIgnoreCase("Albums")) {
                        mItems.add(new Item((long) i, "Albums", bmAlbums, mContext.getResources().getString(R.string.albums)));
                    } else if (flipsArray[i].equalsIgnoreCase("Artist")) {
                        mItems.add(new Item((long) i, "Artist", bmArtists, mContext.getResources().getString(R.string.artist)));
                    } else if (flipsArray[i].equalsIgnoreCase("Playlist")) {
                        mItems.add(new Item((long) i, "Playlist", bmPlayList, mContext.getResources().getString(R.string.play_lists)));
                    } else if (flipsArray[i].equalsIgnoreCase("Genres")) {
                        mItems.add(new Item((long) i, "Genres", bmGenres, mContext.getResources().getString(R.string.genre)));
                    } else if (flipsArray[i].equalsIgnoreCase("Year")) {
                        currentFragments.add(new Item((long) i, "Year", bmYear, mContext.getResources().getString(R.string.year)));
                        mItems.add(new Item((long) i, "Year", bmYear, mContext.getResources().getString(R.string.year)));
                    } else if (flipsArray[i].equalsIgnoreCase("Composer")) {
                        currentFragments.add(new Item((long) i, "Composer", bmComposer, mContext.getResources().getString(R.string.composer)));
                        mItems.add(new Item((long) i, "Composer", bmComposer, mContext.getResources().getString(R.string.composer)));
                    } else if (flipsArray[i].equalsIgnoreCase("Folders")) {
                        currentFragments.add(new Item((long) i, "Folder", bmFolders, mContext.getResources().getString(R.string.folders)));
                        mItems.add(new Item((long) i, "Folder", bmFolders, mContext.getResources().getString(R.string.folders)));
                    }
                }

                break;
        }

    }

    /**
     * Replaces currentFragments with one Item per stored key "0" to "3", keeping key order as list
     * order and using the key index as the item id. It needs mContext to be set and the bm ids to
     * be loaded. Any name not matched here is skipped, so the list can end up with fewer than four
     * entries.
     */
    public static void getCurrentFragmentsItems() {
        final String[] flipsArray = new String[4];
        SharedPreferences preferences = mContext.getSharedPreferences("Fragments", Context.MODE_PRIVATE);
        flipsArray[0] = preferences.getString("0", null);
        flipsArray[1] = preferences.getString("1", null);
        flipsArray[2] = preferences.getString("2", null);
        flipsArray[3] = preferences.getString("3", null);
        // The list is cleared before refilling, so calling this again does not add duplicates.
        currentFragments.clear();
        for (int i = 0; i < flipsArray.length; i++) {

            if (flipsArray[i].equalsIgnoreCase("Songs")) {
                currentFragments.add(new Item((long) i, "Songs", bmSongs, mContext.getResources().getString(R.string.songs)));
            } else if (flipsArray[i].equalsIgnoreCase("Albums")) {
                currentFragments.add(new Item((long) i, "Albums", bmAlbums, mContext.getResources().getString(R.string.albums)));
            } else if (flipsArray[i].equalsIgnoreCase("Artist")) {
                currentFragments.add(new Item((long) i, "Artist", bmArtists, mContext.getResources().getString(R.string.artist)));
            } else if (flipsArray[i].equalsIgnoreCase("Playlist")) {
                currentFragments.add(new Item((long) i, "Playlist", bmPlayList, mContext.getResources().getString(R.string.play_lists)));
            } else if (flipsArray[i].equalsIgnoreCase("Genres")) {
                currentFragments.add(new Item((long) i, "Genres", bmGenres, mContext.getResources().getString(R.string.genre)));
            } else if (flipsArray[i].equalsIgnoreCase("Year")) {
                currentFragments.add(new Item((long) i, "Year", bmYear, mContext.getResources().getString(R.string.year)));
            } else if (flipsArray[i].equalsIgnoreCase("Composer")) {
                currentFragments.add(new Item((long) i, "Composer", bmComposer, mContext.getResources().getString(R.string.composer)));
            } else if (flipsArray[i].equalsIgnoreCase("Folder")) {
                currentFragments.add(new Item((long) i, "Folder", bmFolders, mContext.getResources().getString(R.string.folders)));
            }
        }
    }

    /**
     * Hands back the instance stored by onCreate, or null when none has been created.
     */
    public static DashBoardCustomizeActivity getInstance() {
        return mInstance;
    }

    /**
     * Writes the name of each of the first four tiles back under keys "0" to "3", in the order
     * currentFragments now holds. Each key is saved with its own apply call.
     */
    private void saveFlips() {
        SharedPreferences preferences = getSharedPreferences("Fragments", Context.MODE_PRIVATE);
        preferences.edit().putString("0", currentFragments.get(0).getName()).apply();
        preferences.edit().putString("1", currentFragments.get(1).getName()).apply();
        preferences.edit().putString("2", currentFragments.get(2).getName()).apply();
        preferences.edit().putString("3", currentFragments.get(3).getName()).apply();
    }

    /**
     * Copies each tile icon id from the current theme provider into the static bm fields. onCreate
     * calls this before anything builds an Item.
     */
    private void setDrawables() {

        bmSongs = mThemeManager.getThemeProvider().getFlipSongs();

        bmPlayList = mThemeManager.getThemeProvider().getFlipPlaylist();

        bmArtists = mThemeManager.getThemeProvider().getFlipArtists();

        bmAlbums = mThemeManager.getThemeProvider().getFlipAlbums();

        bmGenres = mThemeManager.getThemeProvider().getFlipGenres();

        bmYear = mThemeManager.getThemeProvider().getFlipYear();

        bmComposer = mThemeManager.getThemeProvider().getFlipComposer();

        bmTrendingMusic = mThemeManager.getThemeProvider().getFlipTrendSongs();

        bmFolders = mThemeManager.getThemeProvider().getFlipFolders();

    }

    private void showDialogFragment(DialogFragment instance) {
        instance.show(getFragmentManager(), null);
    }

    /**
     * Offers every tile type whose name is not already in mItems. Songs is offered only in
     * discover mode, because the top tile then shows trending music. The resulting list goes to a
     * PopupDialogFragment shown on this activity.
     */
    private void showPopup() {
        List<Item> mPopupItems = new ArrayList<Item>();

        if (isDiscoverModeOn) {
            mPopupItems.add(new Item((long) 0, "Songs", bmSongs, mContext.getResources().getString(R.string.songs)));
        }

        mPopupItems.add(new Item((long) 0, "Albums", bmAlbums, mContext.getResources().getString(R.string.albums)));
        mPopupItems.add(new Item((long) 1, "Artist", bmArtists, mContext.getResources().getString(R.string.artist)));
        mPopupItems.add(new Item((long) 2, "Playlist", bmPlayList, mContext.getResources().getString(R.string.play_lists)));
        mPopupItems.add(new Item((long) 3, "Folder", bmFolders, mContext.getResources().getString(R.string.folders)));
        mPopupItems.add(new Item((long) 4, "Genres", bmGenres, mContext.getResources().getString(R.string.genre)));
        mPopupItems.add(new Item((long) 5, "Composer", bmComposer, mContext.getResources().getString(R.string.composer)));
        mPopupItems.add(new Item((long) 6, "Year", bmYear, mContext.getResources().getString(R.string.year)));

        // Matching is by name, ignoring case, so for example an "Albums" tile in mItems drops the
        // Albums choice.
        for (int i = 0; i < mItems.size(); i++) {
            for (int j = 0; j < mPopupItems.size(); j++) {
                if (mItems.get(i).getName().equalsIgnoreCase(mPopupItems.get(j).getName())) {
                    mPopupItems.remove(j);
                }
            }
        }

        // The dialog is shown through mContext cast to this activity, so mContext must be a
        // DashBoardCustomizeActivity.
        PopupDialogFragment dialog = new PopupDialogFragment(mPopupItems, mContext, false, false);
        ((DashBoardCustomizeActivity) mContext).showDialogFragment(dialog);
    }

    /**
     * Builds a one-item popup for the top tile. In discover mode it offers Songs and passes true
     * for the last flag; otherwise it offers trending music and passes false.
     */
    private void showTrendingPopup() {
        List<Item> mPopupItems = new ArrayList<Item>();
        boolean isTrending = false;

        if (isDiscoverModeOn) {
            mPopupItems.add(new Item((long) 0, "Songs", bmSongs, mContext.getResources().getString(R.string.songs)));
            isTrending = true;
        } else {
            mPopupItems.add(new Item((long) 0, "TrendingMusic", bmTrendingMusic, mContext.getResources().getString(R.string.trending_music)));
        }

        PopupDialogFragment dialog = new PopupDialogFragment(mPopupItems, mContext, true, isTrending);
        ((DashBoardCustomizeActivity) mContext).showDialogFragment(dialog);

    }

    /**
     * Saves the tile order and clears the deleted flag after the default back handling, the same
     * steps as the title-bar click.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveFlips();
        mFlipDeleted = false;
    }

    @Override
    public void onClick(View view) {
        // Only the back title bar is handled. Finishing, then saving and clearing mFlipDeleted,
        // mirrors onBackPressed.
        switch (view.getId()) {
            case R.id.back_title:
                this.finish();
                saveFlips();
                mFlipDeleted = false;
                break;
            default:
                break;
        }

    }

    /**
     * Sets up the shared static state before anything reads it: mContext and mInstance first, then
     * theme icons, then the stored tiles, then the grid cells. getCurrentFragmentsItems depends on
     * mContext and on the bm ids that setDrawables fills in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInstance = this;
        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        setContentView(R.layout.dahboard_customize);
        int mCurrentTheme = ThemeUtils.getTheme(getApplicationContext());
        mThemeManager = ThemeManager.getInstance(getApplicationContext(), mCurrentTheme);
        LinearLayout dashCustomLayout = (LinearLayout) this.findViewById(R.id.back_title);
        mFlSongFrame = (FrameLayout) this.findViewById(R.id.flip_song_bg);
        dashCustomLayout.setOnClickListener(this);

        mGridView = (DraggableGridView) this.findViewById(R.id.dragableGridView);

        isDiscoverModeOn = mContext.getSharedPreferences("discover", Context.MODE_PRIVATE).getBoolean("discover_on", false);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // First tap: the tapped cell is swapped for a plus image at the same index, the
                // index is recorded, mItems is rebuilt with the placeholder, and the popup opens.
                // After that, only a tap on the recorded index reopens the popup, and taps on
                // other cells do nothing.
                if (DashBoardCustomizeActivity.mFlipDeleted == false) {
                    getGridView().removeViewAt(position);
                    ImageView imageView = new ImageView(DashBoardCustomizeActivity.this);
                    int flipAdd;

                    if (FlipBeatsGlobals.isBlackEditionActive) {
                        flipAdd = R.drawable.add_black;
                    } else {
                        flipAdd = R.drawable.plus;
                    }

                    imageView.setImageBitmap(BitmapFactory.decodeResource(getActivityContext().getResources()
                            , flipAdd));
                    getGridView().addView(imageView, position);
                    // setDeleted has to run before callDeleteItem, because deleteItem places the
                    // placeholder at mDeleted.
                    DashBoardCustomizeActivity.setDeleted(DashBoardCustomizeActivity.this, position);
                    DashBoardCustomizeActivity.callDeleteItem(DashBoardCustomizeActivity.this);
                    DashBoardCustomizeActivity.openPopup(DashBoardCustomizeActivity.this);
                    mFlipDeleted = true;
                } else if (position == DashBoardCustomizeActivity.getDeleted(DashBoardCustomizeActivity.this)) {
                    DashBoardCustomizeActivity.openPopup(DashBoardCustomizeActivity.this);
                }

            }
        });

        // setDrawables must precede getCurrentFragmentsItems, because Items capture the icon ids
        // when they are built, and addItem draws from the list that call fills.
        setDrawables();
        getCurrentFragmentsItems();
        this.addItem();

        String title = Utilities.getResourceValue(this, R.string.customize_small_tiles);
        String message = Utilities.getResourceValue(this, R.string.customize_small_tiles_message);
        String positiveButtonText = Utilities.getResourceValue(this, R.string.ok);
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(this, title, message, positiveButtonText, null);
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        CommonUtils.userLeave = false;
        materialDialog.show();

        // The top tile's label and icon follow discover mode: trending music when it is on, songs
        // when it is off.
        if (isDiscoverModeOn) {
            txtTopView = getResources().getString(R.string.trending_music);
        } else {
            txtTopView = getResources().getString(R.string.songs);
        }

        View topview = LayoutInflater.from(mContext).inflate(R.layout.custom_tiles, null);
        TextView refID = (TextView) topview.findViewById(R.id.txt_topview_detail);
        ImageView img = (ImageView) topview.findViewById(R.id.img_topview_icon);
        refID.setText(txtTopView);
        refID.setTypeface(CommonUtils.getTfRobotoLightFont());

        if (isDiscoverModeOn) {
            img.setImageResource(mThemeManager.getThemeProvider().getTrendingSongsGrid());
        } else {
            img.setImageResource(mThemeManager.getThemeProvider().getSongsGrid());
        }

        // In this setup the top tile ignores clicks. updateTopItem adds a tile that opens the
        // trending popup.
        topview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mFlSongFrame.addView(topview);

        /**
         * on rearrange listener call when rearranging happen
         */
        mGridView.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // Reorders currentFragments the same way as the drag, by removing the entry at
                // oldIndex and reinserting it at newIndex. This is skipped while a tile is
                // replaced, so the list keeps its order then. In every case it flags the main
                // layout for recreation.
                if (mFlipDeleted == false) {
                    if (oldIndex < newIndex) {
                        getCurrentFragments().add(newIndex, getCurrentFragments().remove(oldIndex));
                    } else
                        getCurrentFragments().add(newIndex, getCurrentFragments().remove(oldIndex));
                }
                ((RootApplication) getActivityContext().getApplicationContext()).setRecreateMainLayout(true);
            }
        });
    }

    /**
     * Starts DiscoverStartupFragment in a new task, clears CommonUtils.userLeave, and records in
     * FlipBeatsGlobals that the discover startup screen has been opened.
     */
    public void showStartUpFragment() {
        Intent startActivity = new Intent(this, DiscoverStartupFragment.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(startActivity);
        CommonUtils.userLeave = false;
        FlipBeatsGlobals.isDiscoverStartupOpened = true;
    }

    /**
     * Redraws every grid cell from currentFragments, for example after the popup changes a tile,
     * and then flags the main layout for recreation.
     */
    public void updateItem() {
        // All existing cells, including any plus image, are removed first so that the grid matches
        // the list exactly.
        mGridView.removeAllViews();

        for (int i = 0; i < currentFragments.size(); i++) {
            try {
                View item = LayoutInflater.from(mContext).inflate(R.layout.customize_top_view, null);
                RelativeLayout backgoundColor = (RelativeLayout) item.findViewById(R.id.custom_top_view_bg);
                TextView refID = (TextView) item.findViewById(R.id.txt_topview_detail);
                ImageView img = (ImageView) item.findViewById(R.id.img_topview_icon);
                refID.setText(currentFragments.get(i).getActualName());
                img.setImageResource(currentFragments.get(i).getDrawable());
                refID.setTypeface(CommonUtils.getTfRobotoLightFont());

                // Cell colours come from the black edition flag here, unlike addItem, which uses
                // backgroundColor and textColor.
                if (FlipBeatsGlobals.isBlackEditionActive) {
                    backgoundColor.setBackgroundColor(RootApplication.getAppContext().getResources().getColor(R.color.color_black));
                    refID.setTextColor(RootApplication.getAppContext().getResources().getColor(R.color.color_app_text_color_dark));
                } else {
                    backgoundColor.setBackgroundColor(RootApplication.getAppContext().getResources().getColor(R.color.color_white));
                    refID.setTextColor(RootApplication.getAppContext().getResources().getColor(R.color.color_app_text_color));
                }

                mGridView.addView(item);
                // Names are appended without clearing customFlip first, so each redraw adds
                // another full set of names.
                customFlip.add(currentFragments.get(i).getName());
            } catch (OutOfMemoryError e) {
                String s = "-- updateItem " + e.getMessage();
            }
        }
        ((RootApplication) mContext.getApplicationContext()).setRecreateMainLayout(true);
    }//end updateItem() method

    /**
     * Adds a new Songs top tile to the frame that opens the trending popup when clicked, and flags
     * the main layout for recreation. Existing views in mFlSongFrame are not removed first.
     */
    public void updateTopItem() {

        txtTopView = getResources().getString(R.string.songs);
        View topview = LayoutInflater.from(mContext).inflate(R.layout.custom_tiles, null);
        RelativeLayout topView = (RelativeLayout) topview.findViewById(R.id.custome_tile_bg);
        TextView refID = (TextView) topview.findViewById(R.id.txt_topview_detail);
        ImageView img = (ImageView) topview.findViewById(R.id.img_topview_icon);
        refID.setText(txtTopView);
        refID.setTypeface(CommonUtils.getTfRobotoLightFont());
        img.setImageResource(mThemeManager.getThemeProvider().getSongsGrid());
        topView.setBackgroundColor(backgroundColor);
        refID.setTextColor(textColor);

        topview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrendingPopup(DashBoardCustomizeActivity.this);
            }
        });

        mFlSongFrame.addView(topview);
        ((RootApplication) mContext.getApplicationContext()).setRecreateMainLayout(true);
    }

    /**
     * Static reader for mDeleted, which the grid click listener uses to check whether a tap is on
     * the replaced slot.
     */
    public static int getDeleted(DashBoardCustomizeActivity instance) {
        return instance.mDeleted;
    }

    /**
     * Returns the live static list itself, so changes made through it, such as a rearrange, change
     * currentFragments directly.
     */
    public static List getCurrentFragments() {
        return currentFragments;
    }

    /**
     * Stores the index in the given instance's mDeleted and returns the same index.
     */
    public static int setDeleted(DashBoardCustomizeActivity instance, int index) {
        instance.mDeleted = index;
        return index;
    }

    /**
     * Static entry point that the grid click listener uses to reach the private deleteItem.
     */
    public static void callDeleteItem(DashBoardCustomizeActivity instance) {
        instance.deleteItem();
    }

}
