/*
 * Lets the user enter an email address and a promo code, checks them locally, then runs
 * PromoCodeTask in the background behind a progress dialog. The task's integer result drives the
 * screen: 5 swaps the form for a success layout, marks the trial period as not over and starts
 * StoreUnlockFilesTask, while 6 and every other value show a toast. onResume refreshes the
 * connectivity state. Every exit (back key, header icon or title, congratulation image) calls
 * setIntentPropertiesOnBack first, so the caller receives a result describing connectivity or
 * promo success.
 */
package com.braridex.flipbeats.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.asynctask.PromoCodeTask;
import com.braridex.flipbeats.asynctask.StoreUnlockFilesTask;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

public class PromoCodeActivity extends Activity implements View.OnClickListener {

	public static final String TAG = PromoCodeActivity.class.getName();
	private ImageView mBackImgView, imgCongratulation;
	private TextView mBackTextView;
	private Button mFlFooter;
	private LinearLayout mLlContents;
	private RelativeLayout mLlContentsSuccess, mRlNoConnection;
	private EditText mEmailAddress, mPromoCode;
	private ProgressDialog mPrgDialog;
	/**
	 * handleConnectivity sets mFlagNoNetwork to true when the internet was available at the last
	 * check and to false when it was not; mFlagPrmCodeSuccess becomes true only after a result of
	 * 5.
	 */
	private boolean mFlagNoNetwork, mFlagPrmCodeSuccess;
	/**
	 * Values placed under the "result" extra that is returned to the calling activity.
	 */
	public static final String NO_NETWORK_VALUE = "no_network";
	public static final String PROMO_CODE_SUCCESS="promo_code_success";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtils.getTheme(getApplicationContext()));
		setContentView(R.layout.activity_promo_code);
		initialize();
		implementListeners();
	}

	/**
	 * set intent properties in the back press
	 */
	private void setIntentPropertiesOnBack() {
		// With no connection at the last check, the result is always "no_network". With a
		// connection, a result is set only after a successful promo code; otherwise nothing is set
		// here.
		Intent mIntent;
		if (!mFlagNoNetwork) {
			mIntent = new Intent();
			mIntent.putExtra("result", NO_NETWORK_VALUE);
			setResult(RESULT_OK, mIntent);
		} else {
			if (mFlagPrmCodeSuccess) {
				mIntent = new Intent();
				mIntent.putExtra("result", PROMO_CODE_SUCCESS);
				setResult(RESULT_OK, mIntent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		setIntentPropertiesOnBack();
		super.onBackPressed();
		finish();
	}

	/**
	 * check the internet connectivity
	 */
	private void handleConnectivity() {
		// This runs on every onResume, so a change in connectivity while the screen was paused is
		// picked up on return. Without a connection the form and the footer button are hidden, so
		// no code can be submitted.
		if (!Utilities.isInternetAvailable(getApplicationContext())) {
			mRlNoConnection.setVisibility(View.VISIBLE);
			mLlContents.setVisibility(View.GONE);
			mFlFooter.setVisibility(View.GONE);
			mFlagNoNetwork = false;
		} else {
			mRlNoConnection.setVisibility(View.GONE);
			mLlContents.setVisibility(View.VISIBLE);
			mFlFooter.setVisibility(View.VISIBLE);
			mFlagNoNetwork = true;
		}

	}

	/**
	 * initiate all View objects
	 */
	private void initialize() {
		mBackImgView = (ImageView) findViewById(R.id.common_headder_icon);
		mBackTextView = (TextView) findViewById(R.id.common_headder_title);
		mFlFooter = (Button) findViewById(R.id.flFooter);
		mEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
		mPromoCode = (EditText) findViewById(R.id.etPromoCode);
		mRlNoConnection = (RelativeLayout)findViewById(R.id.noNetwork);
		mLlContents = (LinearLayout) findViewById(R.id.llContents);
		mLlContentsSuccess = (RelativeLayout) findViewById(R.id.promocode_success_layout);
		imgCongratulation = (ImageView) findViewById(R.id.congratulation_imageview);
	}

	/**
	 * implement all listener
	 */
	private void implementListeners() {
		mBackImgView.setOnClickListener(this);
		mBackTextView.setOnClickListener(this);
		mFlFooter.setOnClickListener(this);
		imgCongratulation.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handleConnectivity();
	}

	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
		// The three exit views all set the result before finishing, the same way the back key
		// does.
		case R.id.common_headder_icon:
			setIntentPropertiesOnBack();
			finish();
			break;
		case R.id.common_headder_title:
			setIntentPropertiesOnBack();
			finish();
			break;
		case R.id.congratulation_imageview:
			setIntentPropertiesOnBack();
			finish();
			break;
		case R.id.flFooter:
			applyPromoCode();
			break;
		}
	}

	/**
	 * hide the soft keyboard
	 */
	private void hideKeyBoard(EditText editView) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
	}

	/**
	 * check promo code upon entering correct email and promo code.
	 */
	private void applyPromoCode() {

		// The email is validated first. Only a valid email leads to the promo code check, and an
		// empty trimmed code stops with an error on its field before any network work starts.
		hideKeyBoard(mPromoCode);
		String email = mEmailAddress.getText().toString().trim();
		String promoCode = mPromoCode.getText().toString().trim();
		String strMessage;

		if (Utilities.isValidEmailAddress(email)) {
			if (promoCode.length() < 1) {
				strMessage = Utilities.getResourceValue(this, R.string.provide_valid_promo_code);
				mPromoCode.setError(strMessage);
				return;
			} else {
				mPrgDialog = new ProgressDialog(this);
				mPrgDialog.setIndeterminate(true);
				mPrgDialog.setCancelable(true);
				// A missing string resource skips both setMessage and show, so the task still runs
				// but no dialog appears.
				try {
					strMessage = Utilities.getResourceValue(this, R.string.verifying_promo_code);
					mPrgDialog.setMessage(strMessage);
					mPrgDialog.show();
				} catch (Resources.NotFoundException e) {
				}
				PromoCodeTask mPromoCodeTask = new PromoCodeTask(
						getApplicationContext(), email, promoCode) {

					@Override
					protected void onPostExecute(Integer mResult) {
						// The dialog is cancelable, so it may already be gone when the task ends;
						// the check avoids dismissing a dialog that is not showing.
						if (mPrgDialog != null && mPrgDialog.isShowing()) {
							mPrgDialog.dismiss();
						}
						showMessage(mResult);
						// 5 means the promo code was accepted
						if(mResult == 5){
							Utilities.setTrialPeriodOver(getApplicationContext(), false);
							StoreUnlockFilesTask mUnlockFileTask = new StoreUnlockFilesTask(getApplicationContext());
							// When Utilities.shouldExecuteOnExecutor is true, the task goes to the
							// thread pool executor; otherwise plain execute is used. PromoCodeTask
							// is started with the same choice below.
							if(Utilities.shouldExecuteOnExecutor()){
								mUnlockFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}else{
								mUnlockFileTask.execute();
							}
							// Setting this flag makes later exits return PROMO_CODE_SUCCESS, as
							// long as a connection was present at the last connectivity check.
							mFlagPrmCodeSuccess = true;
						}
					}
				};
				if (Utilities.shouldExecuteOnExecutor()) {
					mPromoCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mPromoCodeTask.execute();
				}
			}
		} else {
			strMessage = Utilities.getResourceValue(this, R.string.provide_valid_email_address);
			mEmailAddress.setError(strMessage);
		}
	}

	/**
	 * show promo code unlock message
	 */
	private void showMessage(int resultStatus) {
		// A missing string resource drops the toast silently; the layout swap for 5 uses no
		// string, so it is unaffected.
		try {
			switch (resultStatus) {

			// For example, result 5 hides the form and shows the success layout, whose
			// congratulation image also closes the activity. Result 6 gives the invalid-code
			// toast, and any other value, such as 0, gives the generic failure toast.
			case 5:
				mLlContents.setVisibility(View.GONE);
				mLlContentsSuccess.setVisibility(View.VISIBLE);
				break;
			case 6:
				Toast.makeText(PromoCodeActivity.this, Utilities.getResourceValue(this, R.string.promo_code_unlock_invalid),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(PromoCodeActivity.this, Utilities.getResourceValue(this, R.string.promo_code_unlock_fail),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Resources.NotFoundException e) {
		}

	}
}
