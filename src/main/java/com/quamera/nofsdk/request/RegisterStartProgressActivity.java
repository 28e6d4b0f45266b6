/*
 * Shows a progress screen while registration's security scan runs, and closes it when Registration
 * sends the local SCAN_COMPLETE broadcast. The progress HUD is shown and the receiver registered
 * only when the SHOW_PROGRESS extra is true, which is the default. onDestroy dismisses the HUD and
 * unregisters the receiver together. Back presses are swallowed, so the screen ends only through
 * the broadcast or finish.
 */
package com.quamera.nofsdk.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.ProgressHudDialog;

public class RegisterStartProgressActivity extends AppCompatActivity {
    /**
     * Intent extra keys plus the broadcast action, which Registration uses to close this screen.
     */
    public static String SHOW_PROGRESS = "com.quamera.sdk.isShowProgress";
    public static String SHOW_DEBUG = "com.quamera.sdk.isShowDebug";
    public static String SCAN_COMPLETE = "com.quamera.sdk.scan.complete";

	public static final String TAG = RegisterStartProgressActivity.class.getName();

	public LocalBroadcastManager mLocalBroadcastManager;

	public ProgressHudDialog progressDialog;

	public BroadcastReceiver mBroadcastReceiver;
    {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
				// The broadcast is handled on the UI thread, and the activity is finished only for
				// the SCAN_COMPLETE action.
				RegisterStartProgressActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger2.logDebug(TAG, "Received Broadcast");
							String action = intent.getAction();
							if (action.equals(SCAN_COMPLETE)) {
								finish();
							}
						}
					});
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.logDebug(TAG, "On Create");
		boolean showProgress = getIntent().getBooleanExtra(SHOW_PROGRESS, true);
		getIntent().getBooleanExtra(SHOW_DEBUG, true);
		setContentView(R.layout.activity_register_start_progress);
		// Lets the window draw beyond the normal screen limits, behind the system bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		if (showProgress) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SCAN_COMPLETE);
			mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
			Logger2.logDebug(TAG, "Broadcast Create");
			progressDialog = com.quamera.nofsdk.core.ProgressHudDialog.show(this, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgress();
	}

	private void hideProgress() {
		// The receiver is unregistered only in the same case in which it was registered, namely
		// when the progress dialog was created.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
			Logger2.logDebug(TAG, "Unregister Broadcast");
			progressDialog = null;
		}
	}

	/**
	 * Left empty so Back cannot dismiss the progress screen while the scan is running.
	 */
	@Override
	public void onBackPressed() {
	}

	
	private void finishActivity() {	
		
		if (progressDialog == null) {
			finish();
		}						
		
	}


}
