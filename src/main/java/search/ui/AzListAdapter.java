/*
 * Shows a list of restaurants in an Android ListView. Each row has a name, cuisine, logo, a marker
 * icon, promotion buttons and a section header that groups rows either by initial letter or by
 * distance band. getView reuses a row through its view holder, then passes the holder and the
 * row's bean to the bind methods. The header methods compare each row with the one before it and
 * show the header only where the group changes. The adapter keeps its own copy of the list, which
 * setData replaces. The distance field is shared state: getView writes it and getDistanceLabel
 * reads it, so the parse must happen before bindIndexLabel runs.
 */
package search.ui;

import com.aldano.component.basiclib.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.bizsearch.bean.AldanoAzItemBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.PromotionDescription;
import com.aldano.component.basiclib.constant.AldanoConstant;

import java.util.ArrayList;
import java.util.List;

import app.cache.ConfigurationCache;


import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.LogUtils;

import app.glide.ImageLoader;

/**
 * Rows are read from one list by position, and the header logic also reads position - 1 from it,
 * so the list must be kept in display order.
 */
public class AzListAdapter extends BaseAdapter {
    public AldanoBaseActivity activity;
    public List<AldanoAzItemBean> items = new ArrayList<>();
    /**
     * True groups headers by first letter and false groups them by distance band; setData can
     * switch it.
     */
    public boolean indexByInitial;
    public LayoutInflater inflater;
    /**
     * A value of -1 matches no position, so no row is highlighted until setSelectedPosition is
     * called.
     */
    public int selectedPosition = -1;
    /**
     * When false, bindIndexLabel leaves the header view as it was inflated or as it was last
     * recycled.
     */
    public boolean showHeaders = true;
    public ConfigurationCache settings;
    /**
     * Holds the distance of the row being bound, which getDistanceLabel compares with kilometre
     * thresholds. It keeps its last value when a row has no distance, so such a row takes the band
     * of the row bound before it.
     */
    public float distance;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen here; the settings cache is read later for the language code.
     */
    public AzListAdapter(AldanoBaseActivity activity, List<AldanoAzItemBean> items, boolean indexByInitial) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items.addAll(items);
        this.indexByInitial = indexByInitial;
        settings = ConfigurationCache.getInstance();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AldanoAzItemBean itemBean;
        AzViewHolder holder;
        // A new row inflates a holder and tags the view with it, and a recycled row gets its
        // holder back from the tag. Every bind below must therefore set each view, or values from
        // the previous row remain.
        if (convertView == null) {
            holder = new AzViewHolder();
            view = initViewHolder(holder);
        } else {
            view = convertView;
            holder = (AzViewHolder) view.getTag();
        }
        // Positions past the end of the list return the view without binding it.
        if (items != null && items.size() > position) {
            highlightSelected(position, holder);
            itemBean = items.get(position);
            if (itemBean != null) {
                bindName(holder, itemBean);
                bindCuisine(holder, itemBean);
                bindNewIcon(holder, itemBean);
                // This must run before bindIndexLabel, because in distance mode the header band
                // comes from this field and not from the bean.
                if (!TextUtils.isEmpty(itemBean.getDistance())) {
                    distance = NumberUtils.parseFloat(itemBean.getDistance());
                }
                ImageLoader.with(activity).
                        load(itemBean.getLogo_url()).
                        placeholder(R.drawable.grid_placeholder_small).
                        into(holder.logoView);
                bindIndexLabel(position, holder, itemBean);
                bindPromotions(holder, itemBean);
            }
        }
        return view;
    }

    /**
     * The marker shows only when staffpicks is exactly "1". Any other value, or an empty one,
     * makes it INVISIBLE, which keeps its space in the layout, unlike GONE.
     */
    public final void bindNewIcon(AzViewHolder holder, AldanoAzItemBean itemBean) {
        if (!TextUtils.isEmpty(itemBean.getStaffpicks())) {
            if ("1".equals(itemBean.getStaffpicks())) {
                holder.newIconView.setImageResource(R.drawable.new_icon);
                holder.newIconView.setVisibility(View.VISIBLE);
            } else {
                holder.newIconView.setImageResource(R.drawable.new_icon);
                holder.newIconView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.newIconView.setImageResource(R.drawable.new_icon);
            holder.newIconView.setVisibility(View.INVISIBLE);

        }
    }

    public final void bindCuisine(AzViewHolder holder, AldanoAzItemBean itemBean) {
        if (!TextUtils.isEmpty(itemBean.getCuisine())) {
            holder.cuisineView.setText(itemBean.getCuisine());
        } else {
            holder.cuisineView.setText("");
        }
    }

    /**
     * In distance mode the header ignores itemBean and uses the shared distance field.
     */
    public final void bindIndexLabel(int position, AzViewHolder holder, AldanoAzItemBean itemBean) {
        if (showHeaders) {
            if (indexByInitial) {
                setInitials(holder, itemBean, position);
            } else {
                setDistanceText(holder, position);

            }
        }
    }

    public final void bindName(AzViewHolder holder, AldanoAzItemBean itemBean) {
        if (TextUtils.isEmpty(itemBean.getRestaurantName())) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(itemBean.getRestaurantName());
        }
    }

    /**
     * Both branches set the background, because a recycled row would otherwise keep its yellow.
     * The shake scales from 1 to 1, so only the rotation of plus and minus 2 degrees is visible.
     */
    public final void highlightSelected(int position, AzViewHolder holder) {
        if (selectedPosition == position) {
            playShakeAnimation(holder.itemLayout, 1f, 1f, 2, 500);
            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aldanoYellow));
        } else {
            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.aldanoWhite));
        }
    }


    public final View initViewHolder(AzViewHolder viewHolder) {
        View view;
        view = inflater.inflate(R.layout.bizsearch_aztivity_az_list_item, null);
        viewHolder.alphaView = (TextView) view.findViewById(R.id.alpha);
        viewHolder.nameView = (TextView) view.findViewById(R.id.fragment_my_wishlist_restaurant_name);
        viewHolder.cuisineView = (TextView) view.findViewById(R.id.fragment_my_wishlist_restaurant_cuisine);
        viewHolder.logoView = (ImageView) view.findViewById(R.id.fragment_my_wishlist_image_view);
        viewHolder.promotionLayout = view.findViewById(R.id.fragment_my_wishlist_promotion_description_layout);
        viewHolder.newIconView = view.findViewById(R.id.fragment_my_wishlist_new_imageview);
        viewHolder.itemLayout = view.findViewById(R.id.az_list_item_layout);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Returns "" for the first row, and otherwise the raw name of the previous row, which
     * setInitials reduces to a letter.
     */
    public final String getPreviousRestaurantName(int position) {
        String previousNameString = "";
        int previousPosition = position - 1;
        if (previousPosition >= 0) {
            previousNameString = items.get(previousPosition).getRestaurantName();
        }
        return previousNameString;
    }

    /**
     * With en_US, the first characters of both names are mapped by getSectionLetter. Otherwise
     * each first character goes through toPinyin, and the first letter of that result is mapped.
     * Any exception is logged. If it occurs before currentInitialString is assigned, that value
     * stays null and the header is hidden. When the current and previous names map to the same
     * letter, the header is hidden.
     */
    public final void setInitials(AzViewHolder holder, AldanoAzItemBean itemBean, int position) {
        String currentNameString = itemBean.getRestaurantName();
        if (!TextUtils.isEmpty(currentNameString)) {
            String firstLetterString = currentNameString.substring(0, 1);
            String currentInitialString = null;
            String previousInitialString = getPreviousRestaurantName(position);
            try {
                if (settings.getLanguageCode().equals("en_US")) {
                    currentInitialString = AppUtils.getSectionLetter(firstLetterString);
                    if (!TextUtils.isEmpty(previousInitialString)) {
                        previousInitialString = AppUtils.getSectionLetter(previousInitialString.substring(0, 1));
                    }
                } else {
                    currentInitialString = AppUtils.getSectionLetter(AppUtils.toPinyin(firstLetterString).substring(0, 1));
                    if (!TextUtils.isEmpty(previousInitialString)) {
                        previousInitialString = previousInitialString.substring(0, 1);
                        previousInitialString = AppUtils.toPinyin(previousInitialString).substring(0, 1);
                        previousInitialString = AppUtils.getSectionLetter(previousInitialString);
                    }
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
            setTextOrHide(holder.alphaView, currentInitialString, previousInitialString);
        } else {
            setTextOrHide(holder.alphaView, null, null);
        }
    }

    /**
     * The first row compares against "1", which matches no label, so it always shows its header. A
     * previous row with an empty preview counts as "> 25 km". For example, if the previous preview
     * is "< 5 km" and distance is 3.2, the label is "< 5 km" and the header is GONE.
     */
    public final void setDistanceText(AzViewHolder holder, int position) {
        String previousDistanceString = "1";
        int previousPosition = position - 1;
        if (previousPosition >= 0) {
            previousDistanceString = items.get(previousPosition).getPreviewString();
            if (TextUtils.isEmpty(previousDistanceString)) {
                previousDistanceString = "> 25 km";
            }
        }

        String currentDistanceLabel = getDistanceLabel();
        if (!previousDistanceString.equals(currentDistanceLabel)) {
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.alphaView.setText(currentDistanceLabel);
        } else {
            holder.alphaView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the header when there is no letter or it equals the previous row's letter, so only the
     * first row of each group shows it; GONE also removes its space.
     */
    public final void setTextOrHide(TextView headerTitle, String ref, String lastRef) {
        if (TextUtils.isEmpty(ref) || TextUtils
                .equals(lastRef, ref)) {
            headerTitle.setVisibility(View.GONE);
        } else {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(ref);
        }
    }

    /**
     * @param v         控件
     * @param fromScale 初始时的倍数
     * @param toScale   结束时的倍数
     * @param degrees   要旋转的角度
     * @param duration  动画持续的时间
     * @Description: 抖动的动画
     */
    public final void playShakeAnimation(View v, float fromScale, float toScale, float degrees, long duration) {
        if (v == null) {
            return;
        }

        Animation scaleAnimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale);
        // The rotation pivots on the centre of the view, since both pivots are 0.5 relative to
        // itself.
        Animation rotateAnimation = new RotateAnimation(-degrees, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//旋转动画

        scaleAnimation.setDuration(duration);

        // A 500 ms duration gives 50 ms per swing. A repeat count of 10 with REVERSE plays 11
        // swings back and forth, about 550 ms, which is slightly longer than the 500 ms scale.
        rotateAnimation.setDuration(duration / 10);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(10);

        //将each加入animationSet中
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        v.startAnimation(animationSet);
    }


    /**
     * Null becomes an empty list. The items are copied into the adapter's own list, and the view
     * is then refreshed.
     */
    public void setData(List<AldanoAzItemBean> azItemBeans, boolean grouByInitial) {
        if (azItemBeans == null) {
            azItemBeans = new ArrayList<>();
        }
        items.clear();
        items.addAll(azItemBeans);
        indexByInitial = grouByInitial;
        notifyDataSetChanged();
    }

    /**
     * For example, 3.2 passes 0.5 and 1 and stops at 5, giving "< 5 km". A value of 25 gives "< 25
     * km", 25.1 gives "> 25 km", and zero or negative gives "< 500m".
     */
    public final String getDistanceLabel() {
        String label = "< 500m";
        if (distance <= 0.5) {
            label = "< 500m";
        } else if (distance <= 1) {
            label = "< 1 km";
        } else if (distance <= 5) {
            label = "< 5 km";
        } else if (distance <= 10) {
            label = "< 10 km";
        } else if (distance <= 15) {
            label = "< 15 km";
        } else if (distance <= 20) {
            label = "< 20 km";
        } else if (distance <= 25) {
            label = "< 25 km";
        } else if (distance > 25) {
            label = "> 25 km";
        }
        return label;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<AldanoAzItemBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever setData reorders the items.
        return position;
    }

    /**
     * initViewHolder stores this holder as the tag of the row view, and the bind methods write
     * into its views.
     */
    public class AzViewHolder {
        public TextView alphaView;
        public TextView nameView;
        public TextView cuisineView;
        public ImageView logoView;
        public LinearLayout promotionLayout;
        public ImageView newIconView;
        public RelativeLayout itemLayout;
    }

    /**
     * A recycled row keeps its earlier buttons, so removeAllViews clears them first. One button is
     * then added for each non-null promotion with a non-empty title. If every entry is skipped,
     * the layout stays visible but empty.
     */
    public final void bindPromotions(AzViewHolder holder, AldanoAzItemBean itemBean) {
        List<PromotionDescription> promotionDescriptionList = itemBean.getPromotion_description();
        if (promotionDescriptionList == null || promotionDescriptionList.isEmpty()) {
            holder.promotionLayout.setVisibility(View.GONE);
        } else {
            holder.promotionLayout.setVisibility(View.VISIBLE);
            holder.promotionLayout.removeAllViews();
            for (int i = 0; i < promotionDescriptionList.size(); i++) {
                PromotionDescription promotionDescription = promotionDescriptionList.get(i);
                if (promotionDescription != null) {
                    String title = promotionDescription.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        Button promotionView = (Button) inflater.inflate(R.layout.bizsearch_activity_az_simple_promotion_item, null);
                        AppUtils.setTypeface(activity, promotionView, AldanoConstant.opensansSemiboldFont);
                        promotionView.setSingleLine();
                        promotionView.setEllipsize(TextUtils.TruncateAt.END);
                        promotionView.setText(title);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // These margins are in pixels: 3 above each button and 10 to its right,
                        // which spaces the buttons apart.
                        params.setMargins(0, 3, 10, 0);
                        holder.promotionLayout.addView(promotionView, params);
                    }
                }
            }
        }
    }

    /**
     * Replaces the list reference instead of copying, unlike setData, and does not call
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setItems(List<AldanoAzItemBean> items) {
        this.items = items;
    }

    /**
     * The highlight changes only after the list is redrawn, for example through
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
