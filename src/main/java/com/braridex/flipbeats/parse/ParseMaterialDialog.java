/*
 * Full-screen translucent dialog that shows a message with up to two flat buttons, built from a
 * layout and recoloured when the black edition flag is set. The constructor only stores the texts;
 * onCreate inflates the layout, binds the texts and wires the buttons, so the views exist only
 * after the dialog is shown. The built-in button handlers and touches outside the content panel
 * both go through the overridden dismiss, which plays a hide animation and closes the window only
 * when it ends.
 */
package com.braridex.flipbeats.parse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.component.ButtonFlat;

public class ParseMaterialDialog extends Dialog {

    public String title;
    public String message;
    public String negative;
    public String positive;
    /**
     * The content panel: its bounds decide whether a touch counts as outside, and the slide
     * animation runs on it.
     */
    public View view;
    public TextView txtTitle;
    public TextView messageTextView;
    public ButtonFlat buttonAccept;
    public ButtonFlat buttonCancel;
    public View.OnClickListener onAcceptButtonClickListener;
    public View.OnClickListener onCancelButtonClickListener;
    public View backView;
    public final Context context;

    public ParseMaterialDialog(Context context, String title, String message, String positive, String negative) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.title = title;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is added; here it also comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parse_material_dialog);
        view = findViewById(R.id.contentDialog);
        backView = findViewById(R.id.dialog_rootView);
        backView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch inside the panel's rectangle does nothing, and any touch outside it
                // closes the dialog. Returning false leaves the event unconsumed, so backView's
                // own touch handling still runs.
                if (event.getX() >= view.getLeft() &&
                        event.getX() <= view.getRight() &&
                        event.getY() <= view.getBottom() &&
                        event.getY() >= view.getTop()) {
                } else {
                    dismiss();
                }
                return false;
            }
        });
        if (FlipBeatsGlobals.isBlackEditionActive) {
            RelativeLayout contentDialogPanel = (RelativeLayout) findViewById(R.id.contentDialogPanel);
            LinearLayout buttonPanel = (LinearLayout) findViewById(R.id.button_panel);
            LinearLayout buttonPanelBar = (LinearLayout) findViewById(R.id.button_panel_border);
            contentDialogPanel.setBackgroundColor(Color.BLACK);
            buttonPanel.setBackgroundColor(Color.BLACK);
            buttonPanelBar.setBackgroundColor(Color.WHITE);
        }
        txtTitle = (TextView) findViewById(R.id.title);
        messageTextView = (TextView) findViewById(R.id.message);
        setMessage(message);
        if (FlipBeatsGlobals.isBlackEditionActive) {
            messageTextView.setTextColor(Color.WHITE);
        }
        // The title is always hidden, so the stored title never appears on screen here.
        txtTitle.setVisibility(View.GONE);
        buttonAccept = (ButtonFlat) findViewById(R.id.button_accept);
        buttonCancel = (ButtonFlat) findViewById(R.id.button_cancel);
        // A null text hides its button, so passing null for negative gives a one-button dialog.
        setPositive(positive);
        setNegative(negative);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts closing before the caller's listener runs, so that listener
                // fires while the hide animation is playing.
                dismiss();
                if (onAcceptButtonClickListener != null) {
                    onAcceptButtonClickListener.onClick(v);
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancelButtonClickListener != null) {
                    onCancelButtonClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Lets the anonymous Runnable reach Dialog's own dismiss; calling dismiss there would recurse
     * into the animated override.
     */
    private void superDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Two separate Animation instances are loaded from the same resource so each view gets its
        // own, and only the end of slide triggers the real dismissal.
        Animation slide = AnimationUtils.loadAnimation(context, R.anim.dialog_main_hide_amination);
        slide.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                // Posting defers removing the window until after the animation callback returns,
                // rather than tearing the window down from inside it.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        superDismiss();
                    }
                });
            }
        });

        Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.dialog_main_hide_amination);
        view.startAnimation(slide);
        backView.startAnimation(fadeout);


    }

    private void setTitle(String title) {
        this.title = title;
        txtTitle.setText(title);
    }

    private void setMessage(String message) {
        this.message = message;
        messageTextView.setText(message);
    }

    private void setPositive(String positive) {
        this.positive = positive;
        if (positive == null) {
            buttonAccept.setVisibility(View.GONE);
        } else {
            buttonAccept.setVisibility(View.VISIBLE);
            buttonAccept.setText(positive);
        }
    }

    private void setNegative(String negative) {
        this.negative = negative;
        if (negative == null) {
            buttonCancel.setVisibility(View.GONE);
        } else {
            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setText(negative);
        }
    }

    public void setOnAcceptButtonClickListener(
            View.OnClickListener onAcceptButtonClickListener) {
        this.onAcceptButtonClickListener = onAcceptButtonClickListener;
        // Before onCreate, the listener is only stored and later called by the wrapper, which also
        // dismisses the dialog. After onCreate, it is set directly on the button and replaces that
        // wrapper, so a press no longer closes the dialog by itself.
        if (buttonAccept != null) {
            buttonAccept.setOnClickListener(onAcceptButtonClickListener);
        }
    }

    public void setOnCancelButtonClickListener(
            View.OnClickListener onCancelButtonClickListener) {
        this.onCancelButtonClickListener = onCancelButtonClickListener;
        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(onCancelButtonClickListener);
        }
    }

    public String getMessage() {
        return message;
    }

}
