/*
 * Wraps the runtime check and request for WRITE_EXTERNAL_STORAGE on behalf of an
 * AldanoBaseActivity. shouldAskPermission reports whether the platform is newer than API 22, where
 * runtime grants apply. The request uses code 102, which the activity's permission-result callback
 * receives.
 */
package com.aldano.gui.model;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.aldano.gui.activity.AldanoBaseActivity;

public class AldanoPermissionModel {
    private AldanoBaseActivity baseActivity;

    public AldanoPermissionModel(AldanoBaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }

    public boolean checkWriteExternalStoragePermission(){
        if (ContextCompat.checkSelfPermission(baseActivity.getAldanoBaseContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
           return true;
        }else {
            return false;
        }
    }

    public void requestWriteExternalStoragePermission(){
        // When the platform says a rationale should be shown, the system request is made only from
        // the dialog's positive button.
        if (ActivityCompat.shouldShowRequestPermissionRationale(baseActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            baseActivity.showAlterDialog("权限请求","允许权限请求能拥有更好的体验", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 102 must match the code the activity checks in its result callback.
                    ActivityCompat.requestPermissions(baseActivity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            102);
                }
            },null);
        } else {
            ActivityCompat.requestPermissions(baseActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    102);
        }
    }

    public boolean shouldAskPermission() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 on.
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

}
