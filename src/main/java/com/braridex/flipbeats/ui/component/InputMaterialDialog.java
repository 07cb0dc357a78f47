/*
 * Shows a translucent, animated dialog that asks for a name in a text field and hands the result
 * to click listeners supplied by the caller. The constructor only stores the texts. onCreate,
 * which runs when show() is first called, inflates the layout, finds the views and applies the
 * texts through the private setters, so the view fields stay null until then. show() and dismiss()
 * animate the content panel and the backdrop, and the real dismissal waits until the hide
 * animation ends. Accepting requires a name that is not blank, read through getName().
 */
package com.braridex.flipbeats.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.util.RootApplication;

public class InputMaterialDialog extends Dialog {

    public final Context context;
    public String message;
    public String negative;
    public String positive;
    public String title;
    public final String name;

    public TextView messageTextView;

    public TextView titleTextView;

    public ButtonFlat buttonCancel;

    public ButtonFlat buttonAccept;

    public View.OnClickListener onAcceptButtonClickListener;
    public View.OnClickListener onCancelButtonClickListener;

    public View backView;

    public View view;
    public EditText txtName;

    /**
     * Passes the platform translucent theme to the superclass. A null positive, negative or title
     * later hides the matching view, and a null or empty name leaves the text field as the layout
     * sets it.
     */
    public InputMaterialDialog(Context context, String title, String message, String positive, String negative,
            String name) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.message = message;
        this.title = title;
        this.positive = positive;
        this.negative = negative;
        this.name = name;

    }

    /**
     * The private setters below are reached only from onCreate, after findViewById has filled the
     * view fields they use.
     */
    private void setMessage(String message) {
        this.message = message;
        messageTextView.setText(message);
    }

    private void setNegative(String negative) {
        this.negative = negative;
        // A null label hides the cancel button with GONE, so it takes no space in the button panel
        // instead of showing an empty button.
        if (negative == null) {
            buttonCancel.setVisibility(View.GONE);
        } else {
            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setText(negative);
        }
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

    private void setTitle(String title) {
        this.title = title;
        if (title != null) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Plays the hide animations and puts off the real dismissal until the content animation
        // ends. Calling this before onCreate fails because view and backView are still null.
        final Animation contentAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_main_hide_amination);
        contentAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting queues super.dismiss() on the view's message queue, so the window is
                // removed after the animation callback has returned rather than inside it.
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        InputMaterialDialog.super.dismiss();
                    }
                });

            }
        });
        final Animation rootAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_root_hide_amin);
        // Both animations start together, but only the content animation has a listener, so its
        // length decides when the dialog closes.
        view.startAnimation(contentAnimation);
        backView.startAnimation(rootAnimation);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the trimmed field text, so input made only of spaces counts as empty. It needs
     * txtName, which exists only after onCreate.
     */
    public String getName() {
        return txtName.getText().toString().trim();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_material_dialog);

        view = findViewById(R.id.contentDialog);
        backView = findViewById(R.id.dialog_rootView);
        // Touching outside the content panel dismisses the dialog
        backView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch point with the panel's edges, so a touch inside the panel
                // does nothing here. Returning false leaves the event unconsumed for backView's
                // own handling.
                if (event.getX() < view.getLeft() || event.getX() > view.getRight()
                        || event.getY() > view.getBottom() || event.getY() < view.getTop()) {
                    InputMaterialDialog.this.dismiss();
                }
                return false;
            }
        });

        // When the global black edition flag is set, the panel and button bar turn black and the
        // border line turns white; otherwise the layout's own colours stay.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            // Content Panel
            RelativeLayout mContentPanel = (RelativeLayout) findViewById(R.id.contentDialogPanel);
            // Top layout Line
            LinearLayout topLayoutLine = (LinearLayout) findViewById(R.id.button_panel_border);
            // button layout
            LinearLayout buttonPanel = (LinearLayout) findViewById(R.id.button_panel);

            mContentPanel.setBackgroundColor(RootApplication.getAppContext().getResources()
                    .getColor(R.color.color_black));
            buttonPanel.setBackgroundColor(RootApplication.getAppContext().getResources().getColor(R.color.color_black));
            topLayoutLine.setBackgroundColor(RootApplication.getAppContext().getResources().getColor(R.color.color_white));
        }

        titleTextView = (TextView) findViewById(R.id.title);
        setTitle(title);
        messageTextView = (TextView) findViewById(R.id.message);
        setMessage(message);
        txtName = (EditText) findViewById(R.id.txtName);
        if (name != null && !name.isEmpty())
            txtName.setText(name);
        buttonAccept = (ButtonFlat) findViewById(R.id.button_accept);
        buttonCancel = (ButtonFlat) findViewById(R.id.button_cancel);
        setPositive(positive);
        setNegative(negative);
        buttonAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, typing '  Mix 1 ' passes, with getName() returning 'Mix 1', while '
                // ' shows the error on the field and keeps the dialog open.
                if (getName().isEmpty()) {
                    txtName.setError(RootApplication.getAppContext().getResources()
                            .getString(R.string.pls_enter_valid_name));
                } else {
                    // Dismissal starts first but is animated, so the caller's listener runs while
                    // the dialog is still fading out and can still read getName().
                    InputMaterialDialog.this.dismiss();
                    if (onAcceptButtonClickListener != null) {
                        onAcceptButtonClickListener.onClick(v);
                    }

                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMaterialDialog.this.dismiss();
                if (onCancelButtonClickListener != null) {
                    onCancelButtonClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener onAcceptButtonClickListener) {
        this.onAcceptButtonClickListener = onAcceptButtonClickListener;
        // Before onCreate, only the field is stored, and the wrapper set up in onCreate calls it
        // later. After onCreate, the listener is set on the button directly and replaces that
        // wrapper, so the name check and the automatic dismissal no longer run.
        if (buttonAccept != null) {
            buttonAccept.setOnClickListener(onAcceptButtonClickListener);
        }
    }

    public void setOnCancelButtonClickListener(View.OnClickListener onCancelButtonClickListener) {
        this.onCancelButtonClickListener = onCancelButtonClickListener;
        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(onCancelButtonClickListener);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so view and backView exist before the show
        // animations start.
        super.show();
        final Animation contentAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_amination);
        final Animation rootAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_root_show_amin);
        view.startAnimation(contentAnimation);
        backView.startAnimation(rootAnimation);
    }

}
