package com.braridex.flipbeats.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the app's own buttons: a clickable layout that holds what the button shows.
 */
public abstract class Button extends RelativeLayout {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
