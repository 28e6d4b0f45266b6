/*
 * Binds home-page component items into cards sized for either a two-column grid or a single-column
 * list. The adapter holds the context and the useGridLayout flag. Its inner holders read both each
 * time they bind, either directly or through the static helpers at the end, so setUseGridLayout
 * must be called before items are shown. Two holders are registered: a full-bleed slider with a
 * gradient mask, and a restaurant card. getDataItemViewType maps every position to the card type.
 * A card bind first sizes the image, then fills the tag, title, rating, category chips and
 * special-info row, and last sets padding and image corners from what ended up visible.
 */
package com.aldano.bizreservation.adapter;

import android.annotation.SuppressLint;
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

public class AldanoHomeSubAdapter extends BaseRecycleAdapter<ComponentBean.ItemBean> {

    /**
     * View type key for the slider holder; unlike CARD_VIEW_TYPE it is an instance field, not
     * static.
     */
    public final int sliderViewType = 0;
    public final static int CARD_VIEW_TYPE = 1;
    /**
     * Used for dp-to-pixel conversion, string lookup, label inflation and icon loading by the
     * inner holders.
     */
    public Context context;
    /**
     * Defaults to false, which selects the single-column width in computeItemWidth and the scaled
     * image height in the card holder.
     */
    public boolean useGridLayout;

    public AldanoHomeSubAdapter(Context context) {
        this.context = context;
        registerViewHolder(sliderViewType, AldanoHomeSubAdapter.this, SliderItemViewHolder.class);
        registerViewHolder(CARD_VIEW_TYPE, AldanoHomeSubAdapter.this, RestaurantCardItemViewHolder.class);
    }

    /**
     * Grid mode splits the screen width minus 24dp into two columns with integer division; list
     * mode subtracts 16dp. For example, on a 1080px screen where 1dp is 3px, grid gives (1080 -
     * 72) / 2 = 504 and list gives 1080 - 48 = 1032.
     */
    public final int computeItemWidth() {
        return useGridLayout ? (ScreenUtil.getScreenWidth() - DisplayUtils.dpToPx(context, 24)) / 2
                : ScreenUtil.getScreenWidth() - DisplayUtils.dpToPx(context, 16);
    }

    public void setUseGridLayout(boolean useGridLayout) {
        this.useGridLayout = useGridLayout;
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every position uses the card type, whatever the item holds.
        return CARD_VIEW_TYPE;
    }

    public class SliderItemViewHolder extends BaseViewHolder<ComponentBean.ItemBean> {

        private View itemView;
        private ShadeImageView imageView;
        private ImageView maskImageView;
        private TextView titleTv;
        private TextView descTv;

        private SliderItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.common_slider_item_style1;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            itemView = view;
            imageView = view.findViewById(R.id.slider_item_main_image);
            maskImageView = view.findViewById(R.id.iv_mask);
            titleTv = view.findViewById(R.id.slider_item_title);
            descTv = view.findViewById(R.id.slider_item_desc);
        }

        @Override
        public void showData(int pos, ComponentBean.ItemBean data) {
            // Stores the adapter position on the bean itself before anything else reads it.
            data.setPosition(pos);
            adjustStyle(data);
            // Posted so the shade image binds after the width change requested in adjustStyle has
            // been queued for layout.
            imageView.post(() -> ViewBinder.bindShadeImage(imageView, null, data.getImage()));

            // The mask's background in the layout must be a GradientDrawable, or this cast throws
            // ClassCastException.
            GradientDrawable gd = (GradientDrawable) maskImageView.getBackground();
            // When an image is present its getRadius() must not be null, and fewer than four
            // entries falls through to clearing the radii.
            if (data.getImage() != null && data.getImage().getRadius().length >= 4) {
                int[] defRadius = data.getImage().getRadius();
                // setCornerRadii takes four x/y pairs, so eight floats. The first two pairs stay
                // zero and the last two take source entries 2 and 3 in pixels. For example, {8, 8,
                // 12, 12} at 3px per dp gives {0, 0, 0, 0, 36, 36, 36, 36}.
                float[] radius = new float[8];
                radius[0] = radius[1] = radius[2] = radius[3] = 0;
                int bottomLeftRadius = DisplayUtils.dpToPx(context, defRadius[2]);
                int bottomRightRadius = DisplayUtils.dpToPx(context, defRadius[3]);
                radius[4] = radius[5] = bottomLeftRadius;
                radius[6] = radius[7] = bottomRightRadius;
                gd.setCornerRadii(radius);
            } else {
                // A null array drops any per-corner radii left from an earlier bind of this
                // recycled view.
                gd.setCornerRadii(null);
            }
            // The same drawable instance is also set as the image content of the mask view.
            maskImageView.setImageDrawable(gd);

            ViewBinder.bindTextSimple(titleTv, data.getTitle(), R.style.textStyleGrey1_H3);
            ViewBinder.bindTextSimple(descTv, data.getDescription(), R.style.textStyleGrey1_Body2);
        }

        private void adjustStyle(ComponentBean.ItemBean data) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = computeItemWidth();
            // The width follows grid or list mode, while the height fills the parent row.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(params);
            itemView.requestLayout();

            // Posted so itemView.getHeight() reports the laid-out height. Before layout it would
            // be 0 and the mask would collapse.
            itemView.post(() -> {
                if ((data.getTitle() == null || TextUtils.isEmpty(data.getTitle().getContent()))
                        && (data.getDescription() == null || TextUtils.isEmpty(data.getDescription().getContent()))) {
                    // INVISIBLE rather than GONE, so the mask keeps its slot in the layout when
                    // both texts are absent.
                    maskImageView.setVisibility(View.INVISIBLE);
                } else {
                    maskImageView.setVisibility(View.VISIBLE);
                    // mask 宽度与容器一致，高度为容器的一半
                    ViewGroup.LayoutParams viewParams = maskImageView.getLayoutParams();
                    viewParams.width = params.width;
                    // For example, a 600px tall item gives a 300px mask.
                    viewParams.height = (int) (itemView.getHeight() * 0.5f);
                    maskImageView.setLayoutParams(viewParams);
                }
            });
        }
    }


    public class RestaurantCardItemViewHolder extends BaseViewHolder<ComponentBean.ItemBean> {

        private CardView itemView;
        private ShadeImageView imageView;
        private TextView tvTag;
        private TextView tvTitle;
        private FlexboxLayout flexboxLayout;
        private TextView tvSpecialInfo;
        private ImageView ivIcon;

        private RelativeLayout reviewContainer;
        private RatingBarView ratingBarView;
        private TextView rateScore;
        private TextView reviewNum;
        @SuppressWarnings("FieldCanBeLocal")
        private final int IMAGE_RADIUS = 8;

        private RestaurantCardItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.common_slider_item_style2;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);

            // The root of common_slider_item_style2 must be a CardView, because setImageData later
            // calls setContentPadding on it.
            itemView = (CardView) view;

            imageView = view.findViewById(R.id.iv_slider_item_main_image);
            tvTag = view.findViewById(R.id.tv_slider_item_tag);
            tvTitle = view.findViewById(R.id.tv_title);
            flexboxLayout = view.findViewById(R.id.flex_container);
            tvSpecialInfo = view.findViewById(R.id.tv_special_info);
            ivIcon = view.findViewById(R.id.iv_icon);

            reviewContainer = view.findViewById(R.id.home_merchant_card_rating_layout);
            ratingBarView = view.findViewById(R.id.home_merchant_card_rating_bar);
            rateScore = view.findViewById(R.id.home_merchant_card_rating_score);
            reviewNum = view.findViewById(R.id.home_merchant_card_review_num);
        }

        @Override
        public void showData(int pos, ComponentBean.ItemBean data) {
            // Image sizing happens first; setImageData runs last because it reads the visibility
            // that the title, label and special-info steps leave behind.
            adjustStyle(data);

            TextBean tag = data.getTag();
            if (tag == null) {
                // INVISIBLE keeps the tag's space, so card heights stay aligned when some items
                // have no tag.
                tvTag.setVisibility(View.INVISIBLE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                ViewBinder.bindTextSimple(tvTag, tag, R.style.textStyleGrey5_H4);
            }
            ViewBinder.bindTextSimple(tvTitle, data.getTitle(), R.style.textStyleGrey5_Body1);

            setRatingBar(data);

            setLabelsData(data);

            setSpecialInfoData(data);

            setImageData(data);
        }

        private void adjustStyle(ComponentBean.ItemBean data) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // In grid mode the image is square at the column width. In list mode the height is the
            // item width divided by the image scale using integer division, so data.getImage()
            // must be non-null and its scale non-zero. For example, 1032 / 2 gives 516.
            if (isGridLayoutOf(AldanoHomeSubAdapter.this)) {
                params.height = getItemWidthOf(AldanoHomeSubAdapter.this);
            } else {
                params.height = getItemWidthOf(AldanoHomeSubAdapter.this) / data.getImage().getScale();
            }
            imageView.setLayoutParams(params);
            imageView.requestLayout();
        }

        /**
         * 设置评分
         */
        private void setRatingBar(ComponentBean.ItemBean data) {
            // Hides the whole rating row when there is no data, no reviews info, or an empty star
            // value.
            if (data == null || data.getReviews_info() == null
                    || TextUtils.isEmpty(data.getReviews_info().getRating_star())) {
                reviewContainer.setVisibility(View.GONE);
                return;
            }

            ComponentBean.ReviewsInfoBean reviewsInfo = data.getReviews_info();
            reviewContainer.setVisibility(View.VISIBLE);
            reviewNum.setText(appendReviewsCount(reviewsInfo.getReview_count()));
            // The primary rating string is shown as given. The star bar is only set when the star
            // value parses as a number.
            rateScore.setText(reviewsInfo.getPrimary_rating());
            if (!TextUtils.isEmpty(reviewsInfo.getRating_star()) && AppUtils.isNumeric(reviewsInfo.getRating_star())) {
                float rating = Float.parseFloat(reviewsInfo.getRating_star());
                ratingBarView.setStar(rating);
                // The bar is made non-clickable so it only displays the rating.
                ratingBarView.setClickable(false);
            }


        }

        /**
         * 给评论数量拼接单数或复数的点评文案
         */
        private String appendReviewsCount(String text) {
            // Only a formatted value exactly equal to "1" takes the singular string; "0", "25" and
            // every other result take the plural one.
            String formatNum = AppUtils.formatNumber(text);
            if (TextUtils.equals(formatNum, "1")) {
                return getAdapterContext(AldanoHomeSubAdapter.this).getString(R.string.review_count, formatNum);
            } else {
                return getAdapterContext(AldanoHomeSubAdapter.this).getString(R.string.reviews_count, formatNum);
            }
        }

        private void setLabelsData(ComponentBean.ItemBean data) {
            // With a null or empty category list the container is hidden and returns before
            // clearing, so its old children stay but are not shown.
            if (data.getCategory_bar() != null && data.getCategory_bar().size() > 0) {
                flexboxLayout.setVisibility(View.VISIBLE);
            } else {
                flexboxLayout.setVisibility(View.GONE);
                return;
            }

            // Clears chips from the previous bind of this recycled holder before the new ones are
            // added.
            flexboxLayout.removeAllViews();

            // One params object is shared by every chip. Each chip is inflated with no parent, so
            // these params give it its 4dp top and right spacing.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // 设置 FlexboxLayout.LayoutParams 属性
            int marginPx = DensityUtil.dp2px(4);
            layoutParams.topMargin = marginPx;
            layoutParams.rightMargin = marginPx;
            for (TextBean bean : data.getCategory_bar()) {
                // 创建 TextView 并将其添加到 FlexboxLayout 中
                @SuppressLint("InflateParams") TextView label = (TextView) View.inflate(getAdapterContext(AldanoHomeSubAdapter.this),
                        R.layout.common_grey_shape_textview, null);
                String content = bean.getContent();
                // Content that AppUtils detects as HTML is rendered through Html.fromHtml; other
                // content is shown as plain text.
                if (AppUtils.isHtml(content)) {
                    label.setText(Html.fromHtml(content));
                } else {
                    label.setText(content);
                }
                flexboxLayout.addView(label, layoutParams);
            }
        }

        private void setSpecialInfoData(ComponentBean.ItemBean data) {
            // The icon row shows only when the icon string is non-empty and is loaded through
            // ImageViewLoader.
            if (!TextUtils.isEmpty(data.getIcon())) {
                ivIcon.setVisibility(View.VISIBLE);
                ImageViewLoader.loadImage(getAdapterContext(AldanoHomeSubAdapter.this), data.getIcon(), ivIcon);
            } else {
                ivIcon.setVisibility(View.GONE);
            }

            TextBean description = data.getDescription();
            ViewBinder.bindTextSimple(tvSpecialInfo, description, R.style.textStyleGrey5_H4);

            // Hides the whole parent row when the description is missing or its text is empty.
            DisplayUtils.setVisibleIfNotEmpty((View) tvSpecialInfo.getParent(),
                    description == null ? "" : description.getContent());
        }

        private void setImageData(ComponentBean.ItemBean data) {
            ImageBean imageBean = data.getImage();

            // 检查内容，动态设置卡片底部内边距及图片圆角
            if (tvTitle.getVisibility() == View.GONE && flexboxLayout.getVisibility() == View.GONE
                    && tvSpecialInfo.getVisibility() == View.GONE) {
                itemView.setContentPadding(0, 0, 0, 0);
            } else {
                // Otherwise the image's bottom corners are zeroed, so it is rounded only at the
                // top above the text. An absent or short array becomes {8, 8, 0, 0}, and a longer
                // one keeps its first two entries.
                int[] defRadius = imageBean == null ? null : imageBean.getRadius();
                if (defRadius == null || defRadius.length < 4) {
                    defRadius = new int[]{IMAGE_RADIUS, IMAGE_RADIUS, 0, 0};
                } else {
                    defRadius[2] = 0;
                    defRadius[3] = 0;
                }
                // The adjusted radii are written back on the bean so bindShadeImage reads them.
                // With no image bean the defaults are computed but not stored.
                if (imageBean != null) {
                    imageBean.setRadius(defRadius);
                }

                // 卡片底部内边距
                int padding = DensityUtil.dp2px(12);
                // 12dp of bottom padding between the card content and the card edge.
                itemView.setContentPadding(0, 0, 0, padding);
            }

            // Posted so the image binds after the height change from adjustStyle is requested.
            imageView.post(() -> ViewBinder.bindShadeImage(imageView, null, imageBean));
        }
    }

    /**
     * These static helpers give the inner holders access to the outer adapter's mode, width and
     * context.
     */
    public static boolean isGridLayoutOf(AldanoHomeSubAdapter adapter) {
        return adapter.useGridLayout;
    }

    public static int getItemWidthOf(AldanoHomeSubAdapter adapter) {
        return adapter.computeItemWidth();
    }

    public static Context getAdapterContext(AldanoHomeSubAdapter adapter) {
        return adapter.context;
    }
}
