/*
 * Shows the details and terms of one deal, lets the user pick one of its timing options, and then
 * passes the choice to the booking flow. initData reads the extras, closes the screen when no deal
 * is supplied, and requests the deal details from "commerce_App_Deals_Promo_Details". onSuccess
 * fills the title, description, terms and image, then loads the timing options into the list and
 * preselects one. Row clicks keep exactly one option marked and record it in selectedIndex. Book
 * Now copies the chosen option, and the contact details when logged in, into the booking bean. It
 * then either returns the bean with result 800 or starts AldanoBookingProcessActivity.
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
import com.aldano.bizreservation.activity.AldanoBookingProcessActivity;
import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.bradetia.bean.AldanoRestaurantDetailDealDetailsBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AldanoRestaurantCardTermsActivity extends AldanoBaseActivity implements View.OnClickListener, AldanoHTTPRequestListener, AdapterView.OnItemClickListener {

    public static String DATA_EXTRA = "EXTRA_DATA_Of_CARD_ITEM";
    public static String FLAG_FROM_BOOKING_PROCESS = "flag_from_booking_process";
    /**
     * Result code sent back when this screen was opened from the booking process.
     */
    public static final int FLAG_FROM_BOOKING_REQUEST = 800;

    private TextView title, content, terms, btn;
    private ImageView logoImg;

    /**
     * Deal passed in by the caller; used for the request parameters and for preselecting a timing
     * by data_id.
     */
    private BookingDealsBean.BookingDealsResult info;

    /**
     * Booking bean that Book Now fills and forwards; a new empty bean is used when the caller
     * passes none.
     */
    private AldanoBookingDetailsBean infoBooking;

    private ListView lv;
    private AldanoRestaurantCardTermsListAdapter lvAdapter;

    /**
     * Forwarded unchanged as "restaurant_details"; stays null when the extra is missing or of
     * another type.
     */
    private RestaurantDetailBean.ReturnArrayBean returnObject;

    /**
     * Index of the chosen timing in the adapter's data. Book Now reads it, and it starts at 0, so
     * the first timing is used unless something else is selected.
     */
    private int selectedIndex = 0;

    private boolean isFromBooking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is added before setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_aldano_restaurant_details_card_item_info);

        title = (TextView) findViewById(R.id.details_title_txv);
        content = (TextView) findViewById(R.id.details_content_txv);
        terms = (TextView) findViewById(R.id.details_terms_and_condition_txv);
        btn = (TextView) findViewById(R.id.details_book_now_btn);
        logoImg = (ImageView) findViewById(R.id.details_head_image_view);
        lv = (ListView) findViewById(R.id.details_list_view);

        TextView[] yellowTexts = new TextView[2];
        yellowTexts[0] = (TextView) findViewById(R.id.details_details_txv);
        yellowTexts[1] = (TextView) findViewById(R.id.details_terms_and_condition_yellow_txv);

        findViewById(R.id.app_bar_simple_navigation_imageview)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        AldanoUtils.applyFont(AldanoRestaurantCardTermsActivity.this, "Montserrat-Bold.ttf", title);
        AldanoUtils.applyFont(AldanoRestaurantCardTermsActivity.this, "Montserrat-SemiBold.ttf", btn);
        AldanoUtils.applyFont(AldanoRestaurantCardTermsActivity.this, "OpenSans-Bold.ttf", yellowTexts);
        AldanoUtils.applyFont(AldanoRestaurantCardTermsActivity.this, "OpenSans-Regular.ttf", content, terms);

        initData();

        btn.setOnClickListener(this);

        Tracking.report("Deals_Details_Page_Page_View");
    }

    private void initData()
    {
        Intent intent = getIntent();
        Serializable restaurantDetails = intent.getSerializableExtra("restaurant_details");
        if(restaurantDetails != null && restaurantDetails instanceof RestaurantDetailBean.ReturnArrayBean)
            returnObject = (RestaurantDetailBean.ReturnArrayBean)restaurantDetails;

        Serializable s = intent.getSerializableExtra(DATA_EXTRA);
        Serializable booking_details_bean = intent.getSerializableExtra("booking_details_bean");
        isFromBooking = intent.getBooleanExtra(FLAG_FROM_BOOKING_PROCESS, false);

        // Falling back to a new bean lets requestNetWork and onClick call its getters and setters
        // without a null check.
        if(booking_details_bean != null && booking_details_bean instanceof AldanoBookingDetailsBean)
            infoBooking = (AldanoBookingDetailsBean)booking_details_bean;
        else
            infoBooking = new AldanoBookingDetailsBean();
        // Without a deal extra the screen finishes and no request is sent. The list adapter below
        // is still created.
        if(s != null && s instanceof BookingDealsBean.BookingDealsResult){
            info = (BookingDealsBean.BookingDealsResult) s;
            title.setText(info.getTitle());
            content.setText(info.getSub_title());
            requestNetWork(info);
        }else
            finish();

        // The adapter starts empty; only onSuccess fills it.
        lvAdapter = new AldanoRestaurantCardTermsListAdapter(this);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(this);
    }

    private void requestNetWork(BookingDealsBean.BookingDealsResult result)
    {

        // The wait dialog is dismissed first thing in onSuccess.
        showDialogWithMessage(getString(R.string.please_wait_dialog_message));

        // The common parameters are sent with the promo code and restaurant UID. date_time and
        // data_id are added only when non-empty.
        HashMap<String, String> paramMap = HttpParameterGenerator.getNecessaryParams(this);
        paramMap.put("code", result.getPromo_code());
        paramMap.put("ruid", infoBooking.getRestaurantUID());
        String bookingDate = result.getRecommended();
        String dataID = result.getData_id();
        if (!TextUtils.isEmpty(bookingDate)) {
            paramMap.put("date_time", bookingDate);
        }
        if (!TextUtils.isEmpty(dataID)) {
            paramMap.put("data_id", dataID);
        }

        AldanoHTTPRequestHelper.getInstance().get(this, "commerce_App_Deals_Promo_Details", paramMap, this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.details_book_now_btn) {
            // No timings have loaded (request pending, failed, or returned none), so Book Now does
            // nothing.
            if (lvAdapter.getData().size() == 0)
                return;

            Map<String, Object> params = new HashMap<>();

            Intent intent = new Intent(this, AldanoBookingProcessActivity.class);
            // selectedIndex is kept within the data by onItemClick and onSuccess.
            AldanoRestaurantDetailDealDetailsBean.PromoItem item = lvAdapter.getData().get(selectedIndex);
            infoBooking.setPromotionCode(item.getCode());

            String dealTimeId = item.getCode();
            if (!TextUtils.isEmpty(dealTimeId)) {
                params.put("Promo Code", dealTimeId);
            }
            try {
                long bookingTime = 0;
                // recommended is treated as seconds and scaled to milliseconds: "60" gives 60000.
                // An empty value gives 0. A non-numeric value is logged, and then neither the
                // booking date nor "Timing ID" is set.
                if (!TextUtils.isEmpty(item.getRecommended())) {
                    bookingTime = Long.parseLong(item.getRecommended()) * 1000;
                }
                infoBooking.setBookingDate(bookingTime);
                String cityTimeZone = getAldanoCityCache().getCityTimezone();
                params.put("Timing ID", DateTimeUtils.formatToDateString(getAldanoBaseContext(),
                        bookingTime * 1000, "dd MMM yyyy, h:mm a", cityTimeZone));
            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }

            // Children are fixed at "0", and the adults count comes from the option's pax.
            infoBooking.setChildren("0");
            infoBooking.setAdults(item.getPax());

            infoBooking.setData_id(item.getData_id());

            // Contact fields are prefilled only for a logged-in user; otherwise the bean keeps
            // whatever the caller passed.
            if(getUserLoginCache().isLogin())
            {
                infoBooking.setEmail(getUserLoginCache().getEmail());
                infoBooking.setFirstName(getUserLoginCache().getForeName());
                infoBooking.setLastName(getUserLoginCache().getSurName());
                infoBooking.setPhoneNumber(getUserLoginCache().getMobile());
                infoBooking.setAreaCode(getUserLoginCache().getCustomAreaCode());
                infoBooking.setTitle(getUserLoginCache().getTitle());
            }

            intent.putExtra("booking_details_bean", infoBooking);
            intent.putExtra("restaurant_details", returnObject);

            // Both paths carry the same intent. From the booking process it is returned as the
            // result and this screen closes; otherwise the booking process is started on top.
            boolean isFromBookingProcess = isFromBooking;
            if (isFromBookingProcess) {
                AldanoRestaurantCardTermsActivity.this.setResult(FLAG_FROM_BOOKING_REQUEST
                        , intent);
                AldanoRestaurantCardTermsActivity.this.finish();
            } else {
                AldanoRestaurantCardTermsActivity.this.startActivity(intent);
            }

            // Reported after navigation; params holds only the keys that were set above.
            Tracking.report("Deals_Details_Page_Book_Now_Button_Click"
                    , params);
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        dismissBaseDialog();
        AldanoRestaurantDetailDealDetailsBean bean = null;
        try {
            bean = JsonUtils.fromJson(response, AldanoRestaurantDetailDealDetailsBean.class);
        } catch (JsonParseException e) {
            LogUtils.exception(response, e);
        }
        // A parse failure leaves bean null, so the screen keeps its original title and subtitle
        // and the list stays empty.
        if(bean == null || bean.getResult() == null)
            return;
        // The image is loaded only when DialogUtils does not flag the activity and the URL is
        // non-empty.
        if (!DialogUtils.isActivityIllegal(getAldanoBaseActivity())
                && !TextUtils.isEmpty(bean.getResult().getImage()))
            ImageLoader.with(AldanoRestaurantCardTermsActivity.this).load(bean.getResult().getImage()).into(logoImg);
        title.setText(bean.getResult().getTitle());
        // Description and terms arrive as HTML; a null value clears the text.
        if (bean.getResult().getDescription() != null)
            content.setText(Html.fromHtml(bean.getResult().getDescription()));
        else
            content.setText(null);
        if (bean.getResult().getTerms() != null)
            terms.setText(Html.fromHtml(bean.getResult().getTerms()));
        else
            terms.setText(null);
        List<AldanoRestaurantDetailDealDetailsBean.PromoItem> timings = bean.getResult().getTimings();
        // With no timings the list stays empty and Book Now stays inactive.
        if(timings == null || timings.isEmpty())
            return;

        // 由上级页面传递，判断预选的是哪一个
        boolean flag = false;
        // The timing whose data_id equals the caller's deal is preselected; the first match wins.
        if(info != null && !TextUtils.isEmpty(info.getData_id()))
        {
            for(int i=0; i<timings.size(); i++) {
                AldanoRestaurantDetailDealDetailsBean.PromoItem it = timings.get(i);
                if(info.getData_id().equals(it.getData_id()))
                {
                    it.radioSelected = true;
                    selectedIndex = i;
                    flag = true;
                    break;
                }
            }
        }
        // Without a match, the row at the current selectedIndex is marked, which is 0 unless a row
        // was clicked earlier.
        if(!flag)
            timings.get(selectedIndex).radioSelected = true;

        // The selection flags live on the item objects, so the adapter's copy of the list shows
        // them.
        lvAdapter.setData(timings);
    }

    @Override
    public void onFailure(String url, VolleyError error) {
        handleRequestFailure(error);
    }

    /**
     * Adapter over the timing options; it keeps its own list, which setData replaces.
     */
    private class AldanoRestaurantCardTermsListAdapter extends BaseAdapter{

        private List<AldanoRestaurantDetailDealDetailsBean.PromoItem> data = new ArrayList<>();

        private AldanoRestaurantCardTermsActivity activity;

        public AldanoRestaurantCardTermsListAdapter(AldanoRestaurantCardTermsActivity activity)
        {
            this.activity = activity;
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
            // Recycled rows get their font, text and check state set again on every bind.
            if(convertView == null)
                convertView = View.inflate(activity, R.layout.activity_aldano_dialog_price_star_item_1, null);

            CheckBox textView = (CheckBox) convertView.findViewById(R.id.tv);
            AldanoUtils.applyFont(activity, textView, "OpenSans-Semibold.ttf");
            AldanoRestaurantDetailDealDetailsBean.PromoItem item = getItem(position);
            textView.setText(item.getTitle());
            // The check mark mirrors radioSelected, which onItemClick and onSuccess maintain.
            textView.setChecked(item.radioSelected);

            return convertView;
        }

        public void setData(List<AldanoRestaurantDetailDealDetailsBean.PromoItem> temp) {
            // Clearing before adding replaces the old options instead of appending to them.
            data.clear();
            data.addAll(temp);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, so callers that change item flags change what the list shows.
         */
        public List<AldanoRestaurantDetailDealDetailsBean.PromoItem> getData(){
            return data;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<AldanoRestaurantDetailDealDetailsBean.PromoItem> data = lvAdapter.getData();
        // Ignores positions outside the loaded data.
        if(position < 0 || position >= data.size())
            return;

        // All flags are cleared before one is set, so exactly one option is marked: clicking row 2
        // of 3 leaves only item 2 selected.
        for(AldanoRestaurantDetailDealDetailsBean.PromoItem item: data)
            item.radioSelected = false;
        data.get(position).radioSelected = true;

        selectedIndex = position;

        // Redraws the rows so the check marks follow the new flags.
        lvAdapter.notifyDataSetChanged();
    }
}
