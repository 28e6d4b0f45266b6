/*
 * Shows a merchant's detail sections as a list of rows, each with a title, a subtitle and HTML
 * content rendered in a WebView. The adapter holds the merchant data that every row reads for its
 * tracking values and for the map dialog. In showData each row parses the section's HTML with
 * Jsoup, restyles its links and turns a MAPVIEW link into a URL the WebView client can catch. A
 * link tap then goes to the map dialog, a claim dialog or the general URL router, and each of
 * these paths sends a tracking event first. Bundled resources such as the body font are served
 * from app resources through an asset loader.
 */
package com.aldano.bizreservation.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.webkit.WebViewAssetLoader;

import app.booking.RestaurantActions;

import app.order.RestaurantTracking;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.SpannableBuilder;

import app.json.DensityUtil;

import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.component.basiclib.bean.CoordinateBean;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.webview.AldanoWebView;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.component.wigets.view.webview.NoTouchEventWebview;
import com.aldano.framework.utils.Utils;

import resources.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class AldanoMerchantDishesWeLoveAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.DATABean.DetailsBean> {
    @Override
    public int getDataItemViewType(int position) {
        // Always view type 0, the only type the constructor registers, so every row uses
        // DetailsViewHolder.
        return 0;
    }

    /**
     * An inner, non-static class, so it reads the adapter's merchantData field through the getters
     * below.
     */
    public class DetailsViewHolder extends AldanoMerchantDishesWeLoveAdapter.BaseViewHolder<AldanoMerchantDetailBean.DATABean.DetailsBean> {
        private TextView tvDetailTitle;
        private TextView tvDetailSubTitle;
        private NoTouchEventWebview wbContent;

        private DetailsViewHolder() {}

        @Override
        public void customInit(View view) {
            super.customInit(view);
            tvDetailTitle = view.findViewById(R.id.tv_detail_title);
            //设置大标题字体
            AppUtils.setTypeface(tvDetailTitle.getContext(),tvDetailTitle, AldanoConstant.notosansBoldFont);
            tvDetailSubTitle = view.findViewById(R.id.tv_detail_sub_title);
            final ImageView arrowView = view.findViewById(R.id.iv_detail_arrow);

            wbContent = view.findViewById(R.id.wb_content);

            // The arrow stays hidden; the content is always shown
            arrowView.setVisibility(View.INVISIBLE);
            wbContent.setVisibility(View.VISIBLE);

            // Maps URLs under /res/ on the loader's default appassets.androidplatform.net domain
            // to the app's resources, which is how the font URL in showData's CSS gets resolved.
            final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                    .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(Utils.getAppContext()))
                    .build();


            wbContent.setLayoutAlgorithm(AldanoWebView.WIDGET_TYPE.NORMAL_VIEW);
            wbContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Matches the URL that showData gives MAPVIEW links, in any letter case. It
                    // opens the map dialog in place of loading the link, which is why it comes
                    // before the routing at the end.
                    if(url.toLowerCase().contains("https://mapview/")){
                        openMap(view.getContext());
                        RestaurantTracking.sendRestaurantDetailClick("Map",null,getMerchantId(),getIsMr(),getReviewCount(),getReviewScore(),null);

                        return true;
                    }

                    // A claim link shows the dialog and stops here, so it is never passed to the
                    // router.
                    if(url.contains("hreftype=CLAIMVIEW")){
                        showClaimDialog(url);
                        RestaurantTracking.sendRestaurantDetailClick("Claim listing",null,getMerchantId(),getIsMr(),getReviewCount(),getReviewScore(),null);
                        return true;
                    }

                    // Exactly one tracking event is sent per routed link: phone, website, or
                    // otherwise the row title together with the URL.
                    if(url.startsWith("tel:")){
                        RestaurantTracking.sendRestaurantDetailClick("Contact phone",null,getMerchantId(),getIsMr(),getReviewCount(),getReviewScore(),null);
                    }else if(url.contains("hreftype=MERCHANTWEBSITE")){
                        RestaurantTracking.sendRestaurantDetailClick("View website",removeWebsiteTag(url),getMerchantId(),getIsMr(),getReviewCount(),getReviewScore(),null);
                        // The marker is removed only after tracking, so the router gets the
                        // website URL without hreftype=MERCHANTWEBSITE.
                        url = removeWebsiteTag(url);
                    }else{
                        RestaurantTracking.sendRestaurantDetailClick(tvDetailTitle.getText().toString(),url,getMerchantId(),getIsMr(),getReviewCount(),getReviewScore(),null);
                    }

                    // Every tap that reaches this point returns true, so the WebView itself never
                    // navigates away from the section content.
                    AldanoWebViewClient.routeUrl(view.getContext(),null, url, "Merchant Detail Page");
                    return true;
                }

                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Returns the loader's response for /res/ paths; for any other URL the loader
                    // gives null and the WebView loads the request normally.
                    return assetLoader.shouldInterceptRequest(request.getUrl());
                }
            });


        }

        private String getReviewCount() {
            // Like the two getters below, this checks merchantData for null.
            ReviewsBean reviews = merchantData == null ? null : merchantData.getReviews();
            return reviews == null ? null : reviews.getReview_count();
        }

        private String getReviewScore() {
            ReviewsBean reviews = merchantData == null ? null : merchantData.getReviews();
            return reviews == null ? null : reviews.getPrimary_rating();
        }

        private int getIsMr() {
            // Gives -1 when there is no merchant data.
            return merchantData == null ? -1 : merchantData.getIs_mr();
        }

        private String getMerchantId() {
            // Gives an empty id when there is no merchant data.
            return merchantData == null ? "" : merchantData.getMerchant_uid();
        }

        @NotNull
        private String removeWebsiteTag(String url) {
            if(Uri.parse(url).getQueryParameterNames().size()==1){
                return url.replace("?hreftype=MERCHANTWEBSITE","");
            }else{
                return url.replace("?hreftype=MERCHANTWEBSITE","?").replace("&hreftype=MERCHANTWEBSITE","");
            }
        }

        /**
         * Builds three lines of text, each starting with a space. The third line has a verified
         * badge drawn in place of a placeholder inside the sentence.
         */
        private void showClaimDialog(String url) {
            Context context = tvDetailTitle.getContext();
            StringBuilder contentBuilder = new StringBuilder();

            contentBuilder.append(" " + context.getString(R.string.claim_dialog_content1));
            contentBuilder.append("\n");

            contentBuilder.append(" " + context.getString(R.string.claim_dialog_content2));
            contentBuilder.append("\n");

            contentBuilder.append(" " + context.getString(R.string.claim_dialog_content3_1));
            contentBuilder.append(" ");
            contentBuilder.append("[image holder]");
            contentBuilder.append(" " + context.getString(R.string.claim_dialog_content3_2));

            int placeHolderIndex = contentBuilder.indexOf("[image holder]");
            // First line indent 0 and 12dp for the rest, so lines that wrap hang indented under
            // the first line.
            LeadingMarginSpan.Standard leading = new LeadingMarginSpan.Standard(0, DensityUtil.dpToPx(12.0F));
            SpannableString spContent = new SpannableString(contentBuilder);
            // "[image holder]" is 14 characters long, so the icon span covers exactly the
            // placeholder text.
            spContent.setSpan(new SpannableBuilder.VerifiedIconSpan(context,R.drawable.icon_verified_badge),placeHolderIndex,placeHolderIndex+14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spContent.setSpan(leading,0,spContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // The view's context must be an Activity or the cast throws. The button opens the
            // original claim URL, marker included, in a browser.
            DialogUtils.showClaimDialog((Activity)context
                    , context.getString(R.string.claim_dialog_title)
                    ,context.getString(R.string.claim_dialog_sub_title)
                    , spContent
                    , context.getString(R.string.claim_dialog_button)
                    ,(v)-> AppUtils.openUrlInBrowser(context,url));
        }

        @Override
        public void showData(int position, AldanoMerchantDetailBean.DATABean.DetailsBean bean) {
            // mPosition comes from the base holder and is set before binding.
            mPosition = position;
            tvDetailTitle.setText(bean.getTitle());
            String subTitle = bean.getSub_title();
            tvDetailSubTitle.setText(subTitle);

            String html = bean.getContent();
            // Null content is parsed as an empty document, so the row shows an empty body and does
            // not throw.
            if(html==null)html="";
            Document document = Jsoup.parse(html);
            ArrayList<Element> links = document.select("a");
            for(int i = 0;i<links.size();i++){
                Element element = links.get(i);
                // Only anchors that have an href get the inline link style, and this replaces any
                // style they already had.
                if(element.attributes().hasKey("href")){
                    element.attr("style","color:#4D4DD0;text-decoration: none;font-weight:bold;font-size:14px;");
                    String href = element.attributes().get("href");
                    // Turns the MAPVIEW placeholder href into a real URL so a tap reaches
                    // shouldOverrideUrlLoading, which matches it there.
                    if("MAPVIEW".equalsIgnoreCase(href)){
                        element.attr("href","https://mapview/");
                    }
                }
            }

            // Only the parsed body is kept. It is wrapped in a new head whose CSS sets the body
            // font and layout, and that font URL is served by the asset loader.
            html = "<html><head><style>@font-face {" +
                    "font-family: nativeFont;" +
                    "src: url('https://appassets.androidplatform.net/res/font/notosans_regular.ttf')" +
                    "} " +
                    "body{" +
                    "font-family:nativeFont;" +
                    "font-stretch:condensed;" +
                    "text-align:left;" +
                    "font-size:16px;" +
                    "color:#6c6f95;" +
                    "border:0;margin:0;padding:0;" +
                    "}</style></head>" + document.body() + "</html>";

            // The base URL is the asset loader's domain, so the font's absolute URL and any
            // relative URLs go through shouldInterceptRequest.
            wbContent.loadDataWithBaseURL("https://appassets.androidplatform.net",html, "text/html","UTF-8",null);

        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_mdp_detail;
        }
    }

    public final void openMap(Context context){
        // Does nothing when there is no merchant data or no coordinates, so a map link then has no
        // visible effect.
        if(merchantData!=null && merchantData.getCoordinate()!=null) {
            CoordinateBean coordinate = merchantData.getCoordinate();
            AldanoReservationDetailsBean reservationDetailsBean = new AldanoReservationDetailsBean();

            reservationDetailsBean.setRestaurantName(merchantData.getName());

            AldanoReservationDetailsBean.RestaurantInfo info = reservationDetailsBean.new RestaurantInfo();

            info.setLatitude(merchantData.getLatitude());
            info.setLongtitude(merchantData.getLongitude());

            // Fresh coordinate objects are built for each of the three coordinate sets. A set is
            // filled only when the merchant has it, and a missing set stays unset on the copy.
            CoordinateBean coordinateCopy = new CoordinateBean();

            CoordinateBean.Coordinate baiduCor = new CoordinateBean.Coordinate();
            if(coordinate.getBaidu()!=null) {
                baiduCor.setLatitude(coordinate.getBaidu().getLatitude());
                baiduCor.setLongtitude(coordinate.getBaidu().getLongtitude());
                coordinateCopy.setBaidu(baiduCor);
            }
            CoordinateBean.Coordinate gaode = new CoordinateBean.Coordinate();
            if(coordinate.getGaode()!=null) {
                gaode.setLatitude(coordinate.getGaode().getLatitude());
                gaode.setLongtitude(coordinate.getGaode().getLongtitude());
                coordinateCopy.setGaode(gaode);
            }

            CoordinateBean.Coordinate google = new CoordinateBean.Coordinate();
            if(coordinate.getGoogle()!=null) {
                google.setLatitude(coordinate.getGoogle().getLatitude());
                google.setLongtitude(coordinate.getGoogle().getLongtitude());
                coordinateCopy.setGoogle(google);
            }
            info.setCoordinate(coordinateCopy);

            reservationDetailsBean.setRestaurant_info(info);

            reservationDetailsBean.setW_address(merchantData.getW_address());
            reservationDetailsBean.setMapKeyWord(merchantData.getMap_kword());


            // The context comes from the WebView and must be an Activity, since it is cast here.
            RestaurantActions.getInstance(context).showMapDialog(reservationDetailsBean,true,(Activity) context);
        }
    }

    /**
     * View type 0 is registered here; it must match getDataItemViewType.
     */
    public AldanoMerchantDishesWeLoveAdapter(AldanoMerchantDetailBean.DATABean merchantData){
        this.merchantData = merchantData;
        registerViewHolder(0, this, DetailsViewHolder.class);
    }

    /**
     * Shared by every row holder and read again each time a link is tapped. Null is allowed, and
     * the getters and openMap handle it.
     */
    public AldanoMerchantDetailBean.DATABean merchantData;
}
