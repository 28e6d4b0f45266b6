/*
 * Shows component items as horizontal slider cards in three styles, chosen per item by its type
 * string: "1" gives the restaurant card, "0" the V2 card and anything else the default card with a
 * title mask. The constructor registers one inner holder class per style with the base adapter,
 * and each holder inflates its own layout, finds its views in customInit and fills them in
 * showData. Every style first sizes the card to a share of the screen width through
 * scaleToScreenWidth, then binds text and posts image loading to the view.
 */
package com.aldano.component.wigets.adapter.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.aldano.component.basiclib.R;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.bean.ComponentBean;
import com.aldano.component.wigets.bean.ImageBean;
import com.aldano.component.wigets.bean.TextBean;
import com.aldano.component.wigets.view.RatingBarView;
import com.aldano.component.wigets.view.ShadeImageView;
import com.google.android.flexbox.FlexboxLayout;

import app.glide.ImageViewLoader;
import app.util.DisplayUtils;
import app.util.AppUtils;

import app.json.ScreenUtil;
import app.json.DensityUtil;

import app.font.ViewBinder;

public class SliderAdapter extends BaseRecycleAdapter<ComponentBean.ItemBean> {

    /**
     * Type "0"; all data view types here stay below headerTypeBase, as onCreateViewHolder
     * requires.
     */
    public final int typeV2 = 0;
    public final int typeCard = 1;
    public final int typeDefault = -1;
    /**
     * Used to inflate chip views, load icons and read strings.
     */
    public Context context;

    public SliderAdapter(Context context) {
        this.context = context;
        // The holders are inner classes with private constructors, so building one needs an
        // enclosing SliderAdapter, which is passed as host.
        registerViewHolder(typeDefault, this, SliderItemViewHolder.class);
        registerViewHolder(typeCard, this,RestaurantCardItemViewHolder.class);
        registerViewHolder(typeV2, this,SliderV2ItemViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // An item whose type is neither "1" nor "0", including null, falls to typeDefault.
        if ("1".equals(getItem(position).getType())) {
            return typeCard;
        }else if ("0".equals(getItem(position).getType())) {
            return typeV2;
        } else {
            return typeDefault;
        }
    }

    // item view V2 ,category json structure is the same as others, except UI show, so we distinguish it as a new type;
    public class SliderV2ItemViewHolder extends BaseViewHolder<ComponentBean.ItemBean> {

        private ShadeImageView imageView;
        private TextView sliderTitle;
        private CardView itemView;

        private final int IMAGE_RADIUS = 8;

        private SliderV2ItemViewHolder() {
        }

        private void adjustStyle(ComponentBean.ItemBean value) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The card takes card_scale_screen of the screen width, e.g. 0.8 on a 1080 px screen
            // gives 864 px; the cast truncates any fraction.
            params.width = (int) scaleToScreenWidth(value.getCard_scale_screen());
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the card fills the slider's height.
            params.height = -1;
            itemView.setLayoutParams(params);
            itemView.requestLayout();
        }

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            // The inflated root is cast to CardView, so the layout's root must be one.
            itemView = (CardView) rootView;
            imageView = rootView.findViewById(R.id.slider_v5_item_main_image);
            sliderTitle = rootView.findViewById(R.id.slider_v5_item_title);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.common_slider_item_style5;
        }

        @Override
        public void showData(int position, ComponentBean.ItemBean value) {
            // Stores the bind position on the bean itself.
            value.setPosition(position);
            adjustStyle(value);
            ImageBean image = value.getImage();
            ViewBinder.bindTextSimple(sliderTitle, value.getTitle(), R.style.textStyleGrey5_Body2);
            // The image is bound later via the view's message queue, after showData returns.
            imageView.post(() -> {
                ViewBinder.bindShadeImage(imageView, null, image);
            });
        }
    }

    /**
     * 饭店卡片UI
     */
    public class RestaurantCardItemViewHolder extends BaseViewHolder<ComponentBean.ItemBean> {

        private ShadeImageView imageView;
        private TextView tvTag,tvTitle,tvSpecialInfo,reviewNum,rateScore;
        private FlexboxLayout flexboxLayout;
        private CardView itemView;
        private RatingBarView ratingBarView;
        private ImageView ivIcon;
        private RelativeLayout reviewContainer;

        /**
         * Default top-corner radius used when the image bean has no usable radius array.
         */
        private final int IMAGE_RADIUS = 8;

        private RestaurantCardItemViewHolder() {
        }

        private void adjustStyle(ComponentBean.ItemBean value) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = (int) scaleToScreenWidth(value.getCard_scale_screen());
            params.height = -1;
            itemView.setLayoutParams(params);
            itemView.requestLayout();
        }

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            itemView = (CardView) rootView;
            imageView = rootView.findViewById(R.id.iv_slider_item_main_image);
            tvTag = rootView.findViewById(R.id.tv_slider_item_tag);
            tvTitle = rootView.findViewById(R.id.tv_title);
            flexboxLayout = rootView.findViewById(R.id.flex_container);
            tvSpecialInfo = rootView.findViewById(R.id.tv_special_info);
            ivIcon = rootView.findViewById(R.id.iv_icon);
            reviewContainer = rootView.findViewById(R.id.home_merchant_card_rating_layout);
            ratingBarView = rootView.findViewById(R.id.home_merchant_card_rating_bar);
            rateScore = rootView.findViewById(R.id.home_merchant_card_rating_score);
            reviewNum = rootView.findViewById(R.id.home_merchant_card_review_num);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.common_slider_item_style2;
        }

        @Override
        public void showData(int position, ComponentBean.ItemBean value) {
            value.setPosition(position);
            adjustStyle(value);
            ViewBinder.bindTextSimple(tvTag, value.getTag(), R.style.textStyleGrey5_H4);
            ViewBinder.bindTextSimple(tvTitle, value.getTitle(), R.style.textStyleGrey5_Body1);

            setRatingBar(value);

            if (value.getCategory_bar() != null && value.getCategory_bar().size() > 0) {
                flexboxLayout.setVisibility(View.VISIBLE);
                // Chips from a previous item are cleared because the holder is reused across
                // items.
                flexboxLayout.removeAllViews();
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // One LayoutParams instance with 4 dp right and top margins is shared by every
                // chip.
                params.rightMargin = params.topMargin = DensityUtil.dp2px(4.0F);
                for (TextBean textBean :
                        value.getCategory_bar()) {
                    // Each category entry gets a fresh grey chip; content that AppUtils.isHtml
                    // accepts is rendered through Html.fromHtml, other content as plain text.
                    TextView textView = (TextView) View.inflate(context,R.layout.common_grey_shape_textview,null);
                    String content = textBean.getContent();
                    if (AppUtils.isHtml(content)) {
                        textView.setText(Html.fromHtml(content));
                    }else {
                        textView.setText(content);
                    }
                    flexboxLayout.addView(textView, params);
                }

            } else {
                flexboxLayout.setVisibility(View.GONE);
            }

            // icon url
            if (!TextUtils.isEmpty(value.getIcon())) {
                ivIcon.setVisibility(View.VISIBLE);
                ImageViewLoader.loadImage(context, value.getIcon(), ivIcon);
            }
            else {
                ivIcon.setVisibility(View.GONE);
            }

            TextBean description = value.getDescription();
            ViewBinder.bindTextSimple(tvSpecialInfo, description, R.style.textStyleGrey5_H4);
            // Visibility is set on the description's parent container, keyed on the description's
            // content, with a null description treated as empty.
            DisplayUtils.setVisibleIfNotEmpty((View) tvSpecialInfo.getParent(),
                    description == null ? "" : description.getContent());
            ImageBean image = value.getImage();
            // This reads the visibilities left by the binding calls above, so it must run after
            // them. With title, chips and description all hidden the card has no padding;
            // otherwise it gets 12 dp bottom padding and the image keeps only its top corners
            // rounded.
            if (tvTitle.getVisibility() == View.GONE && flexboxLayout.getVisibility() == View.GONE && tvSpecialInfo.getVisibility() == View.GONE) {
                itemView.setContentPadding(0,0,0,0);
            }else {
                int[] radiusArray;
                // Entries 2 and 3 of the radius array are zeroed to square the image's bottom
                // corners; a missing array or one shorter than 4 falls back to {8, 8, 0, 0}.
                if (image != null && image.getRadius() != null && image.getRadius().length >= 4) {
                    radiusArray = image.getRadius();
                    radiusArray[2] = 0;
                    radiusArray[3] = 0;
                }else {
                    radiusArray = new int[]{IMAGE_RADIUS,IMAGE_RADIUS,0,0};
                }
                // Without an image bean the computed radii are discarded.
                if (image != null) {
                    image.setRadius(radiusArray);
                }
                itemView.setContentPadding(0,0,0,DensityUtil.dp2px(12.0F));
            }
            imageView.post(() -> {
                ViewBinder.bindShadeImage(imageView, null, image);
            });
        }

        private void setRatingBar(ComponentBean.ItemBean value) {
            // The rating block is hidden when there is no bean, no reviews info or an empty
            // rating_star.
            if (value == null || value.getReviews_info() == null || TextUtils.isEmpty(value.getReviews_info().getRating_star())) {
                reviewContainer.setVisibility(View.GONE);
            }else {
                ComponentBean.ReviewsInfoBean reviewsInfoBean = value.getReviews_info();
                reviewContainer.setVisibility(View.VISIBLE);
                reviewNum.setText(appendReviewsCount(reviewsInfoBean.getReview_count()));
                rateScore.setText(reviewsInfoBean.getPrimary_rating());
                // rating_star is parsed only when AppUtils.isNumeric accepts it, so
                // Float.parseFloat is not reached for non-numeric text; otherwise the bar keeps
                // the star value it already had.
                if (!TextUtils.isEmpty(reviewsInfoBean.getRating_star()) && AppUtils.isNumeric(reviewsInfoBean.getRating_star())) {
                    float star = Float.parseFloat(reviewsInfoBean.getRating_star());
                    ratingBarView.setStar(star);
                    ratingBarView.setClickable(false);
                }
            }
        }

        private String appendReviewsCount(String reviewCount) {
            // The singular string is chosen only when the formatted count is exactly "1"; e.g. "1"
            // uses review_count and "25" uses reviews_count, each with the formatted count as
            // argument.
            String reviews = AppUtils.formatNumber(reviewCount);

            return TextUtils.equals(reviews, "1") ? context.getString(R.string.review_count, reviews) : context.getString(R.string.reviews_count,reviews);
        }
    }

    public class SliderItemViewHolder extends BaseViewHolder<ComponentBean.ItemBean> {

        private View itemView;
        private ShadeImageView imageView;
        private ImageView maskImageView;
        private TextView titleTv, descTv;

        private SliderItemViewHolder() {
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            // Kept for sizing the card and for posting the mask update.
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.slider_item_main_image);
            maskImageView = itemView.findViewById(R.id.iv_mask);
            titleTv = itemView.findViewById(R.id.slider_item_title);
            descTv = itemView.findViewById(R.id.slider_item_desc);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.common_slider_item_style1;
        }

        private void adjustStyle(ComponentBean.ItemBean itemBean) {
            // adjust this item view size
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = (int) scaleToScreenWidth(itemBean.getCard_scale_screen());
            params.height = -1;
            itemView.setLayoutParams(params);
            itemView.requestLayout();

            // 有标题或描述时显示蒙层并设置蒙层大小
            itemView.post(() -> {
                // The mask shows when either the title or the description has non-empty content.
                if ((itemBean.getTitle() != null && !TextUtils.isEmpty(itemBean.getTitle().getContent())) || (itemBean.getDescription() != null && !TextUtils.isEmpty(itemBean.getDescription().getContent()))) {
                    maskImageView.setVisibility(ImageView.VISIBLE);

                    // 保持与主图一样的宽，高为 item 高度的一半
                    ViewGroup.LayoutParams layoutParams = maskImageView.getLayoutParams();
                    // Mask width matches the card width set above; its height is half the item's
                    // current height, e.g. 400 px gives 200 px.
                    layoutParams.width = params.width;
                    float ratio = 0.5f;
                    layoutParams.height = (int) (itemView.getHeight() * ratio);
                    maskImageView.setLayoutParams(layoutParams);
                }else {
                    // INVISIBLE rather than GONE keeps the mask's space in the layout.
                    maskImageView.setVisibility(ImageView.INVISIBLE);
                }
            });
        }

        @Override
        public void showData(int position, ComponentBean.ItemBean value) {
            value.setPosition(position);

            adjustStyle(value);
            imageView.post(() -> {
                ViewBinder.bindShadeImage(imageView, null, value.getImage());
            });

            // 蒙层只保留底部两个圆角
            GradientDrawable gradientDrawable = (GradientDrawable) maskImageView.getBackground();
            if (value.getImage() != null && value.getImage().getRadius().length >= 4) {
                int[] radii = value.getImage().getRadius();
                // Eight values give an x and y radius per corner; entries 0 to 3, the two top
                // corners, are 0, and entries 4 to 7 take radii[2] and radii[3] converted from dp
                // to px.
                float[] corners = new float[8];
                corners[0] = corners[1] = 0;
                corners[2] = corners[3] = 0;
                int bottomLeftRadius = DisplayUtils.dpToPx(context, radii[2]);
                int bottomRightRadius = DisplayUtils.dpToPx(context, radii[3]);

                corners[4] = corners[5] = bottomLeftRadius;
                corners[6] = corners[7] = bottomRightRadius;
                gradientDrawable.setCornerRadii(corners);

            }
            else {
                // Null clears per-corner radii, so a reused holder does not keep the previous
                // item's mask shape.
                gradientDrawable.setCornerRadii(null);
            }
            maskImageView.setImageDrawable(gradientDrawable);
            ViewBinder.bindTextSimple(titleTv, value.getTitle(), R.style.textStyleGrey1_H3);
            ViewBinder.bindTextSimple(descTv, value.getDescription(), R.style.textStyleGrey1_Body2);
        }
    }

    /**
     * Multiplies the screen width from ScreenUtil by ratio; a ratio of 0.5 gives half the screen
     * width in the same units.
     */
    public final float scaleToScreenWidth(float ratio) {
        return ScreenUtil.getScreenWidth() * ratio;
    }
}
