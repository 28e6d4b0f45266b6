/*
 * Binds restaurant rows for a list grouped either by first letter of the name or by distance band,
 * as chosen by isAZChecked. getView reuses row views through a ViewHolder kept in each view's tag.
 * It fills the name, cuisine, staff-pick badge, logo and promotion buttons. It then decides
 * whether to show a section header by comparing the row's group label with the label derived from
 * the row above. Letter labels depend on the cached language setting, which is why the cache is
 * fetched in the constructor. updateList swaps the list and the grouping mode together and
 * invalidates the view so every row is rebuilt.
 */
package com.aldano.gui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.bean.AldanoAzItemBean;
import com.aldano.gui.bean.PromotionDescription;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

import io.realm.RealmList;

import java.util.List;

public class AldanoAzListViewAdapter extends BaseAdapter {
    private AldanoBaseActivity context;
    private LayoutInflater inflater;
    /**
     * Gates all section-header logic in getView; when false the alpha view keeps whatever state it
     * already had.
     */
    private boolean isShowSection = true;
    /**
     * Holds the parsed distance of the row being bound so the band selection further down in the
     * same getView call can read it.
     */
    private float distance;
    /**
     * True groups rows by the first letter of the restaurant name, false by distance band;
     * updateList can switch it.
     */
    private boolean isAZChecked;
    private AldanoCache aldanoCache;

    /**
     * getView additionally checks this list for null and against the position before reading it.
     */
    public List<AldanoAzItemBean> list;

    public AldanoAzListViewAdapter(AldanoBaseActivity context, List<AldanoAzItemBean> list, boolean isAZChecked) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.isAZChecked = isAZChecked;
        aldanoCache = AldanoCache.getInstance(context);
    }

    @Override
    public int getCount() {

        return this.list.size();
    }

    @Override
    public Object getItem(int position) {

        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row's own root layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.aztivity_az_list_item, null);
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.fragment_my_wishlist_restaurant_name);
            holder.cuisine = (TextView) convertView.findViewById(R.id.fragment_my_wishlist_restaurant_cuisine);
            holder.icon = (ImageView) convertView.findViewById(R.id.fragment_my_wishlist_image_view);
            holder.promotionDescriptionLayout = (LinearLayout) convertView.findViewById(R.id.fragment_my_wishlist_promotion_description_layout);
            holder.imageViewNew = (ImageView) convertView.findViewById(R.id.fragment_my_wishlist_new_imageview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > position) {
            AldanoAzItemBean azItemBean = list.get(position);
            if (!TextUtils.isEmpty(azItemBean.getRestaurantName())) {
                holder.name.setText(azItemBean.getRestaurantName());
            }
            // Cuisine is cleared when empty so a reused row does not keep the previous
            // restaurant's cuisine.
            if (!TextUtils.isEmpty(azItemBean.getCuisine())) {
                holder.cuisine.setText(azItemBean.getCuisine());
            } else {
                holder.cuisine.setText("");
            }
            // Only the exact value "1" shows the badge; any other or empty value hides it with
            // INVISIBLE, which keeps its space so rows stay the same height.
            if (!TextUtils.isEmpty(azItemBean.getStaffpicks())) {

                if ("1".equals(azItemBean.getStaffpicks())) {
                    holder.imageViewNew.setImageResource(R.drawable.new_icon);
                    holder.imageViewNew.setVisibility(View.VISIBLE);
                } else {
                    holder.imageViewNew.setImageResource(R.drawable.new_icon);
                    holder.imageViewNew.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.imageViewNew.setImageResource(R.drawable.new_icon);
                holder.imageViewNew.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(azItemBean.getDistance()))
                distance = Float.parseFloat(azItemBean.getDistance());

            // The placeholder is shown until the logo loads, and it also covers a reused row whose
            // previous image would otherwise linger.
            ImageLoader.with(context)
                    .load(azItemBean.getLogo_url())
                    .placeholder(R.drawable.grid_placeholder)
                    .into(holder.icon);
            if (isShowSection) {
                if (isAZChecked) {
                    String restaurantName = azItemBean.getRestaurantName();
                    String currentStr = null;
                    String previewStr = null;
                    if (!TextUtils.isEmpty(restaurantName)) {
                        // Only the first character of the name drives the header letter.
                        currentStr = restaurantName.substring(0, 1);
                        // The first row has no predecessor, so an empty string stands in for the
                        // previous name.
                        String restName = position - 1 >= 0 ? list.get(position - 1)
                                .getRestaurantName() : "";
                        try {
                            // For en_US the first character goes straight to getAlpha; for other
                            // languages it is first converted with chineneToSpell and the first
                            // character of that result is passed to getAlpha. The previous row's
                            // name goes through the same steps, so the two labels are comparable.
                            if (aldanoCache.getI18Language().equals("en_US")) {
                                previewStr = AldanoUtils.getAlpha(currentStr);
                                if (!TextUtils.isEmpty(restName)) {
                                    restName = AldanoUtils.getAlpha(restName.substring(0, 1));
                                }
                            } else {
                                previewStr = AldanoUtils.getAlpha(AldanoUtils.chineneToSpell(currentStr).substring(0, 1));
                                if (!TextUtils.isEmpty(restName)) {
                                    restName = restName.substring(0, 1);
                                    restName = AldanoUtils.chineneToSpell(restName).substring(0, 1);
                                    restName = AldanoUtils.getAlpha(restName);
                                }
                            }
                        } catch (Exception e) {
                            // On failure the comparison below still runs with whatever values were
                            // assigned before the exception.
                            LogUtils.exception(e);
                        }
                        // The header shows only where the letter changes, so a run of names
                        // starting with the same letter gets one header above its first row.
                        if (!TextUtils.equals(restName, previewStr)) {
                            holder.alpha.setVisibility(View.VISIBLE);
                            holder.alpha.setText(previewStr);
                        } else {
                            holder.alpha.setVisibility(View.GONE);
                        }
                    }
                } else {
                    String currentStr = "< 500m";

                    // The first row compares against "1", which equals no band label, so the first
                    // row always shows a header.
                    String restName = position - 1 >= 0 ? list.get(position - 1)
                            .getPreviewString() : "1";

                    // A previous row with an empty preview string counts as the farthest band.
                    if (TextUtils.isEmpty(restName)) {
                        restName = "> 25 km";
                    }

                    // Bands are upper-inclusive and checked in order: a distance of 3.2 fails the
                    // 0.5 and 1.0 tests and lands in "< 5 km", while exactly 1.0 lands in "< 1
                    // km".
                    if (distance <= 0.5) {
                        currentStr = "< 500m";
                    } else if (distance <= 1.0F) {
                        currentStr = "< 1 km";
                    } else if (distance <= 5.0F) {
                        currentStr = "< 5 km";
                    } else if (distance <= 10.0F) {
                        currentStr = "< 10 km";
                    } else if (distance <= 15.0F) {
                        currentStr = "< 15 km";
                    } else if (distance <= 20.0F) {
                        currentStr = "< 20 km";
                    } else if (distance <= 25.0F) {
                        currentStr = "< 25 km";
                    } else if (25.0F < distance) {
                        currentStr = "> 25 km";
                    }

                    // As in letter mode, a header appears only where the band label differs from
                    // the previous row's.
                    if (!restName.equals(currentStr)) {
                        holder.alpha.setVisibility(View.VISIBLE);
                        holder.alpha.setText(currentStr);

                    } else {
                        holder.alpha.setVisibility(View.GONE);
                    }
                }
            }

            RealmList<PromotionDescription> promotion_description = azItemBean.getPromotion_description();
            if (promotion_description != null && !promotion_description.isEmpty()) {
                holder.promotionDescriptionLayout.setVisibility(View.VISIBLE);
                // Existing buttons are removed first so a reused row does not accumulate the
                // previous restaurant's promotions.
                holder.promotionDescriptionLayout.removeAllViews();

                for (int i = 0; i < promotion_description.size(); i++) {
                    PromotionDescription pro = promotion_description.get(i);
                    // Null entries and blank titles are skipped, so the layout can be visible yet
                    // hold no buttons.
                    if (pro != null) {
                        String title = pro.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            Button descriptionTextView = (Button) inflater.inflate(R.layout.activity_az_simple_promotion_item, null);
                            AldanoUtils.applyFont(context, descriptionTextView, R.font.opensans_semibold);
                            descriptionTextView.setSingleLine();
                            descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
                            descriptionTextView.setText(title);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Margins are in pixels: 3 above each button and 10 to its right.
                            layoutParams.setMargins(0, 3, 10, 0);
                            holder.promotionDescriptionLayout.addView(descriptionTextView, layoutParams);
                        }
                    }

                }

            } else {
                holder.promotionDescriptionLayout.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    private class ViewHolder {
        TextView alpha;
        TextView name;
        TextView cuisine;
        ImageView icon;
        ImageView imageViewNew;
        LinearLayout promotionDescriptionLayout;
    }

    /**
     * Replaces the list and the grouping mode in one step so headers are never computed with a
     * mode that does not match the data.
     */
    public void updateList(List<AldanoAzItemBean> mList, boolean isAZChecked) {
        this.list = mList;
        this.isAZChecked = isAZChecked;
        notifyDataSetInvalidated();
    }

}
