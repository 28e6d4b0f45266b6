package com.aldano.biztools.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.router.facade.annotation.RouteNode;
import com.king.zxing.util.CodeUtils;

import java.io.InputStream;

import app.util.LogUtils;
import app.util.ToastUtils;
import res.R;

/**
 * The QR scanner the home page and QRCodeService open (request 2001): it reads the code in a photo
 * the user picks (zxing-lite's decoder; its camera preview needs CameraX, which this build lacks)
 * and returns the text as the "scanResult" extra with RESULT_OK.
 */
@RouteNode(path = "/AldanoScannerActivity", desc = "二维码扫描页面")
public class AldanoScannerActivity extends AldanoBaseActivity {

    public static final int REQUEST_PHOTO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biztools_scanner);
        findViewById(R.id.scanner_choose_photo_button).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Bitmap photo = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            photo = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        onScanned(photo == null ? null : CodeUtils.parseCode(photo));
    }

    /** Hands a scanned text back to the caller; with none found the user may pick another photo. */
    public void onScanned(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShortToast(getString(R.string.home_dialog_unable_process_qr_code_message));
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("scanResult", text));
        finish();
    }
}
