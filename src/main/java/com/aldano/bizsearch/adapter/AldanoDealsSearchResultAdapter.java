/*
 * Shows one search result row per restaurant with deals: an image, an optional tag, a one-line
 * summary of cuisines, locations and price band, and a horizontal strip of vouchers. Each row's
 * view holder builds its own voucher adapter once in customInit. On every showData the holder
 * fills the texts, loads the image, hands the vouchers plus the row's position and restaurant to
 * that adapter, and reports an exposure to the fragment. A voucher tap becomes a notification bean
 * that is dispatched through the activity and reported as a click under the same row position. The
 * city code from CityCache decides how the price band is written.
 */
package com.aldano.bizsearch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.bizsearch.fragment.AldanoNewSearchResultDealsFragment;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.PromotionDescription;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.List;

import app.glide.ImageLoader;
import app.cache.CityCache;
import app.config.R;
import app.json.DensityUtil;
import app.json.JsonUtils;
import app.util.NumberUtils;

@SuppressWarnings("all")
public class AldanoDealsSearchResultAdapter extends BaseRecycleAdapter<AldanoDeliveryListBean.ResBean> {

    /**
     * Held so the view holders can reach the activity for strings, layout managers, image loading
     * and dispatching voucher links.
     */
    public BaseActivity activity;
    /**
     * Receives the exposure and click events from this list and from each row's voucher strip.
     */
    public AldanoNewSearchResultDealsFragment fragment;

    public AldanoDealsSearchResultAdapter(BaseActivity activity, AldanoNewSearchResultDealsFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // Only view type 0 is registered, matching getDataItemViewType, so every row uses
        // DealsViewHolder.
        registerViewHolder(0, this, DealsViewHolder.class);
    }

    /**
     * Static accessor the inner view holder uses to read the outer activity field.
     */
    public static BaseActivity getActivity(AldanoDealsSearchResultAdapter adapter) {
        return adapter.activity;
    }

    public static AldanoNewSearchResultDealsFragment getFragment(AldanoDealsSearchResultAdapter adapter) {
        return adapter.fragment;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Binds one restaurant; its voucher adapter lives as long as the holder and is refilled on
     * each bind.
     */
    public class DealsViewHolder extends BaseViewHolder<AldanoDeliveryListBean.ResBean> {

        private ImageView resImage;
        private TextView resTag;
        private TextView resName;
        private TextView resDesc;
        private RecyclerView voucherRecycler;

        private AldanoDealsSearchResultVoucherAdapter voucherAdapter;

        private DealsViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_search_result_deals_item_layout;
        }

        @Override
        public void customInit(View baseLayout) {
            super.customInit(baseLayout);
            resImage = baseLayout.findViewById(R.id.search_result_deals_item_restaurant_img);
            resTag = baseLayout.findViewById(R.id.search_result_deals_item_tag);
            resName = baseLayout.findViewById(R.id.search_result_deals_item_restaurant_name);
            resDesc = baseLayout.findViewById(R.id.search_result_deals_item_restaurant_desc);
            voucherRecycler = baseLayout.findViewById(R.id.search_result_deals_item_voucher_recycler);
            // The voucher strip is set up once here rather than per bind, so a recycled holder
            // keeps the same adapter and click listener.
            setVoucherRecycler();
        }

        @Override
        public void showData(int position, AldanoDeliveryListBean.ResBean resBean) {
            resName.setText(resBean.getRestaurant_name());
            setResImage(resBean);
            String resTagStr = getResTag(resBean);
            // An empty tag hides the view completely rather than leaving a blank line.
            if (TextUtils.isEmpty(resTagStr)) {
                resTag.setVisibility(View.GONE);
            } else {
                resTag.setVisibility(View.VISIBLE);
                resTag.setText(resTagStr);
            }
            // Passes false, so getCityLocations does not skip locations on this path.
            resDesc.setText(getDesc(resBean, false));
            List<AldanoDeliveryListBean.ResBean.VouchersBean> voucherList = resBean.getVouchers();
            // With no vouchers only the strip's visibility changes; setItems is not called.
            if (voucherList == null || voucherList.isEmpty()) {
                voucherRecycler.setVisibility(View.GONE);
            } else {
                voucherRecycler.setVisibility(View.VISIBLE);
                voucherAdapter.setItems(voucherList);
                voucherAdapter.notifyDataSetChanged();
            }
            // bind runs for every row, with or without vouchers, so a tap in the strip is reported
            // against the row this holder currently shows.
            voucherAdapter.bind(position, resBean);
            // Position is sent 1-based; -1 stands where a voucher click passes the voucher index,
            // and true where voucher exposures pass false.
            fragment.trackSearchEvent("Search_Expose", resBean, position + 1, -1, true);
        }

        /**
         * Builds up to three cuisines, then up to two locations, then a price label, with " • "
         * between non-empty parts. Example: cuisines [Thai, Bar, Cafe, Grill], locations [Orchard,
         * Bugis, Novena] and price "3" with city code SG give "Thai, Bar, Cafe • Orchard, Bugis •
         * $$$".
         */
        private String getDesc(AldanoDeliveryListBean.ResBean restaurantsBean, boolean isLocationFilter) {
            StringBuilder sb = new StringBuilder();
            if (restaurantsBean.getCuisines() != null && !restaurantsBean.getCuisines().isEmpty()) {
                List<String> cuisines = restaurantsBean.getCuisines();
                for (int i = 0; i < cuisines.size(); i++) {
                    // Stops after index 2, so at most three cuisines appear.
                    if (i > 2) {
                        break;
                    }
                    if (i > 0) {
                        sb.append(", ");
                    }
                    sb.append(cuisines.get(i));
                }
            }

            getCityLocations(restaurantsBean, sb, isLocationFilter);

            getCityPrice(restaurantsBean, sb);

            return sb.toString();
        }

        /**
         * Appends at most two locations, adding the separator only when cuisines already wrote
         * text.
         */
        private void getCityLocations(AldanoDeliveryListBean.ResBean restaurantsBean, StringBuilder sb, boolean isLocationFilter) {
            // Locations are left out for Singapore when filtering by location
            if (isLocationFilter && "SG".equalsIgnoreCase(CityCache.getInstance().getCityCode())) {

            } else {
                List<String> locationList = restaurantsBean.getLocations();
                if (locationList != null && !locationList.isEmpty()) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(" • ");
                    }

                    for (int i = 0; i < locationList.size(); i++) {
                        if (i >= 2) {
                            break;
                        }
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(locationList.get(i));

                    }
                }
            }
        }

        private void getCityPrice(AldanoDeliveryListBean.ResBean restaurantsBean, StringBuilder sb) {
            // Only a price that parses above zero and maps to a non-empty label for the current
            // city is appended; HK with price 5, for example, adds nothing because getHKPriceNum
            // has no case 5.
            if (!TextUtils.isEmpty(restaurantsBean.getPrice()) && NumberUtils.parseInt(restaurantsBean.getPrice()) > 0) {
                String priceNum = getCityCurrencyPrice(NumberUtils.parseInt(restaurantsBean.getPrice()));
                if (!TextUtils.isEmpty(priceNum)) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(" • ");
                    }
                    sb.append(priceNum);
                }
            }
        }

        /**
         * SG and HK match in any letter case, the other city codes only exactly; any other city
         * yields an empty string, which leaves the price out of the summary.
         */
        private String getCityCurrencyPrice(int price) {
            String cityCode = CityCache.getInstance().getCityCode();
            if ("SG".equalsIgnoreCase(cityCode)) {
                return getSGPriceNum(price);
            } else if ("HK".equalsIgnoreCase(cityCode)) {
                return getHKPriceNum(price);
            } else if ("JAKARTA".equals(cityCode) || "BALI".equals(cityCode)) {
                return getIndoPriceNum(price);
            } else if ("BANGKOK".equals(cityCode) || "PHUKET".equals(cityCode)) {
                return getTaiLandPriceNum(price);
            } else if ("SHANGHAI".equals(cityCode)) {
                return getSHPriceNum(price);
            } else if ("BEIJING".equals(cityCode)) {
                return getBJPriceNum(price);
            }
            return "";
        }

        /**
         * Maps bands 1 to 6 to a label; any other value gives an empty string.
         */
        private String getBJPriceNum(int price) {
            String priceNum;
            switch (price) {
                case 1:
                    priceNum = "Less than ￥100";
                    break;
                case 2:
                    priceNum = "￥100 - ￥200";
                    break;
                case 3:
                    priceNum = "￥200 - ￥300";
                    break;
                case 4:
                    priceNum = "￥300 - ￥400";
                    break;
                case 5:
                    priceNum = "￥400 - ￥500";
                    break;
                case 6:
                    priceNum = "More than ￥500";
                    break;
                default:
                    priceNum = "";
                    break;
            }
            return priceNum;
        }

        /**
         * Same labels as getBJPriceNum for bands 1 to 5; bands 6 and 7 replace its single top
         * band.
         */
        private String getSHPriceNum(int price) {
            String priceNum;
            switch (price) {
                case 1:
                    priceNum = "Less than ￥100";
                    break;
                case 2:
                    priceNum = "￥100 - ￥200";
                    break;
                case 3:
                    priceNum = "￥200 - ￥300";
                    break;
                case 4:
                    priceNum = "￥300 - ￥400";
                    break;
                case 5:
                    priceNum = "￥400 - ￥500";
                    break;
                case 6:
                    priceNum = "￥500 - ￥1000";
                    break;
                case 7:
                    priceNum = "Above ￥1000";
                    break;
                default:
                    priceNum = "";
                    break;
            }
            return priceNum;
        }

        /**
         * Bands 1 to 4 only; any other value gives an empty string, as in getIndoPriceNum and
         * getHKPriceNum.
         */
        private String getTaiLandPriceNum(int price) {
            String priceNum;
            switch (price) {
                case 1:
                    priceNum = "B (<B500)";
                    break;
                case 2:
                    priceNum = "BB (<B900)";
                    break;
                case 3:
                    priceNum = "BBB (<B1500)";
                    break;
                case 4:
                    priceNum = "BBBB (>B1500)";
                    break;
                default:
                    priceNum = "";
                    break;
            }
            return priceNum;
        }

        private String getIndoPriceNum(int price) {
            String priceNum;
            switch (price) {
                case 1:
                    priceNum = "$$ (Rp 100.000 - 250.000)";
                    break;
                case 2:
                    priceNum = "$$$ (Rp 250.000 - 400.000)";
                    break;
                case 3:
                    priceNum = "$$$$ (Rp 400.000 - 550.000)";
                    break;
                case 4:
                    priceNum = "$$$$$ (> Rp 550.000)";
                    break;
                default:
                    priceNum = "";
                    break;
            }
            return priceNum;
        }

        private String getHKPriceNum(int price) {
            String priceNum;
            switch (price) {
                case 1:
                    priceNum = "$ (<HK$150)";
                    break;
                case 2:
                    priceNum = "$$ (HK$150 - HK$400)";
                    break;
                case 3:
                    priceNum = "$$$ (HK$400 - HK$800)";
                    break;
                case 4:
                    priceNum = "$$$$ (>HK$800)";
                    break;
                default:
                    priceNum = "";
                    break;
            }
            return priceNum;
        }

        /**
         * Repeats "$" once per band with no upper limit, so 3 gives "$$$"; getCityPrice only calls
         * it with a price above zero.
         */
        private String getSGPriceNum(int price) {
            StringBuilder number = new StringBuilder();
            for (int i = 1; i <= price; i++) {
                number.append("$");
            }
            return number.toString();
        }

        /**
         * Only a restaurant whose staffpicks is "1" gets a tag. The tag is the title of the first
         * promotion of type "2", or the string resource when there is no such promotion or its
         * title is empty. Any other staffpicks value returns "", which hides the tag.
         */
        private String getResTag(AldanoDeliveryListBean.ResBean resBean) {
            String resTagStr = "";
            boolean isNewRes = "1".equals(resBean.getStaffpicks());
            if (isNewRes) {

                List<PromotionDescription> promotions = resBean.getRestaurant_promo_description();
                for (PromotionDescription promotion : promotions) {
                    if ("2".equals(promotion.getPromotion_type())) {
                        resTagStr = promotion.getTitle();
                        break;
                    }
                }

                if (TextUtils.isEmpty(resTagStr)) {
                    resTagStr = getActivity(AldanoDealsSearchResultAdapter.this).getString(R.string.new_on_aldano_str);
                }
            }
            return resTagStr;
        }

        private void setVoucherRecycler() {
            // Vouchers are laid out horizontally inside the vertical result list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(AldanoDealsSearchResultAdapter.this));
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            voucherRecycler.setLayoutManager(layoutManager);

            voucherAdapter = new AldanoDealsSearchResultVoucherAdapter(AldanoDealsSearchResultAdapter.this.fragment);
            voucherRecycler.setAdapter(voucherAdapter);

            voucherAdapter.setOnItemClickListener((v, position) -> {
                AldanoDeliveryListBean.ResBean.VouchersBean voucher = voucherAdapter.getItem(position);
                // The voucher link holds JSON for a SocialNotificationBean; its id is then
                // replaced by the voucher's variant id before dispatch.
                SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(voucher.getLink(), SocialNotificationBean.class);
                socialNotificationBean.setId(voucher.getVariant_id());
                AldanoNotificationModel.dispatchBean(AldanoDealsSearchResultAdapter.getActivity(AldanoDealsSearchResultAdapter.this), socialNotificationBean);
                // The row position comes from the voucher adapter's last bind and is sent 1-based,
                // together with the tapped voucher's index.
                fragment.trackSearchEvent("Search_Click",
                        voucherAdapter.getRestaurant(), voucherAdapter.getPosition() + 1, position, true);
            });
        }

        /**
         * The image source falls back from the restaurant image to the first voucher that has a
         * product image, and to an empty URL when neither exists.
         */
        private void setResImage(AldanoDeliveryListBean.ResBean resBean) {
            String imgUrl = "";
            if (!TextUtils.isEmpty(resBean.getImage_url())) {
                imgUrl = resBean.getImage_url();
            } else if (resBean.getVouchers() != null && !resBean.getVouchers().isEmpty()) {
                for (AldanoDeliveryListBean.ResBean.VouchersBean voucher : resBean.getVouchers()) {
                    if (!TextUtils.isEmpty(voucher.getProduct_image_url())) {
                        imgUrl = voucher.getProduct_image_url();
                        break;
                    }
                }
            }
            // The image and the placeholder thumbnail are both center-cropped with 4 dp rounded
            // corners, so the placeholder has the same shape.
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dpToPx(4.0F)));
            // 300 ms cross-fade from the placeholder to the loaded image.
            DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build());

            ImageLoader.with(getActivity(AldanoDealsSearchResultAdapter.this))
                    .load(imgUrl)
                    .apply(options)
                    .transition(transitionOptions)
                    .thumbnail(Glide.with(getActivity(AldanoDealsSearchResultAdapter.this)).load(R.drawable.collection_placeholder).apply(
                            new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dpToPx(4.0F)))
                    ))
                    .into(resImage);
        }
    }
}
