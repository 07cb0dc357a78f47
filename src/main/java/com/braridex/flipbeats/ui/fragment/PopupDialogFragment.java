package com.braridex.flipbeats.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.fliputil.FlipViewController;
import com.braridex.flipbeats.model.Item;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.ui.adapter.DashboardAddItemAdapter;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup dialog for displaying selectable items in dashboard.
 */

@SuppressLint("ValidFragment")
public class PopupDialogFragment extends DialogFragment {

	/**
	 * Set in the constructor, or in onCreate from the arguments when the system re-creates the
	 * dialog; the dialog and flip view are rebuilt from these fields each time.
	 */
	public List<Item> mItems;
	public Activity mActivity;
	public FlipViewController mFlipView;
	public Dialog mDialog;
	public boolean mDiscoverMode;
	public boolean mIsSong;
	public ThemeManager mThemeManager;

	/**
	 * Used by the system to re-create a shown dialog, e.g. after a rotation.
	 */
	public PopupDialogFragment() {
	}

	/**
	 * Constructor. Takes model objects to populate ui.
	 * 
	 * @param items
	 *            -{@link List}
	 * @param context
	 *            -{@link android.content.Context}
	 * @param discoverMode -passed on to the adapter
	 * @param isSong -passed on to the adapter
	 */
	@SuppressLint("ValidFragment")
	public PopupDialogFragment(final List<Item> items, final Context context,
			final boolean discoverMode, boolean isSong) {
		// The context must be an Activity, or the cast throws ClassCastException. The theme
		// manager uses the theme in force when the fragment is constructed.
		this.mItems = items;
		this.mActivity = (Activity) context;
        this.mThemeManager = ThemeManager.getInstance(context, ThemeUtils.getTheme(context));
		this.mDiscoverMode = discoverMode;
		this.mIsSong = isSong;
		Bundle args = new Bundle();
		args.putSerializable("items", new ArrayList<Item>(items));
		args.putBoolean("discoverMode", discoverMode);
		args.putBoolean("isSong", isSong);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the system: the fields come back from the arguments.
		if (mItems == null) {
			mItems = (List<Item>) getArguments().getSerializable("items");
			mActivity = getActivity();
			mThemeManager = ThemeManager.getInstance(mActivity, ThemeUtils.getTheme(mActivity));
			mDiscoverMode = getArguments().getBoolean("discoverMode");
			mIsSong = getArguments().getBoolean("isSong");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		int style = mThemeManager.getThemeProvider().getPopupDialogFragmentStyle();
		mDialog = new Dialog(getActivity(), style);
		final String flipToSelect =
				Utilities.getResourceValue(getActivity(), R.string.flip_to_select);
		mDialog.setTitle(flipToSelect);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(R.layout.dashboard_selecting_item);
		// The window takes three quarters of the screen width. Its height is 3/7 of the screen
		// height plus half the header height, with each division rounding down. On a 1080x1920
		// screen with a 96 px header this gives 810 wide and 274*3+48 = 870 high.
		final Display display = getActivity().getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		final int width = size.x;
		final int height = size.y;
		int headerHeight =
				(int) getActivity().getResources().getDimension(R.dimen.dimension_common_header_height);
		mDialog.getWindow().setLayout(width * 3 / 4, height / 7 * 3 + headerHeight / 2);
		return mDialog;
	}

	/**
	 * mDialog is passed to the adapter, so it relies on onCreateDialog having run first;
	 * DialogFragment builds the dialog before it creates the view.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Initialize adapter
		DashboardAddItemAdapter adapter =
				new DashboardAddItemAdapter(mActivity, mItems, mDialog, mDiscoverMode, mIsSong);
		mFlipView = new FlipViewController(inflater.getContext(), 0);
		mFlipView.setAdapter(adapter);
		return mFlipView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mFlipView = null;
	}

	/**
	 * The flip view is paused and resumed together with the fragment.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mFlipView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mFlipView.onResume();
	}
}
