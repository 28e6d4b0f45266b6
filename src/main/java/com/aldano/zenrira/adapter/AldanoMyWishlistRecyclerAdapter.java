/*
 * Lists the user's favorite restaurants in a RecyclerView, followed by one trailing load-more row.
 * getItemCount adds one to the list size, and getItemViewType maps the position equal to the size
 * to the load-more type, which onCreateViewHolder uses to pick the layout. Wishlist rows show the
 * name, cuisine, logo, a new badge and promotion buttons; the load-more row shows a yellow spinner
 * while loading is true. Taps on wishlist rows go to the listener set through
 * setItemClickListener, and fast repeats are dropped.
 */
package com.aldano.zenrira.adapter;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zenrira.R;

import app.glide.ImageLoader;
import app.json.ClickGuard;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoGetFavoriteRestaurantsBean;
import com.aldano.component.basiclib.bean.PromotionDescription;
import com.aldano.component.basiclib.interfaces.RecyclerViewItemClickListener;

import java.util.List;

public class AldanoMyWishlistRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and read on every count and bind, so callers that change the list must
     * notify the adapter.
     */
    public List<AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant> restaurants;
    public final int itemViewType = 0; // The view type for wishlist items.
    /**
     * Type of the single extra row that follows the last restaurant.
     */
    public final int loadMoreViewType = 1;
    public LayoutInflater inflater;
    /**
     * Read only when the load-more row binds; setLoading does not rebind it, so callers notify
     * that row afterwards.
     */
    public boolean loading;
    public AldanoBaseActivity activity;
    public RecyclerViewItemClickListener itemClickListener;

    public AldanoMyWishlistRecyclerAdapter(List<AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant> restaurants,
                                          AldanoBaseActivity activity) {
        this.restaurants = restaurants;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;
        if (viewType == loadMoreViewType) {
            view = LayoutInflater.from(activity).inflate(R.layout.loadmore, parent, false);
            return new LoadMoreViewHolder(view);
        }
        view = LayoutInflater.from(activity).inflate(R.layout.zenrira_fragment_my_wishlist_item_layout, parent, false);
        return new WishlistItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

        if (holder instanceof WishlistItemViewHolder) {
            bindWishlistItem((WishlistItemViewHolder) holder, position);
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
            // While loading the spinner is shown, otherwise hidden.
            if (loading) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setIndeterminate(true);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setIndeterminate(true);
            }

        }
    }

    /**
     * Fills one wishlist row from restaurants.get(position); a null entry returns early and leaves
     * the holder as it was last bound.
     */
    public final void bindWishlistItem(@NonNull WishlistItemViewHolder holder, int position) {
        AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant data = restaurants.get(position);
        if (data == null) {
            return;
        }
        holder.restaurantNameTextView.setText(data.getRestaurantName());
        holder.cuisineTextView.setText(data.getCuisine());
        String staffpicks = data.getStaffpicks();
        if (!TextUtils.isEmpty(staffpicks)) {
            // Only "1", compared case-insensitively, shows the new badge; empty, null or any other
            // value hides it.
            if (staffpicks.equalsIgnoreCase("1")) {
                holder.newIcon.setImageResource(R.drawable.new_icon);
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
            }
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }

        String logoUrl = data.getLogo_url();
        ImageLoader.forContext(activity)
                .load(logoUrl)
                .placeholder(R.drawable.grid_placeholder_small)
                .into(holder.logoImageView);

        List<PromotionDescription> promotionDescription = data.getPromotion_description();
        // Old buttons are removed first so a recycled row does not stack promotions; entries with
        // empty titles are skipped, so a list of only empty titles leaves the layout visible but
        // empty.
        if (promotionDescription != null && !promotionDescription.isEmpty()) {
            holder.promotionLayout.removeAllViews();
            for (PromotionDescription promotionTitle : promotionDescription) {
                String title = promotionTitle.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    // Inflated without a parent, so layout params are given when adding it; the
                    // margins 0, 3, 10, 0 are raw pixels.
                    Button promotionBtn = (Button) inflater.inflate(R.layout.zenrira_simple_promotion_item, null);
                    promotionBtn.setSingleLine();
                    promotionBtn.setEllipsize(TextUtils.TruncateAt.END);
                    promotionBtn.setText(title);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lParams.setMargins(0, 3, 10, 0);
                    holder.promotionLayout.addView(promotionBtn, lParams);
                }
            }
            holder.promotionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.promotionLayout.setVisibility(View.GONE);
        }

    }

    public void setItemClickListener(RecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Example: three restaurants give 4 items, with positions 0 to 2 as restaurants and 3 as the
     * load-more row; an empty list gives only the load-more row, and a null list gives 0.
     */
    @Override
    public int getItemCount() {
        return restaurants == null ? 0 : restaurants.size() + 1;
    }

    public class WishlistItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView restaurantNameTextView;
        public TextView cuisineTextView;
        public ImageView logoImageView;
        public ImageView newIcon;
        public LinearLayout promotionLayout;

        public WishlistItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            restaurantNameTextView = itemView.findViewById(R.id.fragment_my_wishlist_restaurant_name);
            cuisineTextView = itemView.findViewById(R.id.fragment_my_wishlist_restaurant_cuisine);
            logoImageView = itemView.findViewById(R.id.fragment_my_wishlist_image_view);
            promotionLayout = itemView.findViewById(R.id.fragment_my_wishlist_promotion_description_layout);
            newIcon = itemView.findViewById(R.id.fragment_my_wishlist_new_imageview);
        }

        @Override
        public void onClick(View view) {
            // The layout position matches the index in restaurants because the load-more row
            // always comes last.
            int position = getLayoutPosition();
            if (itemClickListener != null) {
                // Checked only when a listener is set; a fast repeat click on the same view is
                // ignored.
                if (ClickGuard.isFastClick(view)) {
                    return;
                }
                itemClickListener.onRecyclerViewItemClickListener(view, position);
            }
        }

    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.load_more_progressbar);
            // Tints the spinner once, at creation, with the app's yellow; SRC_IN keeps the
            // drawable's shape and replaces its colour.
            progressBar.getIndeterminateDrawable().setColorFilter(
                    activity.getResources().getColor(R.color.aldanoYellow), PorterDuff.Mode.SRC_IN);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last restaurant is the load-more row; every other
        // position is a wishlist item.
        if (restaurants.size() == position) {
            return loadMoreViewType;
        }
        return itemViewType;
    }
}
