/*
 * Lists the restaurants of a collection on the collection screen, mixing category header rows and
 * restaurant cards in one list. getDataItemViewType picks the row kind from whether an item
 * carries a category name. RestaurantViewHolder binds name, brief, promotions, image, tagline,
 * article and menu sub-lists, a share icon and two links to the detail screen. The sub-lists are
 * rebuilt into their containers on every bind, because holders are reused. All click handlers
 * reach back into the collection activity, either to share, to start the detail activity, or to
 * pass a URL to AldanoWebViewClient.processUrlLoading.
 */
package com.aldano.gui.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoRestaurantCollectionActivity;
import com.aldano.gui.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.AldanoBookingDetailsBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.bean.response.AldanoRestaurantCollectionBean;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.webview.AldanoWebViewClient;

import java.util.List;

public class AldanoRestaurantCollectionAdapter extends BaseRecycleAdapter<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {

    /**
     * The owning activity serves as Context for inflation, fonts and image loading, and as the
     * target of share and startActivity calls.
     */
    private AldanoRestaurantCollectionActivity context;
    /**
     * Row-kind codes returned by getDataItemViewType. Each is paired with its holder class in the
     * constructor.
     */
    private final int DATA_ITEM_TYPE = 0;
    private final int SECTION_TYPE = 1;


    public AldanoRestaurantCollectionAdapter(AldanoRestaurantCollectionActivity context) {
        this.context = context;
        setViewHolderClass(DATA_ITEM_TYPE, this, RestaurantViewHolder.class);
        setViewHolderClass(SECTION_TYPE, this, CategoryNameViewHolder.class);
    }


    @Override
    protected int getDataItemViewType(int position) {
        AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean itemData = getDataItem(position);
        // An item with an empty or null category_name is a restaurant card. Any non-empty name
        // makes it a section header, whatever its other fields hold.
        if (TextUtils.isEmpty(itemData.getCategory_name())) {
            return DATA_ITEM_TYPE;
        }
        return SECTION_TYPE;
    }

    /**
     * Builds the promotion line from promotion_description entries whose type is the string "2"
     * and whose title is non-empty. Each title is followed by ", ". Types ["2" "Lunch", "1" "Bar",
     * "2" "Dinner"] give "Lunch, Dinner, ". A null or empty list, or one with no type-"2" titles,
     * gives "", which setData then hides.
     */
    private String getPromotionDesc(AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean itemData) {
        List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.PromotionDescriptionBean> promotion_description = itemData.getPromotion_description();
        StringBuilder buffer = null;
        if (promotion_description != null && promotion_description.size() > 0) {
            buffer = new StringBuilder();
            for (AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.PromotionDescriptionBean promotionDescriptionBean : promotion_description) {
                if (TextUtils.equals(promotionDescriptionBean.getPromotion_type(), "2")) {
                    if (!TextUtils.isEmpty(promotionDescriptionBean.getTitle())) {
                        buffer.append(promotionDescriptionBean.getTitle()).append(", ");
                    }
                }
            }
        }
        if (buffer != null) {
            return buffer.toString();
        }
        return "";
    }

    private class RestaurantViewHolder
            extends BaseRecycleAdapter.
            BaseViewHolder<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {
        private TextView restaurantName;
        private ImageView shareImage;
        private TextView restaurantDesc;
        private TextView restaurantPromotion;
        private TextView restaurantNew;
        private ImageView restaurantImage;
        private Button restaurantBookNowBtn;
        private TextView restaurantTagline;
        private LinearLayout articlesContainer;
        private LinearLayout menusContainer;


        @Override
        protected void customInit(View rootView) {
            super.customInit(rootView);
            restaurantName = rootView.findViewById(R.id.activity_restaurant_collection_restaurant_name_textview);
            AldanoUtils.applyFont(context, restaurantName, R.font.opensans_bold);

            shareImage = rootView.findViewById(R.id.activity_restaurant_collection_share_imageview);

            restaurantDesc = rootView.findViewById(R.id.activity_restaurant_collection_desc_textview);
            AldanoUtils.applyFont(context, restaurantDesc, R.font.opensans_regular);

            restaurantNew = rootView.findViewById(R.id.activity_restaurant_collection_new_textview);
            AldanoUtils.applyFont(context, restaurantNew, R.font.opensans_semibold);

            restaurantPromotion = rootView.findViewById(R.id.activity_restaurant_collection_promotion_textview);
            AldanoUtils.applyFont(context, restaurantPromotion, R.font.opensans_semibold);

            restaurantImage = rootView.findViewById(R.id.activity_restaurant_collection_restaurant_imageview);

            restaurantTagline = rootView.findViewById(R.id.activity_restaurant_collection_tagline);
            AldanoUtils.applyFont(context, restaurantTagline, R.font.opensans_bold);

            articlesContainer = rootView.findViewById(R.id.activity_restaurant_collection_articles_container);
            menusContainer = rootView.findViewById(R.id.activity_restaurant_collection_menus_container);

            restaurantBookNowBtn = rootView.findViewById(R.id.activity_restaurant_collection_book_now_button);
            AldanoUtils.applyFont(context, restaurantBookNowBtn, R.font.opensans_semibold);
        }

        @Override
        public void showData(int position, final AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean itemData) {
            // A null item leaves the recycled views and listeners from the previous binding in
            // place.
            if (itemData != null) {
                setData(restaurantName, itemData.getRestaurantName());
                setData(restaurantDesc, itemData.getBrief());
                String promotionDesc = getPromotionDesc(itemData);
                setData(restaurantPromotion, promotionDesc);
                setData(restaurantName, itemData.getRestaurantName());
                String show_pic = itemData.getShow_pic();
                ImageLoader.with(context)
                        .load(show_pic)
                        .placeholder(R.drawable.restaurant_placeholder)
                        .into(restaurantImage);

                String tagline = itemData.getTagline();
                // Only a tagline of exactly "1" shows the item's description here. The text comes
                // from getDescription, not from the tagline. Any other value hides the view.
                // setData makes it visible again on rebinding, or hides it too if the description
                // is empty.
                if ("1".equals(tagline)) {
                    setData(restaurantTagline, itemData.getDescription());
                } else {
                    restaurantTagline.setVisibility(View.GONE);
                }
                setArticlesView(articlesContainer, itemData);
                setMenuView(menusContainer, itemData);

                // The share listener is cleared when no share info exists, so a recycled view
                // never keeps the listener from an earlier item.
                setShareIcon(shareImage, itemData);

                // The Book Now button and the restaurant name both open the detail screen for this
                // item's restaurantUID.
                restaurantBookNowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goRestaurantDetail(itemData);
                    }
                });

                restaurantName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goRestaurantDetail(itemData);
                    }
                });


            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_restaurant_collection_recyler_item_layout;
        }
    }


    /**
     * Clears the container first, because a reused holder still holds the previous restaurant's
     * article views. It then inflates one row per non-null article. Null entries are skipped, so
     * three articles with one null produce two rows.
     */
    private void setArticlesView(LinearLayout articlesContainer, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean itemData) {
        LayoutInflater inflater = context.getLayoutInflater();
        articlesContainer.removeAllViews();
        if (itemData != null) {
            List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.ArticleBean> articles = itemData.getArticles();
            if (articles != null && articles.size() > 0) {
                for (int i = 0; i < articles.size(); i++) {
                    AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.ArticleBean bean = articles.get(i);
                    if (bean != null) {
                        // Inflating with a null parent drops the layout's root params, so
                        // MATCH_PARENT/WRAP_CONTENT params with a 16dp bottom margin are set by
                        // hand.
                        View convertView = inflater.inflate(R.layout.activity_restaurant_collection_article_item, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, ViewUtils.dp2Px(context, 16));
                        convertView.setLayoutParams(layoutParams);
                        TextView restaurantArticleTitle = convertView.findViewById(R.id.activity_restaurant_collection_article_title);
                        AldanoUtils.applyFont(context, restaurantArticleTitle, R.font.opensans_bold);

                        TextView restaurantArticleContent = convertView.findViewById(R.id.activity_restaurant_collection_article_content);
                        AldanoUtils.applyFont(context, restaurantArticleContent, R.font.opensans_regular);

                        setArticleData(restaurantArticleTitle, bean.getTitle());
                        setArticleData(restaurantArticleContent, bean.getContent());
                        articlesContainer.addView(convertView);
                    }
                }

            }
        }
    }


    /**
     * Rebuilds the menu list the same way as the articles: clear, then one row per non-null menu.
     * Each row shows the menu title and opens that menu's URL when tapped.
     */
    private void setMenuView(LinearLayout menusContainer, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean itemData) {
        LayoutInflater inflater = context.getLayoutInflater();
        menusContainer.removeAllViews();
        if (itemData != null) {
            List<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.MenusBean> menus = itemData.getMenus();
            if (menus != null && menus.size() > 0) {
                for (int i = 0; i < menus.size(); i++) {
                    AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.MenusBean bean = menus.get(i);
                    if (bean != null) {
                        View convertView = inflater.inflate(R.layout.activity_restaurant_collection_menu_item, null);
                        TextView restaurantMenuTextView = convertView.findViewById(R.id.restaurant_collection_menu_title);
                        AldanoUtils.applyFont(context, restaurantMenuTextView, R.font.opensans_regular);

                        setData(restaurantMenuTextView, bean.getTitle());
                        setMenuClick(convertView, itemData, bean);
                        menusContainer.addView(convertView);
                    }
                }

            }
        }
    }


    /**
     * The listener sits on the row's inner RelativeLayout, not on the inflated root. The URL is
     * read from the bean at click time and handed to processUrlLoading with a null second
     * argument.
     */
    private void setMenuClick(View convertView, AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean itemData, final AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.MenusBean bean) {
        RelativeLayout menu_container = convertView.findViewById(R.id.restaurant_collection_menus_item);
        menu_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = bean.getUrl();
                AldanoWebViewClient.processUrlLoading(context, null, url);
            }
        });

    }


    /**
     * Shows article HTML. The text is passed through
     * AldanoProductShoppingModel.remoaveTagFromAdmin and then parsed with Html.fromHtml: compact
     * mode on API 24 and up, the legacy overload below that. interceptHyperLink is applied to the
     * TextView afterwards. Empty or null text hides the view instead.
     */
    private void setArticleData(TextView restaurantArticleName, String text) {
        if (!TextUtils.isEmpty(text)) {
            restaurantArticleName.setVisibility(View.VISIBLE);
            text = AldanoProductShoppingModel.remoaveTagFromAdmin(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                restaurantArticleName.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                restaurantArticleName.setText(Html.fromHtml(text));
            }
            AldanoWebViewClient.interceptHyperLink(context,restaurantArticleName);
        } else {
            restaurantArticleName.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by both holders and the menu rows. It makes the view visible and sets the text, or
     * sets it to GONE for null or empty text, so a recycled view never shows stale text for a
     * missing field.
     */
    private void setData(TextView restaurantName, String restaurantName1) {
        if (!TextUtils.isEmpty(restaurantName1)) {
            restaurantName.setVisibility(View.VISIBLE);
            restaurantName.setText(restaurantName1);
        } else {
            restaurantName.setVisibility(View.GONE);
        }
    }


    /**
     * Header row showing only the category name, in Montserrat bold. It is chosen for items whose
     * category_name is non-empty.
     */
    private class CategoryNameViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean> {
        private TextView categoryName;

        @Override
        protected void customInit(View rootView) {
            super.customInit(rootView);
            categoryName = rootView.findViewById(R.id.activity_restaurant_collection_restaurant_category_textview);
            AldanoUtils.applyFont(context, categoryName, R.font.montserrat_bold);
        }

        @Override
        public void showData(int position, final AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean body) {
            setData(categoryName, body.getCategory_name());
        }


        @Override
        public int createLayoutXml() {
            return R.layout.activity_restaurant_collection_recyler_category_item_layout;
        }
    }


    /**
     * The share payload is assembled only when the icon is tapped, from the item's share_info:
     * restaurant UID, title, content, URL and email title/content, tagged with the source
     * "Restaurant Collection". It is passed to the activity's share method with the share layout.
     */
    private void setShareIcon(ImageView shareImage, final AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean itemData) {
        final AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean.ShareInfoBean shareInfoBean = itemData.getShare_info();
        if (shareInfoBean != null) {
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分享的内容
                    AldanoShareBean body = new AldanoShareBean();
                    body.setRestaurantUID(itemData.getRestaurantUID());
                    body.setShareContentTitleString(shareInfoBean.getShare_title()); //分享标题
                    body.setShareContentString(shareInfoBean.getShare_content());  //分享内容

                    body.setShareURLString(shareInfoBean.getShare_url());

                    body.setShareToEmailTitle(shareInfoBean.getShare_to_email_title());

                    body.setShareToEmailContent(shareInfoBean.getShare_to_email_content());

                    body.setShareSource("Restaurant Collection");

                    context.share(body, R.layout.share);
                }
            });
        } else {
            shareImage.setOnClickListener(null);
        }


    }

    /**
     * Sends only the restaurantUID to the detail activity, wrapped in an AldanoBookingDetailsBean
     * put into the bundle as a Serializable under the key "aldanoBookingDetailsBean".
     */
    private void goRestaurantDetail(AldanoRestaurantCollectionBean.DataBean.ResultBean.ComplexListBean.RestaurantListBean itemData) {
        Bundle bundle = new Bundle();
        Intent bookIntent = new Intent(context, AldanoRestaurantDetailActivity.class);
        AldanoBookingDetailsBean body = new AldanoBookingDetailsBean();
        body.setRestaurantUID(itemData.getRestaurantUID());
        bundle.putSerializable("aldanoBookingDetailsBean", body);
        bookIntent.putExtras(bundle);
        context.startActivity(bookIntent);
    }


    /**
     * A clickable span that keeps a URL. Tapping it routes that URL through processUrlLoading with
     * the collection activity as context.
     */
    private class NoUnderLineSpan extends ClickableSpan {

        private String url;


        public NoUnderLineSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            AldanoWebViewClient.processUrlLoading(context, null, url);
        }
    }

}
