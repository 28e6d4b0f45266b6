/*
 * Renders each expandable section of a merchant detail page in a RecyclerView: a title, an
 * optional subtitle that may be HTML, an arrow, and a WebView showing the section's HTML content.
 * All rows use view type 0 and one holder class, and every holder reads the shared merchantData
 * for tracking values, the map dialog, the outlets page and the reviews page. showData records the
 * row position, fills the texts, applies the item's arrow_status through setExpandStatus and loads
 * restyled HTML into the WebView. Tapping the header flips arrow_status between 1 and 2 and
 * reapplies it. Links tapped inside the WebView are intercepted, tracked, and either handled here
 * or passed to the shared URL router.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.webkit.WebViewAssetLoader;

import app.booking.RestaurantActions;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.CoordinateBean;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.component.wigets.view.webview.NoTouchEventWebview;
import com.aldano.framework.utils.Utils;

import app.share.FlutterRouter;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.order.RestaurantTracking;

import app.util.SpannableBuilder;
import app.util.AppUtils;
import app.util.DialogUtils;

import app.json.DensityUtil;
import app.json.JsonUtils;

public class AldanoMerchantDetailDetailsAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.DATABean.DetailsBean> {
    /**
     * Shared by every row and may be null; then openMap and the outlets and reviews link handlers
     * do nothing, and getMerchantId returns an empty string.
     */
    public AldanoMerchantDetailBean.DATABean merchantData;


    public AldanoMerchantDetailDetailsAdapter(AldanoMerchantDetailBean.DATABean merchantData) {
        this.merchantData = merchantData;
        // Registers a single holder under view type 0, which getDataItemViewType always returns,
        // so every row is a DetailsViewHolder.
        registerViewHolder(0, this, DetailsViewHolder.class);
    }


    public class DetailsViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.DATABean.DetailsBean> {

        private TextView tvDetailTitle;
        private TextView tvDetailSubTitle;
        private ImageView ivDetailArrow;
        private NoTouchEventWebview wbContent;

        private DetailsViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_detail;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);

            RelativeLayout rlDetailHead = view.findViewById(R.id.rl_detail_head);
            tvDetailTitle = view.findViewById(R.id.tv_detail_title);
            tvDetailSubTitle = view.findViewById(R.id.tv_detail_sub_title);
            ivDetailArrow = view.findViewById(R.id.iv_detail_arrow);
            wbContent = view.findViewById(R.id.wb_content);
            // Serves requests under /res/ on the asset loader's default domain from app resources,
            // so the font URL written into the page in showData resolves to a bundled resource.
            WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                    .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(Utils.getContext()))
                    .build();
            wbContent.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            // Every branch returns true, so the WebView never navigates by itself; each link is
            // either handled locally or tracked and handed to routeUrl at the end.
            wbContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Matches the href that showData rewrites from MAPVIEW; lower-casing the URL
                    // makes the test case-insensitive.
                    if (url.toLowerCase().contains("https://mapview/")) {
                        openMap(webView.getContext());

                        RestaurantTracking.sendRestaurantDetailClick("Map", null, getMerchantId(),
                                getMerchantData().getIs_mr(), getReviewCount(), getReviewScore(), null);
                        return true;
                    } else if (url.contains("hreftype=CLAIMVIEW")) {
                        showClaimDialog(url);

                        RestaurantTracking.sendRestaurantDetailClick("Claim listing", null, getMerchantId(),
                                getMerchantData().getIs_mr(), getReviewCount(), getReviewScore(), null);
                        return true;
                    } else if (url.contains("ALLLOCATIONSVIEW")) {
                        // Without a group vendor the tap is swallowed: it still returns true, so
                        // nothing is opened or routed.
                        if (merchantData != null && !TextUtils.isEmpty(merchantData.getGroup_vendor())) {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("vendor", merchantData.getGroup_vendor());
                            //多个地区
                            FlutterRouter.openPageWithParams(webView.getContext(), "ProductOutletsPage", data);
                        }
                        return true;
                    } else if (url.contains("REVIEWVIEW")) {
                        // The reviews page opens only when at least one review exists; the whole
                        // reviews bean is passed to it serialized as JSON.
                        if (merchantData != null && merchantData.getReviews() != null && merchantData.getReviews().getReview_list() != null && !merchantData.getReviews().getReview_list().isEmpty()) {
                            Map<String, Object> param = new HashMap<>();
                            param.put("merchant_name", merchantData.getName());
                            param.put("review_data", JsonUtils.toJson(merchantData.getReviews()));
                            FlutterRouter.openPageWithParams(webView.getContext(), "MerchantReviewsPage", param);

                            // tracking
                            RestaurantTracking.sendRestaurantDetailClick("View reviews", null, getMerchantId(),
                                    merchantData.getIs_mr(), getReviewCount(), getReviewScore(), null);
                        }
                        return true;
                    } else if (url.startsWith("tel:")) {
                        RestaurantTracking.sendRestaurantDetailClick("Contact phone", null, getMerchantId(),
                                getMerchantData().getIs_mr(), getReviewCount(), getReviewScore(), null);
                    } else if (url.contains(MERCHANTWEBSITE_TAG)) {
                        // The website marker is stripped first, so tracking and routing both
                        // receive the URL without it.
                        url = removeWebsiteTag(url);
                        RestaurantTracking.sendRestaurantDetailClick("View website", url, getMerchantId(),
                                getMerchantData().getIs_mr(), getReviewCount(), getReviewScore(), null);
                    } else {
                        // Uses the title of the section this WebView belongs to as the tracking
                        // label.
                        RestaurantTracking.sendRestaurantDetailClick(tvDetailTitle.getText().toString(), url, getMerchantId(),
                                getMerchantData().getIs_mr(), getReviewCount(), getReviewScore(), null);
                    }

                    // Reached only by phone links, website links and any link not matched above.
                    AldanoWebViewClient.routeUrl(webView.getContext(), null, url, "Merchant Detail Page");
                    return true;
                }

                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // For URLs outside /res/ the loader returns null, which lets the WebView load
                    // them normally.
                    return assetLoader.shouldInterceptRequest(request.getUrl());
                }
            });

            // Registered once per holder, so it reads the item at mPosition, which showData
            // updates on every bind. State 1 (collapsed) becomes 2 and is tracked, state 2 becomes
            // 1 without tracking, and state 0 ignores taps. The new state is written into the
            // bean, so it survives the row being rebound or recycled.
            rlDetailHead.setOnClickListener(v -> {
                AldanoMerchantDetailBean.DATABean.DetailsBean detailsBean = AldanoMerchantDetailDetailsAdapter.this.getItem(mPosition);
                int arrowStatus = detailsBean.getArrow_status();

                if (arrowStatus == 1) { //点击打开，再次点击关闭
                    detailsBean.setArrow_status(2);
                    setExpandStatus(detailsBean);

                    RestaurantTracking.sendRestaurantDetailClick(detailsBean.getTitle(), null, getMerchantId(),
                            merchantData.getIs_mr(), getReviewCount(), getReviewScore(), null);
                } else if (arrowStatus == 2) {
                    detailsBean.setArrow_status(1);
                    setExpandStatus(detailsBean);
                }
            });
        }

        @Override
        public void showData(int position, AldanoMerchantDetailBean.DATABean.DetailsBean dataBean) {
            // Stored for the header click listener, which must act on whichever item this holder
            // currently shows.
            mPosition = position;
            tvDetailTitle.setText(dataBean.getTitle());
            String subTitle = dataBean.getSub_title();
            if (AppUtils.isHtml(subTitle)) {
                // Newlines become <br /> before parsing because Html.fromHtml would otherwise
                // collapse them into spaces.
                String sourceText = subTitle.replace("\n", "<br />");

                Spanned spanned = Html.fromHtml(sourceText);
                tvDetailSubTitle.setText(spanned);
            } else {
                tvDetailSubTitle.setText(subTitle);
            }

            // Applies the bean's arrow_status, which an earlier header tap may have changed.
            setExpandStatus(dataBean);

            String content = dataBean.getContent();
            // A null content becomes empty so the replace and Jsoup.parse calls below always get a
            // string.
            content = null == content ? "" : content;
            if ("Reviews".equalsIgnoreCase(dataBean.getTitle())) {
                // Only this exact anchor markup is removed from the Reviews section; any other
                // spelling of the link stays and still reaches the REVIEWVIEW branch when tapped.
                content = content.replace("<a href='REVIEWVIEW'>View Reviews</a>", "");
            }
            Document doc = Jsoup.parse(content);
            //Add style for hyper link
            ArrayList els = doc.select("a");
            // Only anchors that carry an href get the inline link style. An href of MAPVIEW in any
            // letter case is rewritten to the URL that the map branch of shouldOverrideUrlLoading
            // matches.
            for (int i = 0; i < els.size(); i++) {
                Element el = (Element) els.get(i);
                if (el.attributes().hasKey("href")) {
                    el.attr("style", "color:#101125;font-family:noto-sans;font-style: normal;font-weight: 700;line-height: 20px;text-decoration-line: underline;font-size:14px;");

                    if ("MAPVIEW".equalsIgnoreCase(el.attributes().get("href"))) {
                        el.attr("href", "https://mapview/");
                    }
                }
            }

            String css = "body{font-family:noto-sans;font-stretch:condensed;text-align:left;font-size:16px;font-style: normal;font-weight: 400;line-height: 20px;color:#6C6F95;border:0;margin:0;padding:0;}";
            // Only the parsed body is kept and wrapped in a new document with this stylesheet.
            // Loading with a base URL on the asset domain lets shouldInterceptRequest answer the
            // font request from resources.
            String htmlContent = "<html><head><style>@font-face {font-family: nativeFont;src: url('https://appassets.androidplatform.net/res/font/notosans_regular.ttf')} " +
                    css + "</style></head>" + doc.body() + "</html>";
            wbContent.loadDataWithBaseURL("https://appassets.androidplatform.net", htmlContent, "text/html", "UTF-8", null);
        }

        /**
         * Builds three space-prefixed lines from string resources, with a placeholder in the third
         * that is replaced by a badge icon. The leading margin span gives 0 indent to the first
         * line of each paragraph and 12dp to its wrapped lines.
         */
        private void showClaimDialog(String url) {
            Context context = tvDetailTitle.getContext();
            StringBuilder contentText = new StringBuilder();
            contentText.append(" ").append(context.getString(R.string.claim_dialog_content1)).append("\n");
            contentText.append(" ").append(context.getString(R.string.claim_dialog_content2)).append("\n");
            contentText.append(" ").append(context.getString(R.string.claim_dialog_content3_1)).append(" [image holder] ").append(context.getString(R.string.claim_dialog_content3_2));

            int firstIndex = contentText.indexOf("[image holder]");
            // 14 is the length of "[image holder]", so the icon span covers exactly the
            // placeholder; with the placeholder at index 80, the span runs from 80 to 94.
            int lastIndex = firstIndex + 14;
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(0, DensityUtil.dpToPx(12.0F));

            SpannableString spannableStr = new SpannableString(contentText);
            SpannableBuilder.IconSpan iSpan = new SpannableBuilder.IconSpan(context, R.drawable.icon_verified_badge);
            spannableStr.setSpan(iSpan, firstIndex, lastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(leadingMarginSpan, 0, spannableStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The view's context is cast to Activity, so the holder must be inflated with an
            // Activity context.
            DialogUtils.showClaimDialog((Activity) context,
                    context.getString(R.string.claim_dialog_title),
                    context.getString(R.string.claim_dialog_sub_title),
                    spannableStr,
                    context.getString(R.string.claim_dialog_button),
                    (v) -> {
                        AppUtils.openUrlInBrowser(context, url);
                    }
            );
        }

        /**
         * Drops the website marker from the query. With it as the only parameter,
         * "path?hreftype=MERCHANTWEBSITE" becomes "path". With it after another parameter,
         * "path?a=1&hreftype=MERCHANTWEBSITE" becomes "path?a=1". The parameter count comes from
         * distinct query names.
         */
        @NotNull
        private String removeWebsiteTag(String url) {
            Uri uri = Uri.parse(url);
            Set<String> queryParamsSet = uri.getQueryParameterNames();
            if (queryParamsSet.size() == 1) {
                //There is only one param in that case so we have to remove '?'
                url = url.replace("?" + MERCHANTWEBSITE_TAG, "");
            } else {
                //Website tag is the first of several params, so the '?' is kept
                url = url.replace("?" + MERCHANTWEBSITE_TAG, "?");
                //If website tag is not the first param it is removed together with its '&'
                url = url.replace("&" + MERCHANTWEBSITE_TAG, "");
            }
            return url;
        }

        /**
         * State 0 always shows the content and hides the arrow with INVISIBLE, which keeps its
         * space. State 1 (collapsed) shows a down arrow, hides the content and shows the subtitle
         * only if it is non-empty. State 2 (expanded) shows an up arrow and the content and hides
         * the subtitle. Any other value leaves visibilities as the recycled view last had them.
         */
        private void setExpandStatus(AldanoMerchantDetailBean.DATABean.DetailsBean detailsBean) {
            int arrowStatus = detailsBean.getArrow_status();
            String subTitle = detailsBean.getSub_title();
            if (arrowStatus == 0) {
                ivDetailArrow.setVisibility(View.INVISIBLE);
                wbContent.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(subTitle)) {
                    tvDetailSubTitle.setVisibility(View.GONE);
                } else {
                    tvDetailSubTitle.setVisibility(View.VISIBLE);
                }
            } else if (arrowStatus == 1) {
                ivDetailArrow.setVisibility(View.VISIBLE);
                ivDetailArrow.setImageResource(R.drawable.icon_dark_arrow_down);
                wbContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(subTitle)) {
                    tvDetailSubTitle.setVisibility(View.GONE);
                } else {
                    tvDetailSubTitle.setVisibility(View.VISIBLE);
                }
            } else if (arrowStatus == 2) {
                ivDetailArrow.setVisibility(View.VISIBLE);
                ivDetailArrow.setImageResource(R.drawable.icon_dark_arrow_up);
                wbContent.setVisibility(View.VISIBLE);
                tvDetailSubTitle.setVisibility(View.GONE);
            }
        }

        /**
         * Returns null when the merchant has no reviews bean; the value goes to tracking
         * unchanged.
         */
        private String getReviewScore() {
            ReviewsBean reviewsBean = getMerchantData().getReviews();
            return reviewsBean == null ? null : reviewsBean.getPrimary_rating();
        }

        private String getReviewCount() {
            ReviewsBean reviewsBean = getMerchantData().getReviews();
            return reviewsBean == null ? null : reviewsBean.getReview_count();
        }

        /**
         * Falls back to an empty string so tracking always gets a non-null id when merchant data
         * is missing.
         */
        private String getMerchantId() {
            if (getMerchantData() == null) {
                return "";
            }
            return getMerchantData().getMerchant_uid();
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        // Must match the type registered in the constructor, otherwise no holder exists for the
        // row.
        return 0;
    }

    private AldanoMerchantDetailBean.DATABean getMerchantData() {
        return this.merchantData;
    }

    /**
     * Does nothing without merchant data or coordinates. Otherwise it copies whichever of the
     * three provider coordinate sets are present into a new CoordinateBean. That bean, the
     * top-level latitude and longitude, the address and the map keyword go into a new
     * reservation-details bean for the map dialog. The context is cast to Activity, so it must be
     * one.
     */
    public final void openMap(Context context) {
        if (merchantData == null || merchantData.getCoordinate() == null) {
            return;
        }
        CoordinateBean coordinateBean = this.merchantData.getCoordinate();
        AldanoReservationDetailsBean reservationDetailsBean = new AldanoReservationDetailsBean();
        reservationDetailsBean.setRestaurantName(this.merchantData.getName());
        // RestaurantInfo is a non-static inner class, so it has to be created through the outer
        // bean instance.
        AldanoReservationDetailsBean.RestaurantInfo restaurantInfo = reservationDetailsBean.new RestaurantInfo();
        restaurantInfo.setLatitude(this.merchantData.getLatitude());
        restaurantInfo.setLongtitude(this.merchantData.getLongitude());

        CoordinateBean aldanoCoordinateBean = new CoordinateBean();
        com.aldano.component.basiclib.bean.CoordinateBean.Coordinate baiduData = new com.aldano.component.basiclib.bean.CoordinateBean.Coordinate();
        // Each provider's Coordinate object is always created but attached only when the source
        // has that provider, so absent providers stay unset in the copy.
        if (coordinateBean.getBaidu() != null) {
            baiduData.setLatitude(coordinateBean.getBaidu().getLatitude());
            baiduData.setLongtitude(coordinateBean.getBaidu().getLongtitude());
            aldanoCoordinateBean.setBaidu(baiduData);
        }

        com.aldano.component.basiclib.bean.CoordinateBean.Coordinate gaodeData = new com.aldano.component.basiclib.bean.CoordinateBean.Coordinate();
        if (coordinateBean.getGaode() != null) {
            gaodeData.setLatitude(coordinateBean.getGaode().getLatitude());
            gaodeData.setLongtitude(coordinateBean.getGaode().getLongtitude());
            aldanoCoordinateBean.setGaode(gaodeData);
        }

        com.aldano.component.basiclib.bean.CoordinateBean.Coordinate googleData = new com.aldano.component.basiclib.bean.CoordinateBean.Coordinate();
        if (coordinateBean.getGoogle() != null) {
            googleData.setLatitude(coordinateBean.getGoogle().getLatitude());
            googleData.setLongtitude(coordinateBean.getGoogle().getLongtitude());
            aldanoCoordinateBean.setGoogle(googleData);
        }

        restaurantInfo.setCoordinate(aldanoCoordinateBean);
        reservationDetailsBean.setRestaurant_info(restaurantInfo);
        reservationDetailsBean.setW_address(merchantData.getW_address());
        reservationDetailsBean.setMapKeyWord(merchantData.getMap_kword());
        RestaurantActions.getInstance(context).showMapDialog(reservationDetailsBean, true, (Activity) context);
    }

    /**
     * Query marker that identifies merchant website links; shouldOverrideUrlLoading matches it as
     * a substring and removeWebsiteTag strips it before tracking and routing.
     */
    private static final String MERCHANTWEBSITE_TAG = "hreftype=MERCHANTWEBSITE";
}
