/*
 * Supplies the rows of a letter grid for sorting music. Each row shows one letter taken from
 * SortActivity.ALPHABET by position, plus the number of AudioFile entries the map holds under that
 * letter. The constructor builds a two-layer background once, and getView gives each row a fresh
 * drawable from it. Rows are sized to a fifth of the screen width, letters with no files are
 * greyed out, and the count for the most-populated letter is tinted with the theme color.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.ui.SortActivity;
import com.braridex.flipbeats.util.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * Music organizer library letters adapter
 */
public class SortAdapter extends FlipBeatsBaseAdapter {

    /**
     * Letter whose count is drawn in the theme color; it is compared with equals against each
     * row's letter, so null highlights no row.
     */
    public final String mHighestCountLetter;
    public final Map<String, List<AudioFile>> mMap;
    public final Display mDisplay;
    public LayerDrawable layerDraw;

    public SortAdapter(final Activity activity, final Map<String, List<AudioFile>> map, String mostCountLetter) {
        super(activity);
        this.mMap = map;
        this.mHighestCountLetter = mostCountLetter;
        mDisplay = activity.getWindowManager().getDefaultDisplay();
        setLayerDrawable();
    }

    /**
     * Stacks the base front background under the theme's touchable background. The second layer is
     * drawn on top, and the theme value is used as a drawable resource id.
     */
    private void setLayerDrawable() {
        int touchColor = themeManager.getThemeProvider().getTouchableBg();

        Drawable[] layers = new Drawable[2];
        layers[0] = context.getResources().getDrawable(frontBgResId);
        layers[1] = context.getResources().getDrawable(touchColor);
        layerDraw = new LayerDrawable(layers);
    }
    @Override
    public int getCount() {
        // The row count follows the number of map keys, while getItem and getView index ALPHABET
        // by position.
        return mMap.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions past the end of ALPHABET yield null instead of throwing.
        return i < SortActivity.ALPHABET.size() ? mMap.get(SortActivity.ALPHABET.get(i)) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = LayoutInflater.from(context).inflate(R.layout.sort_item, viewGroup, false);
        int screenWidth = mDisplay.getWidth();
        // Height is a fifth of the display width; for example, a 1080 px wide display gives 216 px
        // rows.
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, screenWidth / 5));

        TextView title = (TextView) v.findViewById(R.id.txt_title);
        TextView count = (TextView) v.findViewById(R.id.txt_count);
        title.setTypeface(CommonUtils.getTfRobotoLightFont());
        title.setTextColor(textColor);
        count.setTextColor(disableColor);
        FrameLayout settingsContainer = (FrameLayout) v.findViewById(R.id.settings_container);
        // Each row gets its own copy of the LayerDrawable.
        settingsContainer.setBackgroundDrawable(layerDraw.getConstantState().newDrawable());

        List<AudioFile> list = null;
        String alphabet = null;
        // Getting text from alphabet list and get relevant result set from map
        if (i < SortActivity.ALPHABET.size()) {
            alphabet = String.valueOf(SortActivity.ALPHABET.get(i));
            title.setText(alphabet);
            if (mMap != null) {
                list = mMap.get(alphabet);
            }
        }

        // A letter with no map entry or an empty list leaves the count text unset and draws the
        // title in the disabled color.
        if (list != null && list.size() > 0) {
            count.setText(String.valueOf(list.size()));
            if (alphabet != null && (mHighestCountLetter != null && alphabet.equals(mHighestCountLetter))) {
                int colorTheme = themeManager.getThemeProvider().getColorTheme();
                count.setTextColor(context.getResources().getColor(colorTheme));
            }
        } else {
            title.setTextColor(disableColor);
        }

        // Stores the position as the view's tag so code holding the row view can map it back to an
        // ALPHABET index.
        v.setTag(i);

        return v;
    }
}
