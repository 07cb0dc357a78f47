/*
 * Builds each intro page in code, with no layout file: a vertical, centred LinearLayout that holds
 * the page's text and, when asked for, a "next" label. Subclasses supply only the string resource
 * through getTextId and can turn the label off by overriding hasNext. onCreateView reads both each
 * time the view is made. The "next" label reaches the pager only through the hosting activity,
 * which it looks up with getActivity at the moment of the click.
 */
package com.braridex.flipbeats.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.IntroActivity;
import com.braridex.flipbeats.util.CommonUtils;

/**
 * One page of the intro: a line of text and, on every page but the last, a "next" that moves
 * IntroActivity's pager on.
 */
abstract class IntroPageFragment extends Fragment {

    /**
     * Must be a string resource id, because TextView.setText(int) looks it up when the view is
     * created.
     */
    abstract int getTextId();

    /**
     * Defaults to true, so a subclass that does not override this shows the "next" label.
     */
    boolean hasNext() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Converts 24dp to pixels for the screen density; for example, 24 * 2.0 gives 48 px on a
        // density-2 screen. The same value pads the page and the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(inflater.getContext());
        text.setText(getTextId());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setTextColor(0xFF444444);
        text.setTypeface(CommonUtils.getTfRobotoLightFont());
        page.addView(text);

        if (hasNext()) {
            TextView next = new TextView(inflater.getContext());
            next.setText(R.string.intro_next);
            next.setGravity(Gravity.CENTER);
            next.setPadding(padding, padding, padding, padding);
            next.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            next.setTextColor(0xFF444444);
            next.setTypeface(CommonUtils.getTfRobotoBoldFont());
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity returns null once the fragment is detached, and the instanceof
                    // check is false for null and for any other host, so a late click does
                    // nothing.
                    if (getActivity() instanceof IntroActivity) {
                        ((IntroActivity) getActivity()).moveToNextPage();
                    }
                }
            });
            page.addView(next);
        }
        return page;
    }
}
