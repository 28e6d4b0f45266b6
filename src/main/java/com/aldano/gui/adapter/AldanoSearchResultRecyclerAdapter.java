/*
 * Binds restaurant search results into list rows and handles every tap on those rows. Each row
 * shows a name, tag line, promotion chips, logo, a one-line summary of cuisine, price, location
 * and distance, up to three timeslot buttons, and favourite and share icons. The favourite, share
 * and timeslot views all use this adapter as their click listener. Each bind stores the row's item
 * bean as the view tag, so onClick reads back the bean for the row that was tapped. Favourite taps
 * post a request with this adapter as the response listener, and onSuccess or onFailure closes the
 * loading dialog that the tap opened. Party size is copied once in the constructor, but timeslots
 * appear only after setAnyTime(false) and a fresh bind.
 */
package com.aldano.gui.adapter;

import android.content.Intent;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.activity.AldanoBookingProcessActivity;
import com.aldano.gui.activity.AldanoLoginActivity;
import com.aldano.gui.activity.AldanoSearchResultActivity;
import com.aldano.gui.activity.AldanoWebViewActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoSearchResultItemBean;
import com.aldano.gui.bean.AldanoSearchResultParametersBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves every row: it is both the click listener for row views and the listener for
 * the favourite requests those clicks start.
 */
public class AldanoSearchResultRecyclerAdapter extends BaseRecycleAdapter<AldanoSearchResultItemBean> implements View.OnClickListener, AldanoHTTPRequestListener {
    /**
     * The hosting activity, typed concretely so its caches, dialogs, share and failure helpers can
     * be called directly; also used for inflating, fonts, strings, drawables and starting
     * activities.
     */
    private AldanoSearchResultActivity context;

    /**
     * Read on every bind for the user's latitude and longitude when computing distance; party size
     * is taken from it only once, in the constructor.
     */
    private AldanoSearchResultParametersBean searchResultParametersBean;

    /**
     * The only row type; getDataItemViewType returns it for every position.
     */
    private final int VIEW_TYPE_ITEM = 0;

    // default party size
    private int adultsNumber = 2;
    private int childrenNumber = 0;
    /**
     * Starts true, so no timeslots are drawn until setAnyTime(false) is called and rows are bound
     * again.
     */
    private boolean isAnyTime = true;

    /**
     * Takes the activity and the search parameters, then registers the single row holder.
     */
    public AldanoSearchResultRecyclerAdapter(AldanoSearchResultActivity context,
                                            AldanoSearchResultParametersBean aldanoSearchResultParametersBean) {
        this.context = context;
        this.searchResultParametersBean = aldanoSearchResultParametersBean;

        // These overwrite the field defaults; later changes to the parameters bean are not seen,
        // because the values are copied here only once.
        adultsNumber = searchResultParametersBean.getSelectedAdultsNumber();
        childrenNumber = searchResultParametersBean.getSelectedChildrenNumber();

        // SearchResultViewHolder is a non-static inner class, so creating one needs an enclosing
        // adapter instance, which is why this adapter is passed together with the class.
        this.setViewHolderClass(VIEW_TYPE_ITEM, this,
                SearchResultViewHolder.class);
    }

    /**
     * Every position maps to the same row type, whatever the data.
     */
    @Override
    protected int getDataItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds the views of one row: customInit looks them up once, and showData repaints them for
     * each item bound to the row.
     */
    private class SearchResultViewHolder extends
            BaseViewHolder<AldanoSearchResultItemBean> {

        TextView restaurantNameTextView;
        LinearLayout tagsLinearLayout;
        TextView tagTextView1;
        TextView tagTextView2;
        ImageView shareImageView;
        ImageView restaurantImageImageView;
        ImageView favouriteImageView;
        LinearLayout container;
        LinearLayout timeslotll;
        TextView restaurantSubDespTv;
        TagVH time01;//first timeslot
        /**
         * Second and third timeslot buttons, filled from list indices 1 and 2.
         */
        TagVH time02;
        TagVH time03;

        /**
         * Finds and styles every child view once, so later binds only set content.
         */
        @Override
        protected void customInit(View view) {
            super.customInit(view);

            restaurantNameTextView = (TextView) view
                    .findViewById(R.id.activity_search_result_item_restaurant_name_textview);
            AldanoUtils.applyFont(context, restaurantNameTextView, R.font.montserrat_semibold);
            tagsLinearLayout = (LinearLayout) view
                    .findViewById(R.id.activity_search_result_item_restaurant_tags_linearlayout);
            timeslotll = (LinearLayout) view.findViewById(R.id.activity_search_result_timeslout);
            tagTextView1 = (TextView) view
                    .findViewById(R.id.activity_search_result_item_restaurant_tag_textview1);
            AldanoUtils.applyFont(context, tagTextView1, R.font.opensans_semibold);
            tagTextView2 = (TextView) view
                    .findViewById(R.id.activity_search_result_item_restaurant_tag_textview2);
            AldanoUtils.applyFont(context, tagTextView2, R.font.opensans_semibold);
            shareImageView = (ImageView) view
                    .findViewById(R.id.activity_search_result_item_restaurant_share_imageview);
            // Share and favourite taps are routed by view id in the adapter's onClick, which reads
            // the item from the tag set in showData.
            shareImageView.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
            restaurantImageImageView = (ImageView) view
                    .findViewById(R.id.activity_search_result_item_restaurant_imageview);
            favouriteImageView = (ImageView) view
                    .findViewById(R.id.activity_search_result_item_favourite_imageview);
            favouriteImageView.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);

            restaurantSubDespTv = (TextView) view
                    .findViewById(R.id.activity_search_result_item_restaurant_desp_textview);

            AldanoUtils.applyFont(context, restaurantSubDespTv, R.font.opensans_regular);

            // All three timeslot layouts contain children with the same ids, so title and discount
            // views must be found inside each RelativeLayout, not in the whole row, or all three
            // lookups would return the first match.
            RelativeLayout tagTimeLayout01 = (RelativeLayout) view
                    .findViewById(R.id.item_vouchertag_am);
            TextView titleTv01 = (TextView) tagTimeLayout01
                    .findViewById(R.id.activity_search_result_timeslout_title);
            TextView discountTv01 = (TextView) tagTimeLayout01
                    .findViewById(R.id.activity_search_result_timeslout_discount);
            time01 = new TagVH(tagTimeLayout01, titleTv01, discountTv01);

            RelativeLayout tagTimeLayout02 = (RelativeLayout) view
                    .findViewById(R.id.item_vouchertag_mm);
            TextView titleTv02 = (TextView) tagTimeLayout02
                    .findViewById(R.id.activity_search_result_timeslout_title);
            TextView discountTv02 = (TextView) tagTimeLayout02
                    .findViewById(R.id.activity_search_result_timeslout_discount);
            time02 = new TagVH(tagTimeLayout02, titleTv02, discountTv02);

            RelativeLayout tagTimeLayout03 = (RelativeLayout) view
                    .findViewById(R.id.item_vouchertag_bm);
            TextView titleTv03 = (TextView) tagTimeLayout03
                    .findViewById(R.id.activity_search_result_timeslout_title);
            TextView discountTv03 = (TextView) tagTimeLayout03
                    .findViewById(R.id.activity_search_result_timeslout_discount);
            time03 = new TagVH(tagTimeLayout03, titleTv03, discountTv03);

            AldanoUtils.applyFont(context, R.font.opensans_semibold, titleTv01, titleTv02, titleTv03);

            AldanoUtils.applyFont(context, R.font.opensans_bold, discountTv01, discountTv02, discountTv03);

            // Holder for promotion chips; it is emptied and refilled on each bind.
            container = (LinearLayout) view.findViewById(R.id.activity_searchresult_itemscroll_tagcontainer);

        }

        /**
         * Fills the row from one item; a null entity leaves every view as it was before.
         */
        @Override
        public void showData(int index, AldanoSearchResultItemBean dataEntity) {
            if (dataEntity != null) {
                String name = dataEntity.getName();
                restaurantNameTextView.setText(name);

                showRestaurantTags(dataEntity);

                showPromotionsInShrollView(index, dataEntity);

                String logoUrl = dataEntity.getW_logo();
                ImageLoader.with(context)
                        .load(logoUrl)
                        .placeholder(R.drawable.grid_placeholder)
                        .into(restaurantImageImageView);
                // The timeslot area also depends on the adapter-wide isAnyTime flag, not just on
                // the item.
                showRestaurantDescription(dataEntity);
                showRestaurantAvailableTimes(dataEntity);

                boolean isFavourite = dataEntity.isFavourite();
                // The tags are reset on every bind, so a tap on a recycled row acts on the item it
                // now shows, not on an earlier one.
                favouriteImageView.setTag(dataEntity);
                if (isFavourite) {
                    favouriteImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.liked));
                } else {
                    favouriteImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.notliked));
                }
                shareImageView.setTag(dataEntity);
            }
        }

        /**
         * show restaurant tags
         * include: AldanoSearchResultItemBean#getStaffpicks(),AldanoSearchResultItemBean#getPromotion_description()
         */
        private void showRestaurantTags(AldanoSearchResultItemBean dataEntity) {

            // The staff-pick label shows only when the value is exactly "1"; null or any other
            // string hides it.
            String staffPicksString = dataEntity.getStaffpicks();
            List<AldanoSearchResultItemBean.PromotionDescription> promotionDescription = dataEntity.getPromotion_description();
            boolean hasStaffPicks = TextUtils.equals("1", staffPicksString);

            tagTextView1.setVisibility(hasStaffPicks ? View.VISIBLE : View.GONE);

            StringBuilder promotionStringBuilder = null;
            // Only promotion types "2" and "4" with a non-empty title are joined, each followed by
            // a space: titles "A" and "B" give "A B ". Other types become chips in
            // showPromotionsInShrollView.
            if (promotionDescription != null && promotionDescription.size() > 0) {
                promotionStringBuilder = new StringBuilder();
                for (AldanoSearchResultItemBean.PromotionDescription description : promotionDescription) {
                    String type = description.getPromotion_type();
                    if ((TextUtils.equals("2", type) ||
                            TextUtils.equals("4", type))
                            && !TextUtils.isEmpty(description.getTitle())) {
                        promotionStringBuilder.append(description.getTitle());
                        promotionStringBuilder.append(" ");
                    }
                }
            }
            // The builder stays null when there are no promotions; TextView.setText treats null as
            // empty text.
            tagTextView2.setText(promotionStringBuilder);
            // The whole tag line is hidden only when there is neither a staff pick nor any
            // matching promotion title; TextUtils.isEmpty also accepts the null builder.
            if (TextUtils.isEmpty(promotionStringBuilder) && !hasStaffPicks) {
                tagsLinearLayout.setVisibility(View.GONE);
            } else {
                tagsLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Adds one chip per promotion whose type is neither "2" nor "4"; type "1" gets an orange
         * dot and every other type a blue one.
         */
        private void showPromotionsInShrollView(int index, AldanoSearchResultItemBean bean) {

            // The row is recycled, so earlier chips must be removed first; without this, chips
            // from previous items would pile up.
            container.removeAllViews();
            List<AldanoSearchResultItemBean.PromotionDescription> promotionDescriptions = bean.getPromotion_description();
            if (promotionDescriptions == null) {
                return;
            }
            for (AldanoSearchResultItemBean.PromotionDescription promotionDescription : promotionDescriptions) {
                String type = promotionDescription.getPromotion_type();
                // types "2" and "4" are shown in the tag line instead
                if (TextUtils.equals("2", type) ||
                        TextUtils.equals("4", type)) {
                    continue;
                }
                // Inflated with no parent, so the chip root's XML layout params are not applied
                // and the container's defaults are used.
                LinearLayout tagView = (LinearLayout) View.inflate(context, R.layout.activity_search_result_item_promotiontag, null);
                TextView tagTextView = (TextView) tagView.findViewById(R.id.activity_search_result_itempromotiontagtv);
                AldanoUtils.applyFont(context, tagTextView, R.font.opensans_semibold);
                tagTextView.setText(promotionDescription.getTitle());
                tagTextView.setTag(bean);
                int dotResId = R.drawable.dot_blue_circle;
                if (TextUtils.equals(type, "1")) {
                    dotResId = R.drawable.dot_orange_circle;
                }
                tagTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, dotResId), null, null, null);
                container.addView(tagView);
            }

        }


        /**
         * Builds the summary line in the order cuisine, price, location, distance, joined by " •
         * ", and hides the text view when nothing is left.
         */
        private void showRestaurantDescription(AldanoSearchResultItemBean dataEntity) {
            //show such as :  Thai, Malay, Indonesian • $$ • Katong, Joo Chiat, Marine Parade • ~2KM
            String restaurantCuisine = dataEntity.getCuisine();
            String restaurantPrice = dataEntity.getPrice();
            String restaurantLocation = dataEntity.getLocation();
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(restaurantCuisine)) {
                // Keeps at most the first three comma-separated cuisines and drops the trailing ",
                // ": "Thai,Malay,Indonesian,Chinese" becomes "Thai, Malay, Indonesian • ".
                StringBuilder sbTmp = new StringBuilder();
                String[] cuisineArray = restaurantCuisine.split(",");
                if (cuisineArray.length > 0) {
                    for (int i = 0; i < cuisineArray.length; i++) {
                        if (i < 3) {
                            sbTmp.append(cuisineArray[i]);
                            sbTmp.append(", ");
                        }
                    }
                }
                // A cuisine string such as "," splits into no elements, leaving sbTmp empty, so no
                // cuisine part or separator is added.
                if (sbTmp.length() > 0) {
                    sb.append(sbTmp.substring(0, sbTmp.length() - 2));
                    sb.append(" • ");
                }
            }
            if (!TextUtils.isEmpty(restaurantPrice)) {
                sb.append(restaurantPrice);
                // The price is followed by a localized unit string and a separator.
                sb.append(context.getString(R.string.search_result_restaurant_details_price_unit));
                sb.append(" • ");
            }
            // Up to three location parts go straight into sb, each followed by ", ".
            if (!TextUtils.isEmpty(restaurantLocation)) {
                String[] locationArray = restaurantLocation.split(",");
                if (locationArray.length > 0) {
                    for (int i = 0; i < locationArray.length; i++) {
                        if (i < 3) {
                            sb.append(locationArray[i]);
                            sb.append(", ");
                        }
                    }
                }
                // Removes the last two characters, the ", " after the final location part, by
                // rebuilding sb from the trimmed copy: "Katong,Joo Chiat" ends as "Katong, Joo
                // Chiat".
                if (sb.length() > 0) {
                    String locationStr = sb.substring(0, sb.length() - 2);
                    sb.delete(0, sb.length());
                    sb.append(locationStr);
                }
            }

            // Distance is added only when all four coordinates are non-empty; an unparseable
            // coordinate throws NumberFormatException, which is logged, and the text built so far
            // is still shown.
            try {
                String restaurantLatitudeString = dataEntity.getLatitude();
                String restaurantLongitudeString = dataEntity.getLongtitude();
                String userLatitudeString = searchResultParametersBean.getLatitude();
                String userLongitudeString = searchResultParametersBean.getLongitude();
                if (!TextUtils.isEmpty(restaurantLatitudeString) && !TextUtils.isEmpty(restaurantLongitudeString) && !TextUtils.isEmpty(userLongitudeString) && !TextUtils.isEmpty(userLatitudeString)) {
                    Location userLocation = new Location("user_location");
                    userLocation.setLatitude(Double.valueOf(userLatitudeString));
                    userLocation.setLongitude(Double.valueOf(userLongitudeString));

                    Location restaurantLocation2 = new Location("restaurant_location");
                    restaurantLocation2.setLatitude(Double.valueOf(restaurantLatitudeString));
                    restaurantLocation2.setLongitude(Double.valueOf(restaurantLongitudeString));
                    // The result is treated as metres, as the thresholds and the M and KM suffixes
                    // below show.
                    float distance = AldanoUtils.calculateTwoLocationDistance(userLocation, restaurantLocation2);
                    // A zero or negative distance adds nothing, not even a separator.
                    if (distance > 0) {
                        // The separator is added only when something comes before the distance.
                        if (sb.length() > 0) {
                            sb.append(" • ");
                        }
                        // Under 1000 the value is truncated: 850.7 gives "~850M". From 1000 to
                        // 25000 it is divided by 1000 and shown with at most one decimal: 2345
                        // gives "~2.3KM". Above 25000 it is a fixed ">25KM".
                        if (distance < 1000) {
                            sb.append("~");
                            sb.append((int) distance);
                            sb.append("M");
                        } else if (distance >= 1000 && distance <= 25000) {
                            // A DecimalFormat with no arguments uses the default locale, so its
                            // decimal separator and grouping follow the device settings.
                            DecimalFormat df = new DecimalFormat();
                            df.setMaximumFractionDigits(1);
                            String formatDistance = df.format(distance / 1000);
                            if (!TextUtils.isEmpty(formatDistance)) {
                                sb.append("~");
                                sb.append(formatDistance);
                                sb.append("KM");
                            }
                        } else if (distance > 25000) {
                            sb.append(">25KM");
                        }
                    }
                }
            } catch (NumberFormatException e) {
                LogUtils.exception(e);
            }

            // drop a trailing separator
            if (sb.length() >= " • ".length() && sb.lastIndexOf(" • ") == sb.length() - " • ".length()) {
                sb.delete(sb.lastIndexOf(" • "), sb.length());
            }

            // For example, price only leaves "$$<unit> • " before trimming and shows "$$<unit>";
            // an empty result hides the view.
            restaurantSubDespTv.setVisibility(TextUtils.isEmpty(sb) ? View.GONE : View.VISIBLE);
            restaurantSubDespTv.setText(sb.toString());
        }

        /**
         * Shows up to the first three timeslots of the item; later entries are ignored.
         */
        private void showRestaurantAvailableTimes(AldanoSearchResultItemBean dataEntity) {
            // Everything starts hidden, so a recycled row never keeps the previous item's slots
            // when this item has fewer or none.
            timeslotll.setVisibility(View.GONE);
            time01.layout.setVisibility(View.GONE);
            time02.layout.setVisibility(View.GONE);
            time03.layout.setVisibility(View.GONE);
            if (isAnyTime) {
                // no specific time selected, so no timeslots are shown
                return;
            }
            List<AldanoSearchResultItemBean.Timeslots> timeSlotsBean = dataEntity.getTimeslots();
            if (timeSlotsBean == null || timeSlotsBean.size() <= 0) {
                return;
            }
            // The strip is shown only when at least one slot exists and isAnyTime is false.
            timeslotll.setVisibility(View.VISIBLE);

            // Slot i goes to button time0(i+1) with this adapter as click listener and the item as
            // tag; onClick maps each button's id back to the same index 0, 1 or 2.
            if (timeSlotsBean.size() > 0) {
                AldanoSearchResultItemBean.Timeslots time = timeSlotsBean.get(0);
                setFormatedTimeTextView(time01, time);
                time01.layout.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
                time01.layout.setTag(dataEntity);
                time01.layout.setVisibility(View.VISIBLE);
            }
            if (timeSlotsBean.size() > 1) {
                AldanoSearchResultItemBean.Timeslots time = timeSlotsBean.get(1);
                setFormatedTimeTextView(time02, time);
                time02.layout.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
                time02.layout.setTag(dataEntity);
                time02.layout.setVisibility(View.VISIBLE);
            }
            if (timeSlotsBean.size() > 2) {
                AldanoSearchResultItemBean.Timeslots time = timeSlotsBean.get(2);
                setFormatedTimeTextView(time03, time);
                time03.layout.setOnClickListener(AldanoSearchResultRecyclerAdapter.this);
                time03.layout.setTag(dataEntity);
                time03.layout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Row layout that the base adapter inflates for this holder.
         */
        @Override
        public int createLayoutXml() {
            return R.layout.activity_search_result_item_layout;
        }

    }

    /**
     * Dispatches by view id; the tag holds the row's item bean, set during the bind.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        switch (view.getId()) {
            case R.id.activity_search_result_item_favourite_imageview:
                // A non-empty UID counts as logged in; otherwise the tap only opens the login
                // screen and sends no request.
                String userUID = context.getUserLoginCache().getUID();
                if (!TextUtils.isEmpty(userUID)) {
                    if (context instanceof AldanoBaseActivity) {
                        // Loading dialog shown before the request; onSuccess or onFailure
                        // dismisses it.
                        context.showDialogWithMessage(context
                                .getString(R.string.loading));
                    }

                    // The cast relies on the favourite icon's tag being the item bean set in
                    // showData.
                    AldanoSearchResultItemBean restaurantBean = (AldanoSearchResultItemBean) tag;

                    // Base parameters plus the user UID, the restaurant UID and, when known, the
                    // current city code sent as country_code.
                    HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(context);
                    params.put("uid", userUID);
                    String restaurantUID = restaurantBean.getUid();
                    if (TextUtils.isEmpty(restaurantUID)) {
                        return;
                    }
                    params.put("restaurant_uid", restaurantUID);
                    String currentCity = context.getAldanoCityCache().getCityCode();
                    if (!TextUtils.isEmpty(currentCity)) {
                        params.put("country_code", currentCity);
                    }
                    String requestTag;
                    // The request tag follows the current flag: a favourite gets the unlike call,
                    // others the like call. The flag is flipped right after posting, before any
                    // response, so the icon changes at once.
                    if (restaurantBean.isFavourite()) {
                        requestTag = "api_Favorite_Disfavorite_it";

                        AldanoHTTPRequestHelper.getInstance().post(context, requestTag, params, this);
                        restaurantBean.setFavourite(false);
                    } else {
                        requestTag = "api_Favorite_Favorite_it";
                        AldanoHTTPRequestHelper.getInstance().post(context, requestTag, params, this);
                        restaurantBean.setFavourite(true);

                        // Tracking is reported only for a like, not for an unlike.
                        HashMap<String, Object> mixPanelParams = new HashMap<>();
                        mixPanelParams.put("restaurantuid", restaurantUID);
                        mixPanelParams.put("button", "Search Result Page");
                        Tracking.report("Like_Restaurant", mixPanelParams);
                        Tracking.addPeopleProperty("last_restaurant_like", restaurantUID);
                    }

                    // Redraws all rows so the heart icon picks up the flipped flag.
                    notifyDataSetChanged();
                } else {
                    Intent loginIntent = new Intent(context,
                            AldanoLoginActivity.class);
                    context.startActivity(loginIntent);
                }
                break;
            // Each timeslot button maps to a fixed slot index (0, 1, 2); the list size is checked
            // again before the get so an index past the end is never read.
            case R.id.item_vouchertag_am:
                if (tag != null && tag instanceof AldanoSearchResultItemBean) {

                    AldanoSearchResultItemBean bean = (AldanoSearchResultItemBean) tag;
                    List<AldanoSearchResultItemBean.Timeslots> datas = bean.getTimeslots();

                    if (datas != null && datas.size() > 0) {
                        AldanoSearchResultItemBean.Timeslots timeslots = datas.get(0);
                        timeButtonClick(bean, timeslots);
                    }
                }
                break;
            case R.id.item_vouchertag_mm:
                Object mm = view.getTag();
                if (mm != null && mm instanceof AldanoSearchResultItemBean) {
                    AldanoSearchResultItemBean bean = (AldanoSearchResultItemBean) mm;
                    List<AldanoSearchResultItemBean.Timeslots> datas = bean.getTimeslots();
                    if (datas != null && datas.size() > 1) {
                        AldanoSearchResultItemBean.Timeslots timeslots = datas.get(1);
                        timeButtonClick(bean, timeslots);
                    }
                }
                break;
            case R.id.item_vouchertag_bm:
                Object bm = view.getTag();
                if (bm != null && bm instanceof AldanoSearchResultItemBean) {
                    AldanoSearchResultItemBean bean = (AldanoSearchResultItemBean) bm;
                    List<AldanoSearchResultItemBean.Timeslots> datas = bean.getTimeslots();
                    if (datas != null && datas.size() > 2) {
                        AldanoSearchResultItemBean.Timeslots timeslots = datas.get(2);
                        timeButtonClick(bean, timeslots);
                    }
                }
                break;
            // Sharing happens only when the item has share info; the fields are copied into a
            // share bean that the activity shows with the share layout, and the event is then
            // tracked.
            case R.id.activity_search_result_item_restaurant_share_imageview:
                AldanoSearchResultItemBean dataEntity = (AldanoSearchResultItemBean) tag;
                if (dataEntity != null) {
                    AldanoSearchResultItemBean.ShareInfo shareInfo = dataEntity.getShare_info();
                    if (shareInfo != null) {
                        AldanoShareBean shareBean = new AldanoShareBean();
                        shareBean.setShareSource("Search Result");
                        shareBean.setShareURLString(shareInfo.getShare_url());
                        shareBean.setShareContentString(shareInfo.getShare_content());
                        shareBean.setShareContentTitleString(shareInfo.getShare_title());
                        shareBean.setShareToEmailTitle(shareInfo.getShare_to_email_title());
                        shareBean.setShareToEmailContent(shareInfo.getShare_to_email_content());

                        context.share(shareBean, R.layout.share);

                        HashMap<String, Object> mixPanelParams = new HashMap<>();
                        mixPanelParams.put("restaurantuid", dataEntity.getUid());
                        mixPanelParams.put("button", "Search Result Page");
                        Tracking.report("Share_Restaurant", mixPanelParams);
                    }
                }
                break;
        }
    }

    /**
     * The tags matched here must equal the strings used in onClick; the response body is not read,
     * only a broadcast is sent so other receivers can react. The dialog is dismissed for any tag.
     */
    @Override
    public void onSuccess(String requestTag, String responseString) {
        switch (requestTag) {
            case "api_Favorite_Disfavorite_it":
                context.sendBroadcast(new Intent("disfavourite_restaurant"));
                break;
            case "api_Favorite_Favorite_it":
                context.sendBroadcast(new Intent("favourite_restaurant"));
                break;
            default:
                break;
        }
        context.dismissBaseDialog();
    }

    /**
     * The activity handles the error, the cached response for this request tag is cleared, and the
     * loading dialog is closed.
     */
    @Override
    public void onFailure(String requestTag, VolleyError error) {
        context.handleRequestFailure(error);
        context.getResponseCache().clearResponse(requestTag);
        context.dismissBaseDialog();
    }

    /**
     * Groups one timeslot button's root layout, time label and discount label.
     */
    private class TagVH {
        public RelativeLayout layout;
        public TextView titleView;
        public TextView discountView;

        public TagVH(RelativeLayout layout, TextView titleView, TextView discountView) {
            this.layout = layout;
            this.titleView = titleView;
            this.discountView = discountView;
        }
    }

    /**
     * @param timeslots its time is given in seconds
     */
    private void setFormatedTimeTextView(TagVH time, AldanoSearchResultItemBean.Timeslots timeslots) {

        // The time is epoch seconds, so it is multiplied by 1000 and formatted "h:mm a" in the
        // city's timezone, e.g. "7:30 PM". Any exception, such as a non-numeric time, is logged,
        // and the views keep whatever was set before it.
        String timeString = timeslots.getTime();
        if (!TextUtils.isEmpty(timeString)) {
            time.layout.setVisibility(View.VISIBLE);
            try {
                String timezone = context.getAldanoCityCache().getCityTimezone();
                long timeLong = Long.parseLong(timeString) * 1000;
                String formatString = DateTimeUtils.formatToDateString(context, timeLong, "h:mm a", timezone);
                time.titleView.setText(formatString);

                // Only an available value of 1 counts as bookable: black text, enabled button, and
                // a discount label when the details have a display title.
                if (timeslots.getAvailable() == 1) {
                    time.titleView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                    time.layout.setEnabled(true);
                    AldanoSearchResultItemBean.DetailsInTimeSlot details = timeslots.getDetails();
                    if (details != null && !TextUtils.isEmpty(details.getDisplay_title())) {
                        time.discountView.setVisibility(View.VISIBLE);
                        time.discountView.setText(details.getDisplay_title());
                        String productType = details.getProduct_type();
                        // "Promo Code" products get one label background; every other product type
                        // gets the other.
                        if (TextUtils.equals(productType, "Promo Code")) {
                            time.discountView.setBackgroundResource(R.drawable.shadow_box_timeslot_bg0);

                        } else {
                            time.discountView.setBackgroundResource(R.drawable.shadow_box_timeslot_bg1);
                        }
                    } else {
                        // INVISIBLE, unlike GONE, keeps the label's space in the layout.
                        time.discountView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    time.titleView.setTextColor(ContextCompat.getColor(context, R.color.aldanoMiddleLightGrey));
                    // A disabled view does not fire its click listener, so an unavailable slot
                    // cannot start a booking.
                    time.layout.setEnabled(false);
                    time.discountView.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                LogUtils.exception(e);
            }
        } else {
            time.layout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens either the in-app booking flow, prefilled from the item, the chosen slot and the party
     * size, or a web view of the item's widget URL, depending on isNeed_to_widget.
     */
    private void timeButtonClick(AldanoSearchResultItemBean bean, AldanoSearchResultItemBean.Timeslots timeslots) {
        if (bean != null) {

            if (!bean.isNeed_to_widget()) {
                Intent intent = new Intent(context, AldanoBookingProcessActivity.class);
                AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();

                bookingDetailsBean.setRestaurantUID(bean.getUid());
                bookingDetailsBean.setRestaurantName(bean.getName());
                bookingDetailsBean.setRestaurantAddress(bean.getAddress());
                bookingDetailsBean.setRestaurantLogoURL(bean.getLogo());

                // These setters run in order, and an exception stops the rest: with null details,
                // the adults, children and date are set but data id and promo code are not. The
                // booking screen still opens.
                try {
                    bookingDetailsBean.setAdults(Integer.toString(adultsNumber));
                    bookingDetailsBean.setChildren(Integer.toString(childrenNumber));
                    bookingDetailsBean.setBookingDate(Long.valueOf(timeslots.getTime()) * 1000);
                    bookingDetailsBean.setData_id(timeslots.getDetails().getData_id());
                    bookingDetailsBean.setPromotionCode(timeslots.getDetails().getPromo_code());
                } catch (Exception e) {
                    LogUtils.exception(e);
                }

                // Logged-in users get their contact details prefilled; otherwise those fields stay
                // unset.
                AldanoUserLoginCache userLoginCache = context.getUserLoginCache();
                if (userLoginCache.isLogin()) {
                    bookingDetailsBean.setEmail(userLoginCache.getEmail());
                    bookingDetailsBean.setFirstName(userLoginCache.getForeName());
                    bookingDetailsBean.setLastName(userLoginCache.getSurName());
                    bookingDetailsBean.setPhoneNumber(userLoginCache.getMobile());
                    bookingDetailsBean.setAreaCode(userLoginCache.getCustomAreaCode());
                    bookingDetailsBean.setTitle(userLoginCache.getTitle());
                }

                // The booking screen reads the bean from this extra key.
                intent.putExtra("booking_details_bean", bookingDetailsBean);

                context.startActivity(intent);
            } else {

                String url = bean.getWidget_url();
                if (url != null) {
                    Intent intent = new Intent(context, AldanoWebViewActivity.class);
                    // The web view receives the URL inside a share bean, under the "share_bean"
                    // extra key.
                    AldanoShareBean share_bean = new AldanoShareBean();
                    share_bean.setShareURLString(url);
                    intent.putExtra("share_bean", share_bean);
                    context.startActivity(intent);
                }
            }

            // Reported for both routes, but only when the item has a non-empty search data source.
            String search_data_source = bean.getSearch_data_source();
            if (!TextUtils.isEmpty(search_data_source)) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("search_data_source", search_data_source);
                AppsFlyerLib.getInstance().trackEvent(context, "SearchResult_Click_Restaurant", eventValue);
            }
        }
    }

    /**
     * Changes only the flag; rows already bound keep their timeslot state until they are bound
     * again.
     */
    public void setAnyTime(boolean anyTime) {
        isAnyTime = anyTime;
    }

}
