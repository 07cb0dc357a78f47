/*
 * Shows a letter grid for one library list and opens that list filtered to the tapped letter.
 * onCreate reads the category first, because getLetterList switches on it, then runs the
 * category's query once for each of the 27 entries of ALPHABET. It keeps each result in mLetterMap
 * and hands the map to SortAdapter together with the fullest letter. A tap looks the letter up
 * again in the same map, writes letter and category into the SortedAudioData singleton, and starts
 * the matching list screen.
 */
package com.braridex.flipbeats.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.SortedAudioData;
import com.braridex.flipbeats.tageditor.SongsTagListActivity;
import com.braridex.flipbeats.ui.adapter.SortAdapter;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Letter picker of the library lists. The "Category" extra names the list it came from: 105
 * albums, 106 composers, 108 artists, 201 genres, 203 tag editor songs; any other (200, or the
 * playlist's call without a category) sorts all songs. A picked letter is handed over through
 * SortedAudioData.
 */
public class SortActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * The letters shown, "#" standing for names that start with anything else.
     */
    public static final List<String> ALPHABET = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    /**
     * Taken from the "Category" extra. It is 0 when the extra is absent, which lands in the
     * default (all songs) branch of both switches.
     */
    public int mCategory;
    /**
     * Filled in ALPHABET order, since LinkedHashMap keeps insertion order. A value may be null if
     * the query returned null.
     */
    public Map<String, List<AudioFile>> mLetterMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView inflates the layout, or the views would
        // not pick it up.
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.activity_sort);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mCategory = getIntent().getIntExtra("Category", 0);
        LinearLayout backTitle = (LinearLayout) findViewById(R.id.back_title);
        TextView title = (TextView) findViewById(R.id.common_headder_title);
        GridView letterGrid = (GridView) findViewById(R.id.sort_grid);
        letterGrid.setBackgroundColor(backgroundColor);
        title.setTypeface(CommonUtils.getTfRobotoLightFont());
        backTitle.setOnClickListener(this);

        // One entry per letter; the letter holding the most items is highlighted.
        mLetterMap = new LinkedHashMap<String, List<AudioFile>>();
        // Stays null when every list is null or empty, so no letter is highlighted.
        String mostCountLetter = null;
        int mostCount = 0;
        for (String letter : ALPHABET) {
            List<AudioFile> list = getLetterList(letter);
            mLetterMap.put(letter, list);
            // The strict > keeps the earliest letter on a tie. With A=3, B=5, C=5, B is
            // highlighted, because C's 5 is not greater than 5.
            if (list != null && list.size() > mostCount) {
                mostCount = list.size();
                mostCountLetter = letter;
            }
        }
        letterGrid.setAdapter(new SortAdapter(this, mLetterMap, mostCountLetter));
        letterGrid.setOnItemClickListener(this);
    }

    /**
     * The same queries the target lists run for a letter.
     */
    private List<AudioFile> getLetterList(String letter) {
        // Only "#" takes the special-characters query; every other entry is passed to the
        // by-letter query as is.
        boolean special = "#".equals(letter);
        switch (mCategory) {
            case 105:
                return special ? dataManager.getSongsStartsWithSpecialChars(105) : dataManager.getLatestAlbumByLetter(letter);
            case 106:
                return special ? dataManager.getSongsStartsWithSpecialChars(106) : dataManager.getLatestComposerByLetter(letter);
            case 108:
                return special ? dataManager.getSongsStartsWithSpecialChars(108) : dataManager.getLatestArtistByLetter(letter);
            case 201:
                return special ? dataManager.getSongsStartsWithSpecialChars(201) : dataManager.getLatestGenreByLetter(letter);
            case 203:
                // The tag editor lists MP3 files only.
                return special ? dataManager.getSongsStartsWithSpecialChars(202) : dataManager.getSongsByLetter(letter, true);
            default:
                return special ? dataManager.getSongsStartsWithSpecialChars(200) : dataManager.getSongsByLetter(letter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions are read as ALPHABET indices: position 0 is "A" and position 26 is "#".
        String letter = ALPHABET.get(position);
        List<AudioFile> list = mLetterMap.get(letter);
        // Greyed letters hold nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The target screen receives the letter and category through this shared singleton; only
        // the tag editor branch also gets the letter as an intent extra.
        SortedAudioData sortedAudioData = SortedAudioData.getInstance();
        sortedAudioData.setmHeaderTitle(letter);
        sortedAudioData.setmCategory(mCategory);

        Intent intent;
        switch (mCategory) {
            case 105:
            case 106:
            case 108:
            case 201:
                intent = new Intent(this, GridViewActivity.class);
                // The target screen gets the same category, and "sorted" marks that it should show
                // the filtered data.
                intent.putExtra("Category", mCategory);
                intent.putExtra("sorted", true);
                break;
            case 203:
                intent = new Intent(this, SongsTagListActivity.class);
                // The tag editor is started with 202, the same category this screen uses for the
                // tag editor's "#" query, rather than 203.
                intent.putExtra("Category", 202);
                intent.putExtra("HeaderTitle", letter);
                break;
            default:
                intent = new Intent(this, SongsListActivity.class);
                // Every other category, including 0, opens the song list with 109.
                intent.putExtra("Category", 109);
                break;
        }
        // Cleared before each startActivity in this screen, as the adapters in this document also
        // do.
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_title) {
            finish();
        }
    }
}
