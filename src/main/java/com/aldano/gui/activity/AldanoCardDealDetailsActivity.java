/*
 * Shows the details of a card deal for one restaurant and lets the user pick one of its time slots
 * to start a booking. initData reads the deal, booking and restaurant objects from the launch
 * intent and requests the deal's promo details: description, terms, image and the slot list. When
 * no restaurant details were passed, it fetches those too, and both replies land in onSuccess. The
 * slot list is a single-choice ListView whose selection lives in each item's radioSelected flag
 * and in selectedIndex. The button fills bookingDetails from the chosen slot and the logged-in
 * user, then either returns it to the booking flow with result 800 or opens
 * AldanoBookingProcessActivity.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.bean.BookingDealsBean;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoRestaurantDetailDealDetailsBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.view.webview.AldanoWebViewClient;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AldanoCardDealDetailsActivity extends AldanoBaseActivity implements View.OnClickListener
        , AldanoHTTPRequestListener, AdapterView.OnItemClickListener {
    /**
     * Result code sent back with the filled booking when this screen was opened from the booking
     * process.
     */
    public static final int FLAG_FROM_BOOKING_REQUEST = 800;
    /**
     * Intent extra keys: DATA_EXTRA carries the BookingDealsResult, and FLAG_FROM_BOOKING_PROCESS
     * carries a boolean that selects returning a result over starting a new activity.
     */
    public static String DATA_EXTRA = "EXTRA_DATA_Of_CARD_ITEM";
    public static String FLAG_FROM_BOOKING_PROCESS = "flag_from_booking_process";
    /**
     * Restaurant details, taken from the intent or, if absent there, loaded by requestResData.
     */
    private RestaurantDetailBean.ReturnArrayBean resReturnObject;
    private BookingDealsBean.BookingDealsResult dealDetails;
    /**
     * The booking being prepared. It comes from the intent or starts empty, and both responses and
     * the button add to it.
     */
    private AldanoBookingDetailsBean bookingDetails;

    private AldanoRestaurantCardTermsListAdapter lvAdapter;
    /**
     * Position in the adapter's list of the chosen slot; onSuccess and onItemClick keep it in step
     * with the items' radioSelected flags.
     */
    private int selectedIndex = 0;
    private boolean isFromBooking = false;

    // views
    private TextView title;
    private TextView content;
    private TextView terms, btn;
    private ImageView logoImg;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_restaurant_detail_cardterms);
        title = (TextView) findViewById(R.id.activity_shope_productdetail_termstitle);
        content = (TextView) findViewById(R.id.activity_shope_productdetail_termscontent);
        terms = (TextView) findViewById(R.id.activity_shope_productdetail_conditioncontent);
        btn = (TextView) findViewById(R.id.activity_shope_productdetail_terms_btntextview);
        logoImg = (ImageView) findViewById(R.id.activity_shope_productdetail_termsimg);
        lv = (ListView) findViewById(R.id.activity_shope_productdetail_lv);

        TextView pageTitle = (TextView) findViewById(R.id.activity_shope_productdetail_termsoptions_title);
        // This local terms is the conditions title and shadows the field of the same name. The
        // field, which holds the conditions content, is reached below as this.terms, so the title
        // gets the bold font and the content gets the regular one.
        TextView terms = (TextView) findViewById(R.id.activity_shope_productdetail_conditiontitle);

        findViewById(R.id.restaurant_detail_close_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AldanoUtils.applyFont(this, R.font.montserrat_bold, title);
        AldanoUtils.applyFont(this, R.font.montserrat_semibold, btn);
        AldanoUtils.applyFont(this, R.font.opensans_bold, pageTitle, terms);

        AldanoUtils.applyFont(this, R.font.opensans_regular, content, this.terms);
        initData();
        btn.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Serializable dataObj = intent.getSerializableExtra("restaurant_details");
        if (dataObj instanceof RestaurantDetailBean.ReturnArrayBean) {
            resReturnObject = (RestaurantDetailBean.ReturnArrayBean) dataObj;
        }

        Serializable dealData = intent.getSerializableExtra(DATA_EXTRA);
        Serializable bookingData = intent.getSerializableExtra("booking_details_bean");
        isFromBooking = intent.getBooleanExtra(FLAG_FROM_BOOKING_PROCESS, false);
        if (bookingData instanceof AldanoBookingDetailsBean) {
            bookingDetails = (AldanoBookingDetailsBean) bookingData;
        } else {
            // Without a booking bean an empty one is used, so the later setters and
            // getRestaurantUID calls have an object to work on.
            bookingDetails = new AldanoBookingDetailsBean();
        }

        // A missing deal closes the screen, but finish() does not return, so the rest of initData
        // still runs and the adapter is set up either way.
        if (dealData instanceof BookingDealsBean.BookingDealsResult) {
            dealDetails = (BookingDealsBean.BookingDealsResult) dealData;
            title.setText(dealDetails.getTitle());
            content.setText(dealDetails.getSub_title());
            requestNetWork(dealDetails);
        } else {
            // 错误
            finish();
        }

        lvAdapter = new AldanoRestaurantCardTermsListAdapter(this);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(this);
        // Restaurant details are fetched only when the caller did not pass them.
        if (null == resReturnObject) {
            requestResData();
        }
    }

    private void requestResData() {
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
        // Debug builds tag the request with a test environment name.
        if (AldanoHTTPRequestHelper.isDebug) {
            params.put("environment_name", "test_environment");
        }
        String urlAPI = getAldanoCityCache().getAPIURLWithAPIName("api_Restaurants_List");
        // The restaurant endpoint comes from the city cache, with the restaurant UID added as a
        // path segment. If no URL is cached for this API name, no request is made and
        // resReturnObject stays null.
        if (!TextUtils.isEmpty(urlAPI)) {
            urlAPI += "/" + bookingDetails.getRestaurantUID();
            AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(), "api_Restaurants_List", urlAPI, params, this);
        }
    }

    private void requestNetWork(BookingDealsBean.BookingDealsResult dealDetails) {
        String loading = getString(R.string.loading);
        showDialogWithMessage(loading);

        HashMap<String, String> paramsMap = HttpParameterGenerator.getNecessaryParams(this);
        paramsMap.put("code", dealDetails.getPromo_code());
        paramsMap.put("ruid", bookingDetails.getRestaurantUID());
        String recommendedDateTime = dealDetails.getRecommended();
        String dataId = dealDetails.getData_id();

        // date_time and data_id are sent only when the deal has non-empty values for them.
        if (!TextUtils.isEmpty(recommendedDateTime)) {
            paramsMap.put("date_time", recommendedDateTime);
        }
        if (!TextUtils.isEmpty(dataId)) {
            paramsMap.put("data_id", dataId);
        }
        AldanoHTTPRequestHelper.getInstance().get(this, "commerce_App_Deals_Promo_Details", paramsMap, this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.activity_shope_productdetail_terms_btntextview:
                // There is nothing to book until the promo details have filled the list.
                if(lvAdapter.getData().size() == 0)
                    return;
                Intent intent = new Intent(this, AldanoBookingProcessActivity.class);
                AldanoRestaurantDetailDealDetailsBean.PromoItem selectedItem = lvAdapter.getData().get(selectedIndex);
                bookingDetails.setPromotionCode(selectedItem.getCode());

                // Recommended is read as seconds and turned into milliseconds: "1500" gives
                // 1500000, and an empty value stores 0. A non-numeric value throws before
                // setBookingDate, so the previous booking date is kept.
                long tm = 0;
                try {
                    if (!TextUtils.isEmpty(selectedItem.getRecommended())) {
                        tm = Long.parseLong(selectedItem.getRecommended());
                        tm = tm * 1000;
                    }
                    bookingDetails.setBookingDate(tm);
                } catch (NumberFormatException e) {
                    LogUtils.exception(e);
                }
                bookingDetails.setChildren("0");
                bookingDetails.setAdults(selectedItem.getPax());
                bookingDetails.setData_id(selectedItem.getData_id());

                bookingDetails.setFromCardDeals(true);
                // Contact fields are prefilled only for a logged-in user.
                if (getUserLoginCache().isLogin()) {
                    bookingDetails.setEmail(getUserLoginCache().getEmail());
                    bookingDetails.setFirstName(getUserLoginCache().getForeName());
                    bookingDetails.setLastName(getUserLoginCache().getSurName());
                    bookingDetails.setPhoneNumber(getUserLoginCache().getMobile());
                    bookingDetails.setAreaCode(getUserLoginCache().getCustomAreaCode());
                    bookingDetails.setTitle(getUserLoginCache().getTitle());
                }
                intent.putExtra("booking_details_bean", bookingDetails);
                intent.putExtra("restaurant_details", resReturnObject);
                // Coming from the booking process, the intent only carries the extras back as the
                // result; otherwise it opens the booking process itself.
                if (isFromBooking) {
                    setResult(FLAG_FROM_BOOKING_REQUEST, intent);
                    finish();
                } else {
                    startActivity(intent);
                }
                return;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String apiName, String content) {
        // Copies the restaurant's country code, address, logo and name into bookingDetails. Any
        // exception, such as a null bean or return object, is only logged.
        if ("api_Restaurants_List".equals(apiName)) {
            try {
                RestaurantDetailBean bean = JsonUtils.fromJson(content, RestaurantDetailBean.class);
                resReturnObject = bean.getReturnObject();
                bookingDetails.setCountryCode(resReturnObject.getCountry_code());
                bookingDetails.setRestaurantAddress(resReturnObject.getW_address());
                bookingDetails.setRestaurantLogoURL(resReturnObject.getLogo_url());
                bookingDetails.setRestaurantName(resReturnObject.getRestaurantName());
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        } else if ("commerce_App_Deals_Promo_Details".equals(apiName)) {
            // The loading dialog from requestNetWork is closed before parsing, so it also goes
            // away when the response is unusable.
            dismissBaseDialog();
            AldanoRestaurantDetailDealDetailsBean dealDetailsBean = null;
            try {
                dealDetailsBean = JsonUtils.fromJson(content, AldanoRestaurantDetailDealDetailsBean.class);
            } catch (JsonParseException e) {
                LogUtils.exception(content, e);
            }
            if (null == dealDetailsBean || null == dealDetailsBean.getResult()) {
                return;
            }
            // The image is loaded only into a usable activity and only for a non-empty URL.
            if (!DialogUtils.isActivityIllegal(getAldanoBaseActivity())
                    && !TextUtils.isEmpty(dealDetailsBean.getResult().getImage())) {
                ImageLoader.with(this).load(dealDetailsBean.getResult().getImage()).into(logoImg);
            }
            title.setText(dealDetailsBean.getResult().getTitle());
            // Description and terms are HTML, and their links are routed through
            // AldanoWebViewClient; a null value clears the text.
            if (null != dealDetailsBean.getResult().getDescription()) {
                this.content.setText(Html.fromHtml(dealDetailsBean.getResult().getDescription()));
                AldanoWebViewClient.interceptHyperLink(mContext, this.content);
            } else {
                this.content.setText(null);
            }

            if (null != dealDetailsBean.getResult().getTerms()) {
                terms.setText(Html.fromHtml(dealDetailsBean.getResult().getTerms()));
                AldanoWebViewClient.interceptHyperLink(mContext, terms);
            } else {
                terms.setText(null);
            }

            List<AldanoRestaurantDetailDealDetailsBean.PromoItem> list = dealDetailsBean.getResult().getTimings();
            // With no slots, the list keeps whatever it showed before.
            if (null == list || list.isEmpty()) {
                return;
            }

            // Preselects the slot whose data_id matches the deal passed in: deal data_id "7" with
            // slots "3" and "7" selects index 1. Without a match, the slot at selectedIndex is
            // selected, which is 0 at first.
            boolean hasDefaultDataId = false;
            if (dealDetails != null && !TextUtils.isEmpty(dealDetails.getData_id())) {
                String dataId = dealDetails.getData_id();
                for (int i = 0; i < list.size(); i++) {
                    AldanoRestaurantDetailDealDetailsBean.PromoItem item = list.get(i);
                    if (dataId.equals(item.getData_id())) {
                        item.radioSelected = true;
                        selectedIndex = i;
                        hasDefaultDataId = true;
                        break;
                    }
                }
            }
            if (!hasDefaultDataId) {
                list.get(selectedIndex).radioSelected = true;
            }
            // The adapter copies the items into its own list, but the items themselves, with their
            // radioSelected flags, are shared.
            lvAdapter.setData(list);
        }
    }

    @Override
    public void onFailure(String apiName, VolleyError volleyError) {
        // Delegates to the base activity's error handling.
        handleRequestFailure(volleyError);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<AldanoRestaurantDetailDealDetailsBean.PromoItem> list = lvAdapter.getData();
        // Ignores positions outside the current list.
        if (position < 0 || position >= list.size()) {
            return;
        }
        // Single choice: every flag is cleared before the tapped one is set, and selectedIndex
        // follows it for the button.
        for (AldanoRestaurantDetailDealDetailsBean.PromoItem item : list) {
            item.radioSelected = false;
        }
        AldanoRestaurantDetailDealDetailsBean.PromoItem item = list.get(position);
        item.radioSelected = true;
        selectedIndex = position;
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * Single-choice list adapter with one checkbox row per slot, checked according to the item's
     * radioSelected flag.
     */
    private class AldanoRestaurantCardTermsListAdapter extends BaseAdapter {
        private AldanoCardDealDetailsActivity activity;
        private List<AldanoRestaurantDetailDealDetailsBean.PromoItem> data = new ArrayList<AldanoRestaurantDetailDealDetailsBean.PromoItem>();

        public AldanoRestaurantCardTermsListAdapter(AldanoCardDealDetailsActivity act) {
            this.activity = act;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public AldanoRestaurantDetailDealDetailsBean.PromoItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are reused when the ListView supplies one, so font, text and checked state are
            // set again on every call.
            if (view == null) {
                view = View.inflate(activity, R.layout.activity_restaurant_deeldetail_optionitem, null);
            }

            CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_dealdetals);
            AldanoUtils.applyFont(activity, checkbox, R.font.opensans_semibold);
            AldanoRestaurantDetailDealDetailsBean.PromoItem item = getItem(position);
            String description = item.getTitle();
            checkbox.setText(description);
            checkbox.setChecked(item.radioSelected);
            return view;
        }

        public void setData(List<AldanoRestaurantDetailDealDetailsBean.PromoItem> mData) {
            // Replaces the content rather than appending to it, then redraws.
            this.data.clear();
            this.data.addAll(mData);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, so onItemClick and onClick see and change the items shown.
         */
        public List<AldanoRestaurantDetailDealDetailsBean.PromoItem> getData() {
            return this.data;
        }
    }
}
