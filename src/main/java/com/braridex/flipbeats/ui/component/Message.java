package com.braridex.flipbeats.ui.component;

import android.app.Activity;
import android.view.View;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

/**
 * The sound health alert shown when the volume key goes past the safe level.
 */
public class Message {

    /**
     * Shows the message with an OK button. OK clears CommonUtils.soundHealthAlert, so the volume
     * check can act again.
     */
    public static void alertMsg(Activity activity, String title, String message) {
        ParseMaterialDialog dialog = new ParseMaterialDialog(activity, title, message,
                Utilities.getResourceValue(activity, R.string.ok), null);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.soundHealthAlert = false;
            }
        });
        dialog.show();
    }
}
