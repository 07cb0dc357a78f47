/*
 * Shows a themed, untitled dialog with a title, a message and two buttons, all taken from the
 * four-argument constructor. onCreateDialog builds the dialog from the alert_dialog_ok layout,
 * hides its text input, fills in the texts and routes both button clicks to onClick. Either button
 * closes the dialog, and the positive one also calls RootApplication.chkCommunityModel. A playlist
 * id can be stored and read back through its accessors.
 */
package com.braridex.flipbeats.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

/**
 * This class represents popup to unlock trial locked item to use.
 */

@SuppressLint("ValidFragment")
public class TrialUnlockDialogFragment extends DialogFragment implements View.OnClickListener {
	public boolean mShouldCollapseListView;
	public int mPlaylistId;
	/**
	 * Only the four-argument constructor sets these, so the no-argument one leaves the texts null.
	 */
	public String title, message, positive, negative;

	public TrialUnlockDialogFragment() {}

	@SuppressLint("ValidFragment")
	public TrialUnlockDialogFragment(String title, String message, String positive, String negative) {
		this.title = title;
		this.message = message;
		this.positive = positive;
		this.negative = negative;
	}

	public int getPlaylistId() {
		return mPlaylistId;
	}

	/**
	 * The parameter is named trackId but is stored as the playlist id.
	 */
	public void setPlaylistId(final int trackId) {
		this.mPlaylistId = trackId;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btnPositive:
				// The dialog is dismissed before the community check runs.
				dismiss();
				RootApplication.chkCommunityModel();
				break;

			case R.id.btnNegative:
				dismiss();
				break;
			default:
				break;
		}

	}

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// The current theme, read through the application context, picks the dialog style from
		// ThemeManager.
		final int currentTheme =
				ThemeUtils.getTheme(getActivity().getApplicationContext());
		ThemeManager themeManager =
				ThemeManager.getInstance(getActivity().getApplicationContext(), currentTheme);
		int style = themeManager.getThemeProvider().getDialogFragmentStyle();
		Dialog dialog = new Dialog(getActivity(), style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.alert_dialog_ok);

		final EditText txtChangeName = (EditText) dialog.findViewById(R.id.txtChangeName);
		// Only text is shown, so the layout's input field is hidden.
		txtChangeName.setVisibility(View.GONE);
		final TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
		final TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		final TextView btnOk = (TextView) dialog.findViewById(R.id.btnPositive);
		final TextView btnNo = (TextView) dialog.findViewById(R.id.btnNegative);
		btnOk.setText(positive);
		btnNo.setText(negative);
		// Both buttons share this listener, and onClick tells them apart by view id.
		btnOk.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		txtDialogTitle.setText(title);
		txtMessage.setText(message);

		return dialog;
	}
}
