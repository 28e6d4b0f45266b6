/*
 * Shows the search-result sort options and returns the tapped option to the calling screen with
 * result code 1114 and the bean under extra "aldano_search_result_sort_item_bean". Items return at
 * once, except the one whose title equals the distance string resource. That one first needs
 * location permission, then a single location fix. The fix comes from AMap when
 * AldanoUtils.isMainlandChina() is true and from the fused provider otherwise. The coordinates are
 * then written into the list entry at index 1, and that entry is returned. Permission goes through
 * a prompt dialog, a system request with code 202 and onRequestPermissionsResult, which resumes
 * the location request once fine location is granted.
 */
package com.aldano.gui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoSearchResultSortItemAdapter;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.gui.model.AldanoModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;
import app.json.PermissionUtils;
import com.aldano.gui.utils.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class AldanoSearchResultSortActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AMapLocationListener {

    /**
     * Title passed in by the caller; onCreate uses it to mark the matching sort item as selected.
     */
    private String sortSelectedTitle;

    /**
     * Sort items in ListView row order, so a click position indexes straight into this list; the
     * entry at index 1 is the one that receives coordinates from either location callback.
     */
    private List<AldanoSearchResultSortItemBean> sortDataSourceList;

    /**
     * Copied from the extras only when both the longitude and the latitude keys are present, and
     * cleared in onDestroy.
     */
    private String longitude;

    private String latitude;

    /**
     * Becomes true the first time the system permission prompt is requested from this activity
     * instance; checkAndRequestPermissions uses it to choose between asking again and opening
     * Settings.
     */
    private boolean locationPermissionRequested;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search_result_sort);

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // A missing key gives null here, which the TextUtils.isEmpty check below treats
                // like no preselection.
                sortSelectedTitle = bundle.getString("aldano_sort_selected_title_of");
                //判断是否是定位进入搜索界面
                bundle.getBoolean("is_location_source_search");
                // Both keys must exist, so a caller that passes only one coordinate leaves both
                // fields null.
                if (bundle.containsKey("aldano_selected_longitude_of")
                        && bundle.containsKey("aldano_selected_latitude_of")) {
                    longitude = bundle.getString("aldano_selected_longitude_of");
                    latitude = bundle.getString("aldano_selected_latitude_of");
                }
            }
        }

        ImageButton imgBtnBack = findViewById(R.id.activity_search_result_filter_close_imagebutton);
        imgBtnBack.setOnClickListener(this);

        TextView txtFilterTitle = findViewById(R.id.activity_search_result_filter_title_textview);
        txtFilterTitle.setText(getResources().getString(R.string.activity_search_result_sort_title));
        AldanoUtils.applyFont(getAldanoBaseContext(), txtFilterTitle, R.font.opensans_semibold);

        ListView listViewSort = findViewById(R.id.activity_search_result_sort_listview);
        listViewSort.setOnItemClickListener(this);

        AldanoModel aldanoModel = AldanoModel.getInstance(mContext);

        // The items come from AldanoModel with the flag true; their order decides which entry ends
        // up at index 1.
        sortDataSourceList = aldanoModel.getSortList(getAldanoBaseContext(), true);

        // Without a passed title, each bean keeps whatever selection state getSortList gave it.
        // With a title, the match ignores case, and every matching bean is selected while all
        // others are cleared.
        if (!TextUtils.isEmpty(sortSelectedTitle)) {
            for (int i = 0; i < sortDataSourceList.size(); i++) {
                AldanoSearchResultSortItemBean bean = sortDataSourceList.get(i);
                if (bean.getTitle().equalsIgnoreCase(sortSelectedTitle)) {
                    bean.setSelected(true);
                } else {
                    bean.setSelected(false);
                }
            }
        }

        // An empty list leaves the ListView without an adapter, so no rows and no clicks are
        // possible.
        if (sortDataSourceList.size() > 0) {
            AldanoSearchResultSortItemAdapter adapter = new AldanoSearchResultSortItemAdapter(getAldanoBaseContext(), sortDataSourceList);
            listViewSort.setAdapter(adapter);
        }
    }

    /**
     * Releases both location sources: the AMap client is stopped, destroyed and dropped, and fused
     * updates are unregistered. Any fix that arrives after this point is no longer delivered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (longitude != null) longitude = null;
        if (latitude != null) latitude = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            mLocationClient = null;
            mLocationOption = null;
        }
        // The fused client reference is kept, and only its callback is unregistered.
        if (mFusedLocationClient != null) {
            if (mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        }
    }

    /**
     * The distance row is recognised by comparing its title with the localized distance string,
     * case-sensitively, unlike the case-insensitive match in onCreate. Any other row returns
     * immediately, while the distance row starts the permission and location flow and returns only
     * after a fix.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (sortDataSourceList != null && sortDataSourceList.size() > position) {
            AldanoSearchResultSortItemBean bean = sortDataSourceList.get(position);
            if (bean != null) {
                boolean isEqual = TextUtils.equals(bean.getTitle(), this.getAldanoBaseContext().getResources().getString(R.string.search_result_sort_item_distance_title));
                if (isEqual) {
                   checkAndRequestPermissions();
                } else {
                    clickItemResult(bean);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.activity_search_result_filter_close_imagebutton) {
            finish();
        }
    }

    /**
     * Handles only request code 202, the one sent by checkAndRequestPermissions. An empty
     * grantResults array, as on a cancelled prompt, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 202) {
            if (grantResults.length > 0) {
                //定位权限
                int index = -1;
                // Only the fine-location entry is looked at, so a grant of coarse location alone
                // does not start a location request. If fine location is absent from the array,
                // index stays -1 and neither branch acts.
                for (int i = 0; i < permissions.length; i++) {
                    if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)) {
                        index = i;
                    }
                }

                if (index != -1 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    if (index != -1 && grantResults[index] == PermissionChecker.PERMISSION_DENIED) {
                        ToastUtils.showToast(R.string.location_permission_denied, Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    /**
     * Created on the first Google request and reused afterwards, together with mLocationRequest
     * and mLocationCallback.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    private LocationCallback mLocationCallback;

    /**
     * Balanced-power request limited to one update, so each requestLocationUpdates call yields at
     * most one callback.
     */
    private LocationRequest mLocationRequest;

    /**
     * Created lazily by requestGaodeLocation; onDestroy stops it, destroys it and sets it back to
     * null.
     */
    public AMapLocationClient mLocationClient = null;

    public AMapLocationClientOption mLocationOption = null;

    /**
     * 发起定位
     */
    private void requestGoogleLocation() {
        // Play services must report SUCCESS; any other code shows Google's error dialog instead of
        // locating.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getAldanoBaseContext());
        if (code == ConnectionResult.SUCCESS) {
            // Setup runs only once per activity; later calls reuse the same request and callback
            // and only re-register for updates.
            if (mFusedLocationClient == null) {
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mLocationRequest.setNumUpdates(1);
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getAldanoBaseContext());
                mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        // Closes the loading dialog that requestLocation opened before the
                        // request.
                        dismissBaseDialog();
                        // Uses the first non-null location and returns after it. When the list has
                        // one item or fewer, nothing is returned and the screen stays open.
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                if (sortDataSourceList != null && sortDataSourceList.size() > 1) {
                                    // The coordinates also go into the app cache, so other screens
                                    // can read the last known position.
                                    getAldanoCache().setLatitude(location.getLatitude());
                                    getAldanoCache().setLongitude(location.getLongitude());
                                    AldanoSearchResultSortItemBean bean = sortDataSourceList.get(1);
                                    bean.setLongtitude(String.valueOf(location.getLongitude()));
                                    bean.setLatitude(String.valueOf(location.getLatitude()));
                                    clickItemResult(bean);
                                    return;
                                }
                            }
                        }
                    }
                };
            }

            // Updates are requested only while permission is held.
            if (PermissionUtils.hasLocationPermission(mContext)) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            }
        } else {
            dismissBaseDialog();
            try {
                // The error dialog uses request code 10. A failure while building or showing it is
                // logged instead of crashing the activity.
                GoogleApiAvailability.getInstance().getErrorDialog(getAldanoBaseActivity(), code, 10).show();
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
    }

    /**
     * Sole exit that delivers a chosen sort item: result code 1114 with the bean as a serialized
     * extra, then finish.
     */
    private void clickItemResult(AldanoSearchResultSortItemBean bean) {
        Intent intent = new Intent();
        intent.putExtra("aldano_search_result_sort_item_bean", bean);
        setResult(1114, intent);
        finish();
    }

    /**
     * 发起定位（高德）
     */
    private void requestGaodeLocation() {
        // Client and options are built once. A constructor failure is logged and the method
        // returns without starting a fix.
        if (mLocationClient == null) {
            //初始化定位
            try { mLocationClient = new AMapLocationClient(getAldanoBaseContext()); } catch (Exception e) { LogUtils.exception(e); return; }
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            //GeoLanguage (GeoLanguage geoLanguage)
            mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(true);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiActiveScan(true);
            //设置是否使用模拟位置，用于测试，最好在开发中关闭，默认为false
            mLocationOption.setMockEnable(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }
        // Each call starts one fix because once-location is set; the result arrives in
        // onLocationChanged.
        mLocationClient.startLocation();
    }

    /**
     * 检查定位权限，请在需要启动定位前执行该方法。
     */
    private void checkAndRequestPermissions() {
        // With permission already held, locating starts directly. Otherwise the user first sees
        // the explanation dialog, whose positive button either requests permission or opens
        // Settings.
        if (PermissionUtils.hasLocationPermission(mContext)) {
            requestLocation();
        } else {
            showAlterDialog(getString(R.string.location_unavailable_title), getString(R.string.loselocationservice), getString(R.string.allow), getString(R.string.notallow),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When the permission was already requested on this screen and neither
                            // permission would show a rationale, the system prompt may no longer
                            // appear. The user is sent to Settings instead of being asked again.
                            if (locationPermissionRequested
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(getAldanoBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(getAldanoBaseActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                // Opens the general system Settings screen, not this app's detail
                                // page.
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            } else {
                                // Set before the request so a later tap on the dialog can detect
                                // that the prompt was already tried.
                                locationPermissionRequested = true;
                                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                // Asks for both fine and coarse location; the result comes back in
                                // onRequestPermissionsResult with code 202.
                                ActivityCompat.requestPermissions(getAldanoBaseActivity(), permissions, 202);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击取消之后定位依然还是不可用
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * AMap callback. It dismisses the loading dialog first, so the dialog closes on error as well.
     * An error code of 0 is success and returns the index-1 entry with the coordinates. Any other
     * code shows the SDK's error text as a toast and leaves the screen open.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        dismissBaseDialog();
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                if (sortDataSourceList != null && sortDataSourceList.size() > 1) {
                    getAldanoCache().setLatitude(aMapLocation.getLatitude());
                    getAldanoCache().setLongitude(aMapLocation.getLongitude());
                    AldanoSearchResultSortItemBean bean = sortDataSourceList.get(1);
                    bean.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                    bean.setLongtitude(String.valueOf(aMapLocation.getLongitude()));
                    clickItemResult(bean);
                }
            } else {
                ToastUtils.showToast(aMapLocation.getErrorInfo(), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Picks the provider by region. In mainland China, AMap is used without checking whether GPS
     * is on. Elsewhere, GPS must be enabled; if it is off, a dialog offers the location-source
     * settings and no request is made.
     */
    private void requestLocation() {
        if (AldanoUtils.isMainlandChina()) {
            showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
            requestGaodeLocation();
        } else {
            boolean isOpenGPS = AldanoUtils.isOpenGPS(getAldanoBaseActivity());
            if (isOpenGPS) {
                showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
                requestGoogleLocation();
            } else {
                showAlterDialog(getString(R.string.location_unavailable_title), getString(R.string.loselocationservice), getString(R.string.allow), getString(R.string.notallow),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击取消之后定位依然还是不可用
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

}
