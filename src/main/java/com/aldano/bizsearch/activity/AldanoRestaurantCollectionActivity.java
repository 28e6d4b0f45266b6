/*
 * Shows a restaurant collection screen: a vertical list whose header holds a banner, a title, a
 * description and a horizontal strip of category chips, followed by category rows and their
 * restaurants. onCreate builds the views, then requestCollectionData sends one API request whose
 * success callback flattens the grouped response into restaurantList and headerList and hands them
 * to the two adapters. Tapping a chip smooth-scrolls the main list to that category's row, and a
 * scroll listener switches the close icon between white and black depending on whether the banner
 * is still on screen.
 */
package com.aldano.bizsearch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.AldanoRestaurantCollectionAdapter;
import com.aldano.bizsearch.adapter.AldanoRestaurantCollectionHeadSubAdapter;
import com.aldano.bizsearch.bean.AldanoRestaurantCollectionBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.ActivityUtils;
import com.aldano.router.facade.annotation.RouteNode;

import app.json.JsonUtils;
import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import resources.R;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.glide.ImageLoader;
/**
 * @Description 推荐餐厅集合界面 2018-5B-APP230
 */
@RouteNode(path = "/AldanoRestaurantCollectionActivity", desc = "推荐餐厅集合界面 2018-5B-APP230")
public class AldanoRestaurantCollectionActivity extends AldanoBaseActivity implements AldanoHTTPRequestListener, View.OnClickListener {

    public RecyclerView restaurantRecyclerView;
    public ImageView closeImageView;
    public ImageView bannerImageView;
    public LinearLayoutManager layoutManager;
    public TextView titleTextView;
    public TextView descTextView;
    
    public AldanoRestaurantCollectionAdapter restaurantAdapter;
    public AldanoRestaurantCollectionHeadSubAdapter headSubAdapter;
    
    /**
     * Flattened rows for the main adapter: for each group, an optional category-only bean followed
     * by that group's restaurants.
     */
    public List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> restaurantList = new ArrayList<>();
    
    /**
     * Only the category-only beans, in group order; these feed the horizontal chip strip in the
     * header.
     */
    public List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> headerList = new ArrayList<>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bizsearch_activity_restaurant_collection);
        // Views must exist before the request, because the response callbacks write into them.
        initViews();
        requestCollectionData();
    }

    public final void initViews() {
        closeImageView = findViewById(R.id.restaurant_collection_close_imageview);
        
        closeImageView.setOnClickListener(this);
        
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        
        restaurantRecyclerView = findViewById(R.id.restaurant_collection_recyclerview);
        restaurantRecyclerView.setLayoutManager(layoutManager);
        
        // Created before initHeadView runs, since that method attaches the header view to this
        // adapter; it is only set on the RecyclerView once data arrives in showCollectionData.
        restaurantAdapter = new AldanoRestaurantCollectionAdapter(this);
        
        restaurantRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // white close icon while the banner is still on screen, black once it has scrolled away
                if (isBannerVisible()) {
                    closeImageView.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_collection_white_close_icon));
                } else {
                    closeImageView.setImageDrawable(getResources().getDrawable(R.drawable.restaurant_collection_black_close_icon));
                }
            }
        });
        
        initHeadView();
    }
    
    public final void initHeadView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.bizsearch_activity_restaurant_collection_head_layout, null);
        bannerImageView = headerView.findViewById(R.id.restaurant_collection_head_banner_imageview);
        titleTextView = headerView.findViewById(R.id.restaurant_collection_head_title_textView);
        descTextView = headerView.findViewById(R.id.restaurant_collection_head_desc_textView);
        
        RecyclerView headerSubRecyclerView = headerView.findViewById(R.id.restaurant_collection_head_sub_recyclerview);
        
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // Banner height is two thirds of the screen width with integer division first, e.g. 1080
        // gives 360*2 = 720 and 1081 also gives 720.
        int height = (screenWidth / 3) * 2;
        bannerImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        AppUtils.setTypefaceForViews(getContext(), AldanoConstant.opensansBoldFont, titleTextView);
        AppUtils.setTypefaceForViews(getContext(), AldanoConstant.opensansRegularFont, descTextView);
        
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        headerSubRecyclerView.setLayoutManager(linearLayoutManager);
        
       // A single scroller instance is reused for every chip tap; SNAP_TO_START makes the target
       // row line up with the top of the vertical list instead of just becoming visible.
       final LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(this) {
                    @Override public int getVerticalSnapPreference() { return LinearSmoothScroller.SNAP_TO_START; }
                };
        
        headSubAdapter = new AldanoRestaurantCollectionHeadSubAdapter();
        headerSubRecyclerView.setAdapter(headSubAdapter);
        // A chip's position in headSubAdapter is mapped to its row in the main list through
        // smoothScrollToCategory.
        headSubAdapter.setOnItemClickListener(((view, position) -> smoothScrollToCategory(linearSmoothScroller, view, position)));
        
        restaurantAdapter.addHeaderView(headerView);
    }
    
    /**
     * Uses the index stored on the tapped category bean in showCollectionData as the smooth-scroll
     * target; the clicked view is not used.
     */
    private void smoothScrollToCategory(LinearSmoothScroller scroller, View view, int position) {
        AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean restaurantBean = headSubAdapter.getItem(position);
        
        scroller.setTargetPosition(restaurantBean.getRecyclerViewIndex());
        restaurantRecyclerView.getLayoutManager().startSmoothScroll(scroller);
    }
    
    /**
     * Treats adapter position 0 as the header view. When the layout manager no longer has a view
     * for it, the banner counts as hidden.
     */
    public final boolean isBannerVisible() {
        View holderView = layoutManager.findViewByPosition(0);
        
        if (holderView == null) {
            return false;
        }
        
        boolean isVisible = false;
        
        // getTop turns negative as the header scrolls up, so the banner is still partly on screen
        // while top plus banner height is at least zero, e.g. with a 720 banner, top -500 gives
        // 220 (visible) and top -800 gives -80 (hidden).
        if (holderView.getTop()+bannerImageView.getHeight() >= 0) {
            isVisible = true;
        }
        
        LogUtils.logDebug("bannerIsVisibility", bannerImageView.getHeight()+"////////////" + holderView.getTop()+"//////////");
        
        return isVisible;
    }
    
    @Override public void onClick(View v) {
        if (v.getId() == R.id.restaurant_collection_close_imageview) {
            finish();
        }
    }
    
    public final void requestCollectionData() {
        // Without an intent or extras, no request is made and no progress indicator is shown.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            
            if (bundle != null) {
                String url = bundle.getString("nativeUrl");
                
                HashMap<String, String> requestMap = RequestParams.getCommonParams(getContext());
                
                // The "nativeUrl" extra is forwarded as the "url" parameter alongside the common
                // request parameters, even if that extra is absent.
                requestMap.put("url", url);
                
                showDefaultProgress();
                
                ApiRequestHelper.getInstance().requestWithParams(currentActivity, "api_Restaurants_Collection",
                        requestMap, this);
            }
        }
    }
    
    @Override public void onSuccess(String requestCode, String respose) {
        // Skips all UI work once the activity is no longer alive.
        if (!ActivityUtils.isActivityAlive(getActivity()))
            return;
        
        dismissProgress();
        
        if ("api_Restaurants_Collection".equals(requestCode)) {
            if (!TextUtils.isEmpty(respose)) {
                try {
                    AldanoRestaurantCollectionBean collectionBean = JsonUtils.parseObject(respose, AldanoRestaurantCollectionBean.class);
                    
                    String codeClass = collectionBean.getCODE();
                    // Only the "A120" code leads to showCollectionData; any other code leaves the
                    // screen empty without a message.
                    if (TextUtils.equals(codeClass, "A120")) {
                        showCollectionData(collectionBean);
                    }
                } catch (Exception e) {
                    // Parse failures and null-bean failures in the block above are logged together
                    // with the raw response.
                    LogUtils.logException(respose, e);
                }
            }
        }
    }
    
    @Override public void onFailure(String requestCode, AldanoNetworkError error) {
        if (!ActivityUtils.isActivityAlive(getActivity()))
            return;
        
        dismissProgress();
        
        showNetworkError(error);
    }
    
    /**
     * Flattening rule: a group with a non-empty sub_name gets a category-only bean inserted before
     * its restaurants, and that bean is also added to headerList; a group with an empty name adds
     * only its restaurants and has no chip. Both lists are appended to and never cleared here, so
     * entries accumulate across successful responses.
     */
    public final void showCollectionData(AldanoRestaurantCollectionBean collectionBean) {
        AldanoRestaurantCollectionBean.DataBean dataBean = collectionBean.getDATA();
        
        if (dataBean != null) {
            AldanoRestaurantCollectionBean.DataBean.ResultBean resultBean = dataBean.getResult();
            
            if (resultBean != null) {
                List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean> listBeans = collectionBean.getDATA().getResult().getComplex_list();
                
                for (int i=0; i<listBeans.size(); i++) {
                    AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean complexListBean = listBeans.get(i);
                    AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean restaurantBean = new AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean();
                    
                    String categoryName = complexListBean.getSub_name();
                    
                    if (!TextUtils.isEmpty(categoryName)) {
                        restaurantBean.setCategory_name(categoryName);
                        
                        restaurantList.add(restaurantBean);
                        
                        // The size read after the add is the bean's own list index plus one, which
                        // matches its adapter position while the header view sits at position 0.
                        // For example, group A with 3 restaurants and then group B give A index 1
                        // and B index 5 (list slots 0 and 4).
                        restaurantBean.setRecyclerViewIndex(restaurantList.size());
                        
                        //header
                        headerList.add(restaurantBean);
                    }
                    
                    restaurantList.addAll(complexListBean.getRestaurant_list());
                }
                
                restaurantAdapter.setItems(restaurantList);
                // The adapter is attached only now, after its items are set, so the header view
                // first appears together with the data.
                restaurantRecyclerView.setAdapter(restaurantAdapter);
                
                //set head
                headSubAdapter.setItems(headerList);
                headSubAdapter.notifyDataSetChanged();
                
                // Banner image, title and description are filled only when the response carries an
                // event block.
                AldanoRestaurantCollectionBean.DataBean.ResultBean.EventBean eventBean = resultBean.getEvent();
                
                if (eventBean != null) {
                    ImageLoader.with(this)
                            .load(eventBean.getBanner_img())
                            .centerCrop()
                            .placeholder(R.drawable.collection_placeholder)
                            .into(bannerImageView);
                    
                    titleTextView.setText(eventBean.getTitle());
                    descTextView.setText(eventBean.getDesc());
                }
            }
        }
    }

    @Override public void onCancel(String requestCode, AldanoNetworkError error) {
        // Cancellation is passed to ErrorNotifier with this activity and the request code.
        ErrorNotifier.notifyError(this, requestCode, error);
    }
}
