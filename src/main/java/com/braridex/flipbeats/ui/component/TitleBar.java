/*
 * Builds a header bar from a shared layout and fills it from styled XML attributes: an optional
 * icon, a title in the Roboto Light typeface, and up to three optional image buttons. Only the
 * constructor that takes an AttributeSet inflates and configures the content; the other two leave
 * an empty RelativeLayout.
 */
package com.braridex.flipbeats.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.util.CommonUtils;

public class TitleBar extends RelativeLayout {

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, where isInEditMode() is true, so the inflation and
        // the font lookup do not run there.
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.main_common_headder, this);

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

            // Indices below are positions within the TitleBar styleable
            ImageView ltImgIcon = (ImageView) findViewById(R.id.common_headder_icon);
            // An absent icon attribute yields the default -1, which hides the icon with GONE.
            int ltSourceId = ta.getResourceId(6, -1);
            if (ltSourceId == -1) {
                ltImgIcon.setVisibility(GONE);
            } else {
                ltImgIcon.setImageResource(ltSourceId);
            }

            TextView ltTxtTitle = (TextView) findViewById(R.id.common_headder_title);
            // getString returns null when the title attribute is unset, which leaves the title
            // text empty.
            ltTxtTitle.setText(ta.getString(7));
            ltTxtTitle.setTypeface(CommonUtils.getTfRobotoLightFont());

            // Each button has a boolean flag at index 1, 3 or 5 and its drawable at the index just
            // before it, 0, 2 or 4. A false or missing flag hides that button.
            boolean ltLeftButton = ta.getBoolean(1, false);
            boolean ltMiddleButton = ta.getBoolean(3, false);
            boolean ltRightButton = ta.getBoolean(5, false);

            ImageView ltImgLeftBtn = (ImageView) findViewById(R.id.common_headder_left_button);
            if (!ltLeftButton) {
                ltImgLeftBtn.setVisibility(GONE);
            } else {
                ltImgLeftBtn.setImageResource(ta.getResourceId(0, -1));
            }
            ImageView ltImgMiddleBtn = (ImageView) findViewById(R.id.common_headder_middle_button);
            if (!ltMiddleButton) {
                ltImgMiddleBtn.setVisibility(GONE);
            } else {
                ltImgMiddleBtn.setImageResource(ta.getResourceId(2, -1));

            }
            ImageView ltImgRightBtn = (ImageView) findViewById(R.id.common_headder_right_button);
            if (!ltRightButton) {
                ltImgRightBtn.setVisibility(GONE);
            } else {
                ltImgRightBtn.setImageResource(ta.getResourceId(4, -1));
            }
            // Returns the TypedArray to the system pool, so no reads of ta may follow this call.
            ta.recycle();
        }

    }
}
