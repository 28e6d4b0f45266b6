/*
 * Shows the sort options for search results and reports the chosen option to the host activity
 * through SearchResultSortItemClick. The model supplies a list with or without distance items,
 * depending on whether both coordinates arrive in the arguments. The item whose title matches the
 * "sortSelectedTitle" argument is marked selected. A location flow checks device settings, may
 * open a resolution dialog (request code 101) or ask for fine location permission (code 200), and
 * then starts repeating location updates. Each update writes the coordinates into the list item at
 * index 1 and reports that item as if it had been clicked, until onPause removes the updates.
 */
package com.aldano.gui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoSearchResultActivity;
import com.aldano.gui.adapter.AldanoSearchResultSortItemAdapter;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * Serves as its own list click listener and as both the success and failure listener of the
 * location settings task.
 */
public class AldanoSearchResultSortFragment extends  AldanoBaseFragment implements AdapterView.OnItemClickListener,
        OnSuccessListener<LocationSettingsResponse>, OnFailureListener {

    /**
     * Read by onItemClick and by the location callback; only the callback checks it for null.
     */
    private SearchResultSortItemClick searchResultSortItemClick;

    public interface SearchResultSortItemClick{
        void onSortItemClick(AldanoSearchResultSortItemBean aldanoSearchResultSortItemBean);
    }

    /**
     * Read from the arguments in onCreateView and cleared in onPause.
     */
    private String sortSelectedTitle;
    /**
     * Kept as strings; only whether they are empty is used, to choose which sort list to load.
     */
    private String longitude;
    private String latitude;
    /**
     * Nulled in onDestroyView, so the click handler and the location callback test it for null
     * before use.
     */
    private List<AldanoSearchResultSortItemBean> sortDataSourceList;
    /**
     * Both are created by requestLocation; onPause skips removal when requestLocation never ran.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            sortSelectedTitle = bundle.getString("sortSelectedTitle");
            // Coordinates are taken only as a pair; a bundle with just one of the keys leaves both
            // null.
            if(bundle.containsKey("longitude") && bundle.containsKey("latitude")){
                longitude = bundle.getString("longitude");
                latitude = bundle.getString("latitude");
            }
        }
        View rootView = inflater.inflate(R.layout.fragment_search_result_sort, container, false);
        ListView sortListView = (ListView) rootView.findViewById(R.id.activity_search_result_sort_listview);
        sortListView.setOnItemClickListener(this);
        // Both coordinates must be non-empty for the full list; an empty string counts as missing,
        // the same as null.
        if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
            sortDataSourceList = getAldanoModel().getSortList(getAldanoBaseContext(), false);
        }
        else {
            sortDataSourceList = getAldanoModel().getSortListWithoutDistance(getAldanoBaseContext());
        }

        // With no title argument the beans keep the selected flags the model gave them. Matching
        // ignores case, and every bean whose title matches is selected, not only the first.
        if(!TextUtils.isEmpty(sortSelectedTitle)){
            for(int i = 0;i < sortDataSourceList.size();i++){
                AldanoSearchResultSortItemBean bean = sortDataSourceList.get(i);
                if(bean.getTitle().equalsIgnoreCase(sortSelectedTitle)){
                    bean.setSelected(true);
                }
                else{
                    bean.setSelected(false);
                }
            }
        }

        AldanoSearchResultSortItemAdapter sortItemAdapter = new AldanoSearchResultSortItemAdapter(getAldanoBaseContext(),sortDataSourceList);
        sortListView.setAdapter(sortItemAdapter);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the repeating updates so the callback no longer fires while the fragment is
        // paused.
        if(mFusedLocationClient!=null && mLocationCallback!=null){
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

        // onCreateView reads the title again from the arguments whenever the view is rebuilt.
        if(sortSelectedTitle!=null)
            sortSelectedTitle = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(sortDataSourceList!=null)
            sortDataSourceList = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The coordinates outlive onDestroyView and are dropped only when the fragment itself is
        // destroyed.
        if(longitude!=null)
            longitude = null;
        if(latitude!=null)
            latitude = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host is AldanoSearchResultActivity. With any other host
        // it stays null, and onItemClick would then throw on a valid position.
        if(context!=null && context instanceof AldanoSearchResultActivity){
            searchResultSortItemClick = (SearchResultSortItemClick) context;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check guards against clicks that arrive after onDestroyView has cleared the list.
        if(sortDataSourceList!=null && sortDataSourceList.size()>position){
            searchResultSortItemClick.onSortItemClick(sortDataSourceList.get(position));
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the one onFailure passes to startResolutionForResult. On RESULT_OK
        // the settings are now satisfied, so updates start, or fine location permission is
        // requested under code 200; a cancel does nothing.
        switch (requestCode){
            case 101:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        boolean isPermissionGrant = checkLocationPermission();
                        if(isPermissionGrant){
                            requestLocation();
                        }else {
                            requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION},
                                    200);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Handles code 200 from the permission requests. A grant starts updates and shows a
        // loading dialog that the first non-null location dismisses; a denial shows a toast; an
        // empty result array does nothing.
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    requestLocation();
                    showDialogWithMessage(getString(R.string.loading));
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(getAldanoBaseContext(),getString(R.string.location_permission_denied),Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        boolean isPermissionGrant = checkLocationPermission();
        if(isPermissionGrant) {
            requestLocation();
        } else {
            requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION},
                    200);
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Only RESOLUTION_REQUIRED is acted on; every other status code ends the flow without
        // feedback.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    resolvable.startResolutionForResult(getAldanoBaseActivity(),
                            101);
                } catch (IntentSender.SendIntentException sendEx) {
                    // Ignore the error.
                }
                break;
        }
    }


    /**
     * Checks the device location settings against a default LocationRequest. Listeners are bound
     * to the activity, so the Tasks API drops them when that activity stops.
     */
    private void checkLocationSetting(){
        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(getAldanoBaseContext());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(getAldanoBaseActivity(), this);
        task.addOnFailureListener(getAldanoBaseActivity(), this);
    }

    private void requestLocation(){
        LocationRequest mLocationRequest = new LocationRequest();
        // Asks for updates every 20000 ms, that is 20 seconds, and no faster, at balanced power
        // accuracy.
        mLocationRequest.setInterval(20000);
        mLocationRequest.setFastestInterval(20000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Stored in the field so that onPause can remove the updates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient( getAldanoBaseContext());
         // Either fine or coarse permission is enough; with neither, no callback is created and no
         // updates are requested.
         if(ActivityCompat.checkSelfPermission( getAldanoBaseContext(),
                 android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                 ||  ActivityCompat.checkSelfPermission( getAldanoBaseContext(),
                 android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
             mLocationCallback = new LocationCallback() {
                 @Override
                 public void onLocationResult(LocationResult locationResult) {
                     // A result may carry several locations. Each non-null one overwrites the
                     // coordinates of the item at index 1 and reports it again, so a batch of
                     // three fires onSortItemClick three times.
                     for (Location location : locationResult.getLocations()) {
                         if (location != null) {
                             // Index 1 is used, so the list needs at least two items. Coordinates
                             // are stored as strings, so a latitude of 48.1 becomes "48.1".
                             if(searchResultSortItemClick!=null && sortDataSourceList!=null && sortDataSourceList.size()>1) {
                                 AldanoSearchResultSortItemBean bean = sortDataSourceList.get(1);
                                 bean.setLatitude(String.valueOf(location.getLatitude()));
                                 bean.setLongtitude(String.valueOf(location.getLongitude()));
                                 searchResultSortItemClick.onSortItemClick(bean);
                             }
                             // Runs even when the listener or list checks fail, so the loading
                             // dialog still closes.
                             dismissBaseProgressDialog();
                         }
                     }
                 }
             };
             // A null looper makes the callbacks run on the calling thread's looper.
             mFusedLocationClient.requestLocationUpdates(mLocationRequest,mLocationCallback,null);
         }
    }

}
