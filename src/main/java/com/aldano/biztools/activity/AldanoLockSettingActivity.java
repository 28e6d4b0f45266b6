/*
 * Settings screen with two switches, one for pattern lock and one for fingerprint lock. The
 * switches cannot be clicked; taps on their rows decide whether to open the pattern screen with
 * "type" 1 to 4 and request code 1, or to flip a flag directly. Results 102, 103 and 104 from that
 * screen come back through onActivityResult and update both the switch and the stored data. Each
 * change loads the current user's lock data, edits one flag and saves it.
 */
package com.aldano.biztools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import res.R;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.UserLockDataBean;
import app.util.ToastUtils;
import router.Router;
import com.aldano.router.facade.annotation.RouteNode;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import app.cache.UserCache;

@RouteNode(path = "/AldanoLockSettingActivity", desc = "管理解锁方式的界面")
public class AldanoLockSettingActivity extends AldanoBaseActivity implements View.OnClickListener{

    /**
     * Created in initFingerprint during onCreate; the fingerprint row's click handler depends on
     * it.
     */
    private FingerprintIdentify fingerprintIdentify;//指纹
    private Switch touchIdSwitch,gesturesSwitch;

    private void initFingerprint() {
        fingerprintIdentify = new FingerprintIdentify(this);
        fingerprintIdentify.setSupportAndroidL(true);

        fingerprintIdentify.init();
         // If the device reports no usable fingerprint, a stored fingerprint flag is cleared, so
         // the lock screen will not start fingerprint identification.
         if(fingerprintIdentify.isFingerprintEnable()){
            UserLockDataBean lockDataBean = getLockManager().loadLockData(UserCache.getInstance().getUid());
            if (lockDataBean.isTouchLockOpen()) {
                touchIdSwitch.setChecked(true);
            }
        }else{ //如果手机指纹取消了，我们这边也要更新指纹开着的状态
            UserLockDataBean lockData = getLockManager().loadLockData(UserCache.getInstance().getUid());
            if(lockData.isTouchLockOpen()){
                lockData.setTouchLockOpen(false);
                getLockManager().saveLockData(UserCache.getInstance().getUid(), lockData);
             }
        }
    }

    private void initTitleBar(String titleStr) {
        ImageView backImageView = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);
        backImageView.setOnClickListener(this);
        titleTextView.setText(titleStr);
    }

    /**
     * Must run before initFingerprint, which checks touchIdSwitch.
     */
    private void initSwitches() {
        touchIdSwitch = findViewById(R.id.activity_lock_setting_touch_id_switch);
        gesturesSwitch = findViewById(R.id.activity_lock_setting_gestures_switch);
        TextView modifyGesturesTextView = findViewById(R.id.activity_lock_setting_modify_gestures_textview);
        modifyGesturesTextView.setOnClickListener(this);
        RelativeLayout gesturesLayout = findViewById(R.id.activity_lock_setting_gestures_relativeLayout);
        RelativeLayout touchLayout = findViewById(R.id.activity_lock_setting_touch_relativeLayout);
        gesturesLayout.setOnClickListener(this);
        touchLayout.setOnClickListener(this);

        gesturesSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                modifyGesturesTextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the link's space in the layout.
                modifyGesturesTextView.setVisibility(View.INVISIBLE);
            }
        });

        // Without direct clicks, switch state changes only through row taps and results, which
        // keeps it matched to the stored data.
        gesturesSwitch.setClickable(false);
        touchIdSwitch.setClickable(false);
        UserLockDataBean userLockDataBean = getLockManager().loadLockData(UserCache.getInstance().getUid());

        if(userLockDataBean.isGestureLockOpen()){
            // setChecked fires the listener above, so the modify link is shown too.
            gesturesSwitch.setChecked(true);
        }
    }

    /**
     * Acts on resultCode alone and ignores requestCode; any other code, such as when the user
     * backs out, changes nothing. Example: the fingerprint row opens mode 4, a fingerprint or
     * pattern match returns 104, and the touch switch and flag are turned off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserLockDataBean userLockDataBean = getLockManager().loadLockData(UserCache.getInstance().getUid());
        switch (resultCode) {
            case 102:
                gesturesSwitch.setChecked(true);
                userLockDataBean.setGestureLockOpen(true);
                getLockManager().saveLockData(UserCache.getInstance().getUid(), userLockDataBean);
                break;
            case 103:
                gesturesSwitch.setChecked(false);
                userLockDataBean.setGestureLockOpen(false);
                getLockManager().saveLockData(UserCache.getInstance().getUid(), userLockDataBean);
                break;
            case 104:
                touchIdSwitch.setChecked(false);
                userLockDataBean.setTouchLockOpen(false);
                getLockManager().saveLockData(UserCache.getInstance().getUid(), userLockDataBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_simple_navigation_imageview) {
            finish();
        } else if (v.getId() == R.id.activity_lock_setting_modify_gestures_textview) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            Router.getInstance().openUri(context,"DDComp://biztools/AldanoGesturesLockActivity", bundle);
        }else if (v.getId() == R.id.activity_lock_setting_gestures_relativeLayout){ //手势锁的一行打开
            UserLockDataBean userLockDataBean = getLockManager().loadLockData(UserCache.getInstance().getUid());
            // No saved pattern: mode 1 records one, and its 102 result turns the switch on.
            if(TextUtils.isEmpty(userLockDataBean.getGestureLockPwd())){     //还没有设置密码跳转设置密码界面
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                Router.getInstance().openUri(context,"DDComp://biztools/AldanoGesturesLockActivity", bundle,1);

            }else if(gesturesSwitch.isChecked()){               //已经设置了密码，且密码开着
                // Pattern on: mode 3 asks for the pattern first, and its 103 result turns it off.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                Router.getInstance().openUri(context,"DDComp://biztools/AldanoGesturesLockActivity", bundle,1);

            }else if(!gesturesSwitch.isChecked()){   //密码设置了但没开，把它开了
                // Pattern saved but off: it is turned back on without verification.
                gesturesSwitch.setChecked(true);
                userLockDataBean.setGestureLockOpen(true);
                getLockManager().saveLockData(UserCache.getInstance().getUid(), userLockDataBean);
            }
        }else if (v.getId() == R.id.activity_lock_setting_touch_relativeLayout) {  // 指纹锁这一行的布局打开，需系统指纹和手势锁都已开启
            // The fingerprint lock needs both a usable device fingerprint and an active pattern
            // lock.
            if (!fingerprintIdentify.isFingerprintEnable()) {
                ToastUtils.show(context.getString(R.string.please_turn_fingerprint_of_system));
                return;
            }
            if (!gesturesSwitch.isChecked()) {
                ToastUtils.show(context.getString(R.string.please_turn_gesture_lock));
                return;
            }

            // Turning it off needs verification (mode 4 returns 104); turning it on below is
            // immediate.
            if (touchIdSwitch.isChecked()) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                Router.getInstance().openUri(context,"DDComp://biztools/AldanoGesturesLockActivity", bundle, 1);
            } else if(!touchIdSwitch.isChecked()){

                touchIdSwitch.setChecked(true);
                UserLockDataBean userLockDataBean = getLockManager().loadLockData(UserCache.getInstance().getUid());
                userLockDataBean.setTouchLockOpen(true);
                getLockManager().saveLockData(UserCache.getInstance().getUid(), userLockDataBean);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the views are looked up, and switches before fingerprint
        // init.
        setContentView(R.layout.businesstools_activity_lock_setting);

        initSwitches();

        initTitleBar(getString(R.string.security_settings_title));

        initFingerprint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
        }
    }
}
