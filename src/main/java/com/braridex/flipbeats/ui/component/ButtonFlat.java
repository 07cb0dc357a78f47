package com.braridex.flipbeats.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A flat button showing one word, taken from android:text (and android:textColor) in the layout
 * or set in code.
 */
public class ButtonFlat extends Button {

    // Attribute ids must be in ascending order for obtainStyledAttributes.
    private static final int[] TEXT_ATTRS = {android.R.attr.textColor, android.R.attr.text};

    private final TextView textButton;

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        textButton = new TextView(context);
        textButton.setGravity(Gravity.CENTER);
        textButton.setPadding(padding, 0, padding, 0);
        TypedArray ta = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        textButton.setTextColor(ta.getColor(0, 0xFF888888));
        textButton.setText(ta.getText(1));
        ta.recycle();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(textButton, params);
    }

    public void setText(String text) {
        textButton.setText(text);
    }
}
