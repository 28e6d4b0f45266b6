/*
 * Shows a list of search results as numbered pins on an AMap 2D map, with a swipeable card pager
 * whose selected page is kept in step with a highlighted pin. onCreate reads the booking
 * parameters, the search centre and the result list from Intent extras, then builds the pager and
 * the map. Enabling the location layer makes the map call activate, which starts an
 * AMapLocationClient. The first fix or error places every pin and frames them in the camera. From
 * then on, marker clicks, map clicks, page swipes and zoom changes share currentMarker,
 * viewPagerIsShown and the index-aligned markerOptionsList to decide which pin is drawn
 * highlighted and whether the pager is visible.
 */
package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import app.config.R;
import com.aldano.bizsearch.adapter.MapRestaurantViewPagerAdapter;
import com.aldano.component.basiclib.bean.AldanoSearchResultItemBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.CoordinateBean;
import com.aldano.router.facade.annotation.RouteNode;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing LocationSource lets the map call activate and deactivate on this activity, which
 * drives its own AMapLocationClient and passes fixes back through mListener.
 */
@RouteNode(path = "/AldanoSearchResultNewGaoDeMapActivity", desc = "搜索结果高德地图界面")
public class AldanoSearchResultNewGaoDeMapActivity extends AldanoBaseActivity implements AMapLocationListener,
    LocationSource {
  private MapView mapView;
  private AMap aMap;
  private AMapLocationClient aMapLocationClient;
  private OnLocationChangedListener mListener;
  private AMapLocationClientOption aMapLocationClientOption;
  /**
   * Filled once from the Intent and shared by reference with the pager adapter, so card position i
   * and pin number i + 1 describe the same result.
   */
  private ArrayList<AldanoSearchResultItemBean> restaurantInfoList = new ArrayList<AldanoSearchResultItemBean>();
  /**
   * Collects every placed pin plus the search centre, so the first camera move can fit all of
   * them.
   */
  private LatLngBounds.Builder newbounds;
  /**
   * Ensures pins are placed only once, by whichever location callback arrives first.
   */
  private boolean isFirstLoad = true;
  private String centerLatitude;
  private String centerLongitude;
  private long selectedStartTime;
  private long selectedEndTime;
  private int selectedAdultsNumber = 0;
  private int selectedChildrenNumber = 0;
  private ViewPager restaturantViewPager;
  private MapRestaurantViewPagerAdapter vpAdapter;
  /**
   * Index i holds the pin for result i, or null when that result had no usable coordinates, so a
   * list index still maps to a pager position.
   */
  private List<Marker> markerOptionsList = new ArrayList<>();
  /**
   * The pin currently drawn with the highlighted layout; its object holds its 1-based number.
   */
  private Marker currentMarker;
  /**
   * Starts at 0, so the first finished camera move, the bounds animation, always counts as a zoom
   * change.
   */
  private float mOldZoom;
  private List<View> views = new ArrayList<>();
  private Boolean viewPagerIsShown = true;
  private Boolean isFirstVisit = true;
  private String selectedPresetDate, source;

  /**
   * Bounds must exist and the extras must be read before initView, because the adapter and the
   * later marker code read these fields.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bizsearch_activity_search_result_new_gaode_map_layout);
    newbounds = new LatLngBounds.Builder();
    getDataFromIntent();
    initView(savedInstanceState);
  }

  public void onDestroy() {
    super.onDestroy();
    deactivate();
    mapView.onDestroy();
  }

  /**
   * Re-entered after deactivate because the client is nulled there. If the constructor throws, no
   * location is ever requested, and since pins are placed only from onLocationChanged, the map
   * stays without markers.
   */
  @Override
  public void activate(OnLocationChangedListener listener) {
    mListener = listener;
    if (aMapLocationClient == null) {
      try {
        aMapLocationClient = new AMapLocationClient(this);
      } catch (Exception e) {
        LogUtils.logThrowable(e);
        return;
      }
      aMapLocationClientOption = new AMapLocationClientOption();
      //设置定位监听
      aMapLocationClient.setLocationListener(this);
      //设置为高精度定位模式
      aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      //设置定位参数
      aMapLocationClient.setLocationOption(aMapLocationClientOption);
      aMapLocationClient.startLocation();
    }
  }

  /**
   * Runs when the map turns its location layer off and from onDestroy; the client is stopped,
   * destroyed and dropped, so the next activate builds a fresh one.
   */
  @Override
  public void deactivate() {
    mListener = null;
    if (aMapLocationClient != null) {
      aMapLocationClient.stopLocation();
      aMapLocationClient.onDestroy();
    }
    aMapLocationClient = null;
  }

  /**
   * An error code of 0 marks a usable fix. Either outcome places the pins on the first callback,
   * so a failed fix still shows the results.
   */
  @Override
  public void onLocationChanged(AMapLocation amapLocation) {
    if (amapLocation.getErrorCode() == 0) {
      mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
      if (isFirstLoad) {
        parseRestaurantInfoList(restaurantInfoList);
        isFirstLoad = false;
      }
      //停止定位  
      aMapLocationClient.stopLocation();
    } else {
      if (isFirstLoad) {
        parseRestaurantInfoList(restaurantInfoList);
        isFirstLoad = false;
      }
    }
  }

  private void parseRestaurantInfoList(ArrayList<AldanoSearchResultItemBean> restaurantInfoList) {
    setUpMap(restaurantInfoList);
  }

  /**
   * Pin numbers are the 1-based list position, so a result at index 2 gets a pin labelled 3 and
   * object 3. Pin 1 starts highlighted and becomes currentMarker.
   */
  private void setUpMap(ArrayList<AldanoSearchResultItemBean> restaurantInfoList) {
    if (restaurantInfoList.size() > 0) {
      for (int i = 0; i < restaurantInfoList.size(); i++) {
        CoordinateBean.Coordinate gaodeBean = restaurantInfoList.get(i)
            .getCoordinate()
            .getGaode();
        String latitudeStr = null;
        String longitudeStr = null;
        if (null != gaodeBean) {
          latitudeStr = String.valueOf(gaodeBean.getLatitude());
          longitudeStr = String.valueOf(gaodeBean.getLongtitude());
        }
        // 如果数据的经纬度存在异常，不能转换坐标显示在地图上，那么就不显示
        if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
          float latitude = 0;
          float longitude = 0;
          try {
            latitude = Float.parseFloat(latitudeStr);
            longitude = Float.parseFloat(longitudeStr);
          } catch (NumberFormatException exception) {
            // A null placeholder keeps later indexes aligned with the pager even though this
            // result gets no pin.
            markerOptionsList.add(null);
            LogUtils.logThrowable(exception);
            continue;
          }
          LatLng latLng = new LatLng(latitude, longitude);
          MarkerOptions markerOptions = new MarkerOptions();
          markerOptions.position(latLng);
          if (i == 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(i + 1, true)));
          } else {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(i + 1, false)));
          }
          Marker marker = null;
          if (null != mapView) {
            marker = aMap.addMarker(markerOptions);
            marker.setObject((i + 1));
            markerOptionsList.add(marker);
          }
          if (0 == i && null != marker) {
            currentMarker = marker;
          }
          newbounds.include(latLng);
        } else {
          markerOptionsList.add(null);
        }
      }
    }
    // The search-centre pin has no object set, so onMarkerClick ignores clicks on it.
    if (!TextUtils.isEmpty(centerLatitude) && !TextUtils.isEmpty(centerLongitude)) {
      float downSmallLatitude = Float.parseFloat(centerLatitude);
      float downSmallLongitude = Float.parseFloat(centerLongitude);
      LatLng latLng = new LatLng(downSmallLatitude, downSmallLongitude);
      MarkerOptions markerOptions = new MarkerOptions();
      markerOptions.position(latLng);
      markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_center_location));
      aMap.addMarker(markerOptions);
      newbounds.include(latLng);
    }

    // Padding of 24 keeps edge pins off the border; any failure, such as building bounds with no
    // points, is logged and the camera stays where it was.
    try {
      aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(newbounds.build(), 24));
    } catch (Exception e) {
      LogUtils.logThrowable(e);
    }
  }

  /**
   * Inflates the highlighted layout for the selected pin and the plain layout otherwise, writes
   * the number into it and renders it to a bitmap for use as a marker icon.
   */
  private Bitmap initIndicatorView(int number, Boolean isFirst) {
    View view = null;
    TextView restaurantIndicatorNum;
    if (isFirst) {
      view = View.inflate(getActivity(), R.layout.bizsearch_current_location_icon, null);
      restaurantIndicatorNum = (TextView) view.findViewById(R.id.current_restaurant_indicator_num);
    } else {
      view = View.inflate(getActivity(), R.layout.bizsearch_location_icon, null);
      restaurantIndicatorNum = (TextView) view.findViewById(R.id.restaurant_indicator_num);
    }
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    restaurantIndicatorNum.setText(String.valueOf(number));
    return convertViewToBitmap(view);
  }

  /**
   * The view is never attached to a window, so it is measured with UNSPECIFIED specs to get its
   * wrap-content size and laid out at the origin before its drawing cache can be read.
   */
  public Bitmap convertViewToBitmap(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
        0, View.MeasureSpec.UNSPECIFIED));
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    view.buildDrawingCache();
    return view.getDrawingCache();
  }

  /**
   * The pager is created before the map so that listeners fired during map setup already find
   * restaturantViewPager.
   */
  private void initView(Bundle savedInstanceState) {
    findViewById(R.id.back_floating_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mapView.onDestroy();
        finish();
        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);
      }
    });
    initViewPager();
    initMap(savedInstanceState);
  }

  private void initMap(Bundle savedInstanceState) {
    mapView = (MapView) findViewById(R.id.gaodeMapView);
    mapView.onCreate(savedInstanceState);
    aMap = mapView.getMap();
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    // Fully transparent colours hide the accuracy circle around the position dot.
    myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
    myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
    myLocationStyle.interval(2000); //设置定位的间隔ms
    aMap.setMyLocationStyle(myLocationStyle);
    myLocationStyle.myLocationType(0);
    myLocationStyle.showMyLocation(true);
    aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
    aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    // 自定义系统定位蓝点
    aMap.setLocationSource(this);
    // 自定义系统定位按钮
    aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
    aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    // 隐藏缩放按钮
    aMap.getUiSettings().setZoomControlsEnabled(false);
    setOnMarkerClick();
    setOnMapClick();
    setOnCameraChange();
  }

  private void setOnCameraChange() {
    aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
      @Override
      public void onCameraChange(CameraPosition cameraPosition) {

      }

      @Override
      public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (mOldZoom != cameraPosition.zoom) {
          mOldZoom = cameraPosition.zoom;
          if (markerOptionsList.size() > 0) {
            viewPagerIsShown = false;
            restaturantViewPager.setVisibility(View.INVISIBLE);
            if (null != currentMarker) {
              int markerNum = (int) currentMarker.getObject();
              Bitmap pinResourceImg = initIndicatorView(markerNum, false);
              currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(pinResourceImg));
            }
          }
          if (isFirstVisit) {
            isFirstVisit = false;
            viewPagerIsShown = true;
            restaturantViewPager.setVisibility(View.VISIBLE);
            final int index = 0;
            Marker marker = markerOptionsList.isEmpty() ? null : markerOptionsList.get(index);
            if (null != marker) {
              marker.setIcon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(index + 1, true)));
              marker.setObject((index + 1));
              currentMarker = marker;
            }
          }
        }
      }
    });
  }

  private void setOnMapClick() {
    aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng latLng) {
        // Hides the cards and reverts the highlighted pin to its plain icon, but keeps
        // currentMarker, so a later page change can still reset it.
        viewPagerIsShown = false;
        restaturantViewPager.setVisibility(View.INVISIBLE);
        if (null != currentMarker) {
          int markerNum = (int) currentMarker.getObject();
          Bitmap pinResourceImg = initIndicatorView(markerNum, false);
          currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(pinResourceImg));
        }
      }
    });
  }

  private void setOnMarkerClick() {
    aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
      // marker 对象被点击时回调的接口
      // 返回 true 则表示接口已响应事件，否则返回false
      @Override
      public boolean onMarkerClick(Marker marker) {
        // Only result pins carry a number; the centre pin returns here and takes no selection.
        if (marker.getObject() == null) {
          return true;
        }
        int markerNum = (int) marker.getObject();
        if(markerOptionsList == null || markerOptionsList.isEmpty()){
          return true;
        }
        // Acts only when a different pin is clicked. Clicking pin 3 selects page 2, whose
        // page-change callback also re-colours the pins, and then marks pin 3 as current with the
        // highlighted icon.
        for (int i = 0; i < markerOptionsList.size(); i++) {
          Marker resultMarker = markerOptionsList.get(i);
          if (null != resultMarker && marker != currentMarker) {
            if (i == markerNum - 1) {
              restaturantViewPager.setCurrentItem(i);
              if (!viewPagerIsShown) {
                viewPagerIsShown = true;
                restaturantViewPager.setVisibility(View.VISIBLE);
              }
              currentMarker = resultMarker;
              int markerNum1 = (int) currentMarker.getObject();
              currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(markerNum1, true)));
            }
          }
        }
        // 设置true就是不执行原有的模式，然后去执行自己写的代码，false就是执行原来默认的操作
        return false;
      }
    });
  }

  private void initViewPager() {
    restaturantViewPager = (ViewPager) findViewById(R.id.map_restaurant_view_pager);
    vpAdapter = new MapRestaurantViewPagerAdapter(getActivity(), restaurantInfoList);
    vpAdapter.setBookingParams(selectedStartTime, selectedAdultsNumber, selectedChildrenNumber);
    // A start time of 0 means no date came in the Intent, so the cards switch to
    // check-availability mode.
    if (0 == selectedStartTime) {
      vpAdapter.setCheckAvailabilityMode(true);
    } else {
      vpAdapter.setCheckAvailabilityMode(false);
    }
    restaturantViewPager.setAdapter(vpAdapter);
    restaturantViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Shows the pager without setting viewPagerIsShown, so the flag can still read false while
        // the cards are visible.
        if (!viewPagerIsShown) {
          restaturantViewPager.setVisibility(View.VISIBLE);
        }
        changeMarker(position);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });
  }

  /**
   * Reverts the old highlight first, then highlights the pin at the new page position. Before any
   * pins exist the list is empty and the method returns after the revert step.
   */
  private void changeMarker(int position) {
    if (null != currentMarker) {
      int markerNum = (int) currentMarker.getObject();
      currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(markerNum, false)));
    }
    for (int i = 0; i < restaurantInfoList.size(); i++) {
      if(markerOptionsList == null || markerOptionsList.isEmpty()){
        return;
      }
      Marker resultMarker = markerOptionsList.get(i);
      if (null != resultMarker) {
        if (i == position && resultMarker != currentMarker) {
          resultMarker.setIcon(BitmapDescriptorFactory.fromBitmap(initIndicatorView(i + 1, true)));
          // 记录当前选中的 marker
          currentMarker = resultMarker;

        }
      }
    }
  }

  /**
   * Missing numeric extras default to 0, and missing strings stay null, which skips the centre
   * pin. The result list is copied into the existing field only when the extra is an ArrayList.
   */
  private void getDataFromIntent() {
    Intent intent = getIntent();
    if (null != intent) {
      selectedStartTime = intent.getLongExtra("aldano_selected_start_date", 0);
      selectedEndTime = intent.getLongExtra("aldano_selected_end_date", 0);
      selectedAdultsNumber = intent.getIntExtra("aldano_selected_adult_number_of", 0);
      selectedChildrenNumber = intent.getIntExtra("aldano_selected_child_number_of", 0);
      centerLatitude = intent.getStringExtra("search_position_latitude");
      centerLongitude = intent.getStringExtra("search_position_longitude");
      selectedPresetDate = intent.getStringExtra("selected_preset_date");
      source = intent.getStringExtra("source");
      // The results screen hands its list over in the extras.
      Object list = intent.getSerializableExtra("search_result_gaode_map_list_info");
      if (list instanceof ArrayList) {
        restaurantInfoList.addAll((ArrayList<AldanoSearchResultItemBean>) list);
      }
    }
  }

}
