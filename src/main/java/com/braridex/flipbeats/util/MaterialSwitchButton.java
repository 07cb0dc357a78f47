package com.braridex.flipbeats.util;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The account switch of the social account rows; other rows read the same view as a SwitchCompat.
 */
public class MaterialSwitchButton extends SwitchCompat {

    public MaterialSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
