/*
 * Binds a restaurant-collection list in which one bean type serves two row kinds: entries with a
 * category name become header rows, and the rest become restaurant cards. Each card is filled on
 * bind from the bean's name, brief, promotions, picture, tagline, articles, menus and share info.
 * Its nested article and menu views are rebuilt from scratch each time because holders are
 * recycled. Taps route back through the owning activity: menu items and booking go through
 * AldanoNotificationModel, and sharing goes to the activity's share method. The text helpers hide
 * a view whenever its text is empty, so blank fields take no space.
 */
package com.aldano.bizsearch.adapter;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.booking.AldanoCommonUtils;
import app.config.R;
import app.util.AppUtils;
import app.util.DisplayUtils;

import com.aldano.bizsearch.activity.AldanoRestaurantCollectionActivity;
import com.aldano.bizsearch.bean.AldanoRestaurantCollectionBean;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;

import java.util.List;

import app.glide.ImageLoader;
public class AldanoRestaurantCollectionAdapter extends BaseRecycleAdapter<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {

    /**
     * View-type codes returned by getDataItemViewType; the constructor registers holders under the
     * same numbers, 0 and 1.
     */
    public final int restaurantViewType = 0;
    public final int categoryViewType = 1;

    /**
     * Owning screen, used for inflating, fonts, image loading, routing taps and sharing.
     */
    public AldanoRestaurantCollectionActivity activity;


    public AldanoRestaurantCollectionAdapter(AldanoRestaurantCollectionActivity activity) {
        super();
        this.activity = activity;
        // 0 and 1 match restaurantViewType and categoryViewType, so each code returned by
        // getDataItemViewType finds its holder.
        registerViewHolder(0, this, RestaurantViewHolder.class);
        registerViewHolder(1, this, CategoryNameViewHolder.class);
    }


    @Override
    public int getDataItemViewType(int position) {
        // A row is a category header exactly when its category name is non-empty; null and "" both
        // fall to the restaurant layout. For example, a bean with category_name "Brunch" yields 1.
        String categoryName = getItem(position).getCategory_name();
        if (TextUtils.isEmpty(categoryName)) {
            return restaurantViewType;
        } else {
            return categoryViewType;
        }
    }

    /**
     * Wraps the menu's URL in a SocialNotificationBean under code "19", adds the menu title and a
     * fixed source label, and dispatches it from the activity.
     */
    private void notifyMenuClick(AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.MenusBean bean, View view) {
        SocialNotificationBean socialNotificationBean = new SocialNotificationBean("19", bean.getUrl());
        socialNotificationBean.setTitle(bean.getTitle());
        socialNotificationBean.setSourceFrom("Restaurant Collection");
        AldanoNotificationModel.dispatchBean(activity, socialNotificationBean);
    }

    /**
     * Card for one restaurant; views are looked up once in customInit and refilled in showData for
     * every bound item.
     */
    public class RestaurantViewHolder extends BaseViewHolder<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {
        private TextView restaurantName;
        private ImageView shareImage;
        private TextView restaurantDesc;
        private TextView restaurantPromotion;
        private ImageView restaurantImage;
        private TextView restaurantTagline;
        private LinearLayout articlesContainer;
        private LinearLayout menusContainer;
        private Button restaurantBookNowBtn;

        private RestaurantViewHolder() {}

        @Override
        public void customInit(View containerView) {
            super.customInit(containerView);
            restaurantName = (TextView) containerView.findViewById(R.id.activity_restaurant_collection_restaurant_name_textview);
            AppUtils.setTypeface(activity, restaurantName, AldanoConstant.opensansBoldFont);
            shareImage = (ImageView) containerView.findViewById(R.id.activity_restaurant_collection_share_imageview);
            restaurantDesc = (TextView) containerView.findViewById(R.id.activity_restaurant_collection_desc_textview);
            AppUtils.setTypeface(activity, restaurantDesc, AldanoConstant.opensansRegularFont);
            restaurantImage = (ImageView) containerView.findViewById(R.id.activity_restaurant_collection_restaurant_imageview);
            restaurantTagline = containerView.findViewById(R.id.activity_restaurant_collection_tagline);
            AppUtils.setTypeface(activity, restaurantTagline, AldanoConstant.opensansBoldFont);
            // This label is only styled here and is not kept as a field, so showData never changes
            // its text or visibility.
            TextView newTextview = (TextView) containerView.findViewById(R.id.activity_restaurant_collection_new_textview);
            AppUtils.setTypeface(activity, newTextview, AldanoConstant.opensansSemiboldFont);
            restaurantPromotion = containerView.findViewById(R.id.activity_restaurant_collection_promotion_textview);
            AppUtils.setTypeface(activity, restaurantPromotion, AldanoConstant.opensansSemiboldFont);

            articlesContainer = (LinearLayout) containerView.findViewById(R.id.activity_restaurant_collection_articles_container);

            menusContainer = (LinearLayout) containerView.findViewById(R.id.activity_restaurant_collection_menus_container);

            restaurantBookNowBtn = containerView.findViewById(R.id.activity_restaurant_collection_book_now_button);
            AppUtils.setTypeface(activity, restaurantBookNowBtn, AldanoConstant.opensansSemiboldFont);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_activity_restaurant_collection_recyler_item_layout;
        }

        @Override
        public void showData(int position, final AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean item) {
            // With a null item nothing is rebound, so the recycled views keep whatever the
            // previous row set.
            if (item != null) {


                //restaurantName
                setTextOrHide(restaurantName, item.getRestaurantName());

                //desc
                setTextOrHide(restaurantDesc, item.getBrief());

                //promotion
                String promotionStr = getPromotionText(item);
                // getPromotionText returns "" when no promotion qualifies, which hides the
                // promotion view.
                setTextOrHide(restaurantPromotion, promotionStr);

                //pic
                setTextOrHide(restaurantName, item.getRestaurantName());

                String picUrl = item.getShow_pic();
                ImageLoader.with(activity).load(picUrl).placeholder(R.drawable.collection_placeholder).into(restaurantImage);

                //tagline
                if ("1".equals(item.getTagline())) {
                    // The tagline view shows the description text, and only when the tagline flag
                    // is exactly "1"; any other value, including null, hides it.
                    setTextOrHide(restaurantTagline, item.getDescription());
                } else {
                    restaurantTagline.setVisibility(View.GONE);
                }

                //articles
                fillArticles(articlesContainer, item);

                //menus
                fillMenus(menusContainer, item);

                //share
                bindShare(shareImage, item);


                //restaurantBookNowBtn
                restaurantBookNowBtn.setOnClickListener(v -> {
                    openBooking(item);
                });
                // The restaurant name is a second tap target for the same booking flow as the
                // button; both listeners are replaced on every bind, so each captures the current
                // item.
                restaurantName.setOnClickListener(v -> {
                    openBooking(item);
                });

            }
        }
    }

    /**
     * Shows HTML as styled text, or hides the view when the string is null or empty. The markup is
     * passed through AldanoCommonUtils.stripComments first. It is then parsed with
     * FROM_HTML_MODE_COMPACT on API 24 and up, or with the one-argument fromHtml below that. The
     * view is handed to AldanoWebViewClient.interceptTextLinks after the text is set.
     */
    public final void setHtmlText(TextView textView, String htmlText) {
        if (!TextUtils.isEmpty(htmlText)) {
            textView.setVisibility(View.VISIBLE);
            htmlText = AldanoCommonUtils.stripComments(htmlText);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
            } else {
                textView.setText(Html.fromHtml(htmlText));
            }
            AldanoWebViewClient.interceptTextLinks(activity, textView);

        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Plain-text counterpart of setHtmlText: null or "" hides the view (GONE, taking no space),
     * and anything else makes it visible again, which matters on recycled rows that were hidden
     * before.
     */
    public final void setTextOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the titles of promotions with type "2" and a non-empty title, each followed by ", ".
     * For example, type/title pairs [2 "A", 1 "B", 2 "C"] give "A, C, ". A null or empty list
     * returns "", and so does a list with no matching entry, since the builder stays empty.
     */
    public final String getPromotionText(AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean item) {
        List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.PromotionDescriptionBean> promotions = item.getPromotion_description();
        StringBuilder promotionStr = null;
        if (promotions != null && !promotions.isEmpty()) {
            promotionStr = new StringBuilder();
            for (AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.PromotionDescriptionBean promotionDescriptionBean : promotions) {
                String promotionType = promotionDescriptionBean.getPromotion_type();
                String title = promotionDescriptionBean.getTitle();
                //type为2
                if (TextUtils.equals("2", promotionType) && !TextUtils.isEmpty(title)) {
                    promotionStr.append(title);
                    promotionStr.append(", ");
                }
            }
        }

        if (promotionStr != null) {
            return promotionStr.toString();
        } else {
            return "";
        }
    }

    /**
     * Starts the booking flow: a booking-details bean holding only the restaurant UID goes into a
     * Bundle with a fixed source label, and the bundle is dispatched under index "4".
     */
    public final void openBooking(AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean item) {
        Bundle extras = new Bundle();
        AldanoBookingDetailsBean bookingDetailsBean = new AldanoBookingDetailsBean();
        bookingDetailsBean.setRestaurantUID(item.getRestaurantUID());
        extras.putSerializable("aldanoBookingDetailsBean", bookingDetailsBean);
        extras.putString("source", "restaurant collection");
        AldanoNotificationModel.dispatchIndexWithExtras(activity, "4", extras);
    }

    /**
     * Rebuilds the article list for a card, with one inflated view per non-null article and its
     * title and content rendered as HTML. A null bean, or a null or empty list, leaves the
     * container empty.
     */
    public final void fillArticles(LinearLayout articlesContainer, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean restaurantListBean) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Recycled holders reuse this container, so earlier rows' article views are cleared first;
        // without this, articles would pile up across binds.
        articlesContainer.removeAllViews();
        if (restaurantListBean != null) {
            List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.ArticleBean> articles = restaurantListBean.getArticles();
            if (articles != null && !articles.isEmpty()) {
                for (int i = 0; i < articles.size(); i++) {
                    AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.ArticleBean articleBean = articles.get(i);
                    if (articleBean != null) {
                        // The view is inflated without a parent, so the XML root's layout
                        // attributes are not applied; params are set explicitly below with full
                        // width and a 16 dp bottom gap between articles.
                        View articleView = layoutInflater.inflate(R.layout.bizsearch_activity_restaurant_collection_article_item, null);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        llp.setMargins(0, 0, 0, DisplayUtils.dpToPx(activity, 16.0F));
                        articleView.setLayoutParams(llp);
                        TextView titleTextview = articleView.findViewById(R.id.activity_restaurant_collection_article_title);
                        AppUtils.setTypeface(activity, titleTextview, AldanoConstant.opensansBoldFont);
                        TextView contentTextview = articleView.findViewById(R.id.activity_restaurant_collection_article_content);
                        AppUtils.setTypeface(activity, contentTextview, AldanoConstant.opensansRegularFont);
                        setHtmlText(titleTextview, articleBean.getTitle());
                        setHtmlText(contentTextview, articleBean.getContent());
                        articlesContainer.addView(articleView);
                    }
                }
            }
        }
    }

    /**
     * Follows the same rebuild pattern as fillArticles for menu entries: the container is cleared,
     * then each non-null menu gets an inflated row with its plain-text title and a click handler.
     * Unlike articles, these rows get no explicit layout params, so the container's defaults
     * apply.
     */
    public final void fillMenus(LinearLayout menusContainer, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean restaurantListBean) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        menusContainer.removeAllViews();
        if (restaurantListBean != null) {
            List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.MenusBean> menus = restaurantListBean.getMenus();
            if (menus != null && !menus.isEmpty()) {
                for (int i = 0; i < menus.size(); i++) {
                    AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.MenusBean menusBean = menus.get(i);
                    if (menusBean != null) {
                        View menuView = layoutInflater.inflate(R.layout.bizsearch_activity_restaurant_collection_menu_item, null);
                        TextView titleTextview = menuView.findViewById(R.id.restaurant_collection_menu_title);
                        AppUtils.setTypeface(activity, titleTextview, AldanoConstant.opensansRegularFont);
                        setTextOrHide(titleTextview, menusBean.getTitle());
                        bindMenuClick(menuView, menusBean);
                        menusContainer.addView(menuView);
                    }
                }
            }
        }
    }

    /**
     * The click target is the restaurant_collection_menus_item view inside the inflated row, not
     * the row root; tapping it sends the menu to notifyMenuClick.
     */
    public final void bindMenuClick(View menuView, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.MenusBean menusBean) {
        RelativeLayout clickView = menuView.findViewById(R.id.restaurant_collection_menus_item);
        clickView.setOnClickListener(v -> {
            notifyMenuClick(menusBean, v);
        });
    }

    /**
     * With no share info, the listener is cleared, so a recycled view never keeps the listener
     * from an earlier row.
     */
    public final void bindShare(ImageView shareImage, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean item) {
        AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.ShareInfoBean shareInfo = item.getShare_info();
        if (shareInfo != null) {
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share bean is built at tap time from the item and share info captured
                    // when the row was bound.
                    AldanoShareBean aldanoShareBean = new AldanoShareBean();
                    aldanoShareBean.setRestaurantUID(item.getRestaurantUID());
                    aldanoShareBean.setShareContentTitleString(shareInfo.getShare_title());
                    aldanoShareBean.setShareContentString(shareInfo.getShare_content());
                    aldanoShareBean.setShareURLString(shareInfo.getShare_url());
                    aldanoShareBean.setShareToEmailTitle(shareInfo.getShare_to_email_title());
                    aldanoShareBean.setShareToEmailContent(shareInfo.getShare_to_email_content());
                    aldanoShareBean.setShareSource("Restaurant Collection");
                    activity.share(aldanoShareBean);
                }
            });
        } else {
            shareImage.setOnClickListener(null);
        }
    }


    /**
     * Header row for category entries; it shows only the category name.
     */
    public class CategoryNameViewHolder extends BaseViewHolder<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {
        private TextView categoryName;

        private CategoryNameViewHolder() {}

        @Override
        public void customInit(View containerView) {
            super.customInit(containerView);
            categoryName = (TextView) containerView.findViewById(R.id.activity_restaurant_collection_restaurant_category_textview);
            AppUtils.setTypeface(activity, categoryName, AldanoConstant.opensansBoldFont);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_activity_restaurant_collection_recyler_category_item_layout;
        }

        @Override
        public void showData(int position, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean item) {
            setTextOrHide(categoryName, item.getCategory_name());
        }
    }
}
