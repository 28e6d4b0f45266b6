/*
 * Scans a code with the camera and checks it against the vendors allowed for what was passed in.
 * onCreate picks one match mode from the extras: a voucher's vendor list, a single sub-restaurant,
 * or a vendor with sub-restaurants; onResultCallback dispatches on whichever field was set. A
 * match puts the vendor into the "scan" extra, returns RESULT_OK with the incoming intent and
 * finishes. After each scan the capture callback is detached and reattached two seconds later by
 * resumeScanTask, which also hides the mismatch banner. Manual entry opens
 * AldanoMyVoucherInputActivity and passes its OK result straight back.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AvaliableVouchersResponseBean;
import com.aldano.component.basiclib.bean.VendorsBean;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

import res.R;

import java.io.Serializable;
import java.util.List;

import app.util.ToastUtils;

import app.json.PermissionUtils;

public class AldanoMyVoucherRedeemScanActivity extends AldanoBaseActivity implements OnCaptureCallback {

    /**
     * Created only after valid extras are found, which is why the lifecycle methods check it for
     * null.
     */
    public CaptureHelper captureHelper;
    public VendorsBean.SubRestaurantsBean subRestaurant;
    public AvaliableVouchersResponseBean.Res voucherRes;
    public TextView errorToast;
    public VendorsBean.ResultBean vendorResult;

    /**
     * Held in a field so the same runnable is posted after every scan.
     */
    public Runnable resumeScanTask = () -> resumeScanning();

    /**
     * Registers this activity again as the capture callback and hides the error banner shown for
     * the last mismatch.
     */
    private void resumeScanning() {
        captureHelper.Q(true).setOnCaptureCallback(this);
        errorToast.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_myredeem_scancode);
        initToolbar(getString(R.string.voucher_redemption));

        SurfaceView surfaceView = findViewById(R.id.surfaceView);
        ViewfinderView viewfinderView = findViewById(R.id.viewfinderView);
        errorToast = findViewById(R.id.scan_error_toast);

        Serializable res = getIntent().getSerializableExtra("vendor");
        Serializable single = getIntent().getSerializableExtra("subRestaurant");
        Serializable subRestaurants = getIntent().getSerializableExtra("sub_restaurants");
        // 一个优惠券多个商家
        if (single == null && res instanceof AvaliableVouchersResponseBean.Res) {
            voucherRes = (AvaliableVouchersResponseBean.Res) res;
        }
        // 单个商家
        else if (single instanceof VendorsBean.SubRestaurantsBean) {
            subRestaurant = (VendorsBean.SubRestaurantsBean) single;
        } else if (subRestaurants instanceof VendorsBean.ResultBean) {
            vendorResult = (VendorsBean.ResultBean) subRestaurants;
        } else {
            // No usable extras: the screen leaves before any capture setup.
            onBackPressed();
            return;
        }

        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
        captureHelper.Q(true).v(false).N(false).m(true).L(true).setOnCaptureCallback(this);
        captureHelper.onCreate();
        // Camera permission is requested with request code 1, which onRequestPermissionsResult
        // checks.
        boolean isGranted = PermissionUtils.hasCameraPermission(getContext());
        if (!isGranted) {
            PermissionUtils.requestCameraPermission(currentActivity, 1);
        }

        findViewById(R.id.activity_myredeem_input).setOnClickListener(this::openManualInput);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * All of this screen's extras are forwarded to the input screen, started with request code
     * 666.
     */
    private void openManualInput(View view) {
        Intent intent = new Intent(currentActivity, AldanoMyVoucherInputActivity.class);
        Bundle bundle = getIntent().getExtras();
        intent.putExtras(bundle);
        startActivityForResult(intent, 666);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is passed on; a cancelled input screen leaves the scanner open.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Exact, case-sensitive comparison; the first matching entry is written to "scan" and the
     * screen finishes. A null or empty list always counts as a mismatch.
     */
    public final boolean matchesVendorList(List<String> vendorsList, String scanVendorId) {
        if (vendorsList == null || vendorsList.isEmpty()) {
            return false;
        }
        for (String vendor : vendorsList) {
            if (TextUtils.equals(scanVendorId, vendor)) {
                getIntent().putExtra("scan", vendor);
                setResult(RESULT_OK, getIntent());
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureHelper != null) {
            captureHelper.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureHelper != null) {
            captureHelper.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial only shows a toast; manual input stays available.
        if (requestCode == 1) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                captureHelper.I();
            } else {
                ToastUtils.showShortToast("Please granted to use camera,or you can input manually!");
            }
        }
    }

    @Override
    public boolean onResultCallback(String result) {
        // The callback is detached for every scan result, matched or not, and resumeScanTask
        // reattaches it after 2000 ms.
        captureHelper.Q(false).setOnCaptureCallback(null);
        uiHandler.postDelayed(resumeScanTask, 2000);
        boolean isMatched;
        // Checks run in the same priority order onCreate used, so only the mode that was set is
        // tested.
        if (subRestaurant != null) {
            isMatched = matchSingleVendor(result);
        } else if (voucherRes != null) {
            isMatched = matchesVendorList(voucherRes.getVendors_match(), result);
        } else if (vendorResult != null) {
            isMatched = matchSubRestaurants(result);
        } else {
            isMatched = false;
        }

        // The banner stays visible until resumeScanTask hides it.
        if (!isMatched) {
            errorToast.setVisibility(View.VISIBLE);
        }

        return isMatched;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (captureHelper != null) {
            captureHelper.onResume();
        }

        boolean hasPermission = PermissionUtils.hasCameraPermission(getContext());
        if (hasPermission) {
            captureHelper.I();
        }
    }

    /**
     * Unlike the other two matchers this one ignores case and returns the scanned text, not the
     * stored vendor: a scan of "abc" against vendor "ABC" matches and "abc" is returned. An empty
     * scan never matches.
     */
    public final boolean matchSubRestaurants(String scanResult) {
        if (!TextUtils.isEmpty(scanResult) && vendorResult != null) {
            for (VendorsBean.SubRestaurantsBean subRestaurant : vendorResult.getSub_restaurants()) {
                if (scanResult.equalsIgnoreCase(subRestaurant.getVendor())) {
                    getIntent().putExtra("scan", scanResult);
                    setResult(RESULT_OK, getIntent());
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 匹配当前商家
     *
     * @param scanResult 扫描结果
     * @return true 匹配成功，false 匹配失败
     */
    public final boolean matchSingleVendor(String scanResult) {
        // Exact match; on success the stored vendor value is returned in "scan".
        if (TextUtils.equals(scanResult, subRestaurant.getVendor())) {
            getIntent().putExtra("scan", subRestaurant.getVendor());
            setResult(RESULT_OK, getIntent());
            finish();
        }
        return TextUtils.equals(scanResult, subRestaurant.getVendor());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events reach the capture helper before normal activity handling.
        if (captureHelper != null) {
            captureHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public final void initToolbar(String title) {
        ImageView leftIcon = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleView = findViewById(R.id.app_bar_simple_title_textview);
        // The close icon acts as Back, leaving without a result.
        leftIcon.setOnClickListener(this::onBackClicked);
        leftIcon.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.close_grey_8));
        titleView.setText(title);
    }
}
