/*
 * Shows a paged list of favourite restaurants in a RecyclerView, with one extra footer row that
 * holds a load-more spinner. The item count is the list size plus one, and getItemViewType marks
 * the position equal to the list size as that footer, so restaurant rows use indices 0 to size-1.
 * Each restaurant row is filled from its bean: name, cuisine, a staff-pick badge, a logo loaded
 * through ImageLoader and a row of promotion buttons rebuilt on every bind. The caller-set
 * noMoreData flag decides whether the footer's spinner shows, and taps on restaurant rows go to an
 * optional click listener with the row's position.
 */
package com.aldano.gui.adapter;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoGetFavoriteRestaurantsBean;
import com.aldano.component.basiclib.bean.PromotionDescription;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;

import java.util.List;

public class AldanoMyWishlistRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for restaurant rows; every position below the list size gets it.
     */
    private final int VIEW_TYPE_RESTAURANT = 0;

    /**
     * View type for the single footer row, whose position equals the list size.
     */
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Backing list held by reference; when it is null the adapter reports no rows at all, not even
     * the footer.
     */
    private List<AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant> favoriteRestaurantsList;

    /**
     * Inflater used for the promotion buttons built in onBindViewHolder.
     */
    private LayoutInflater inflater;

    private AldanoBaseActivity context;

    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * When true the footer is bound with its spinner hidden; it is read only when the footer row
     * is bound.
     */
    private boolean noMoreData;

    public AldanoMyWishlistRecyclerAdapter(List<AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant> favoriteRestaurantsList
            , AldanoBaseActivity context) {
        this.favoriteRestaurantsList = favoriteRestaurantsList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer gets the load-more layout; every other view type gets a restaurant row.
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.loadmore, parent, false);
            return new LoadingViewHolder(view);

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_my_wishlist_item_layout, parent, false);
            return new RestaurantViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RestaurantViewHolder) {
            // Only restaurant holders reach here, so the position is below the list size and get()
            // stays in range; a null entry leaves the row's views as they were.
            AldanoGetFavoriteRestaurantsBean.FavoriteRestaurant favoriteRestaurant = favoriteRestaurantsList.get(position);
            if (favoriteRestaurant != null) {
                RestaurantViewHolder restaurantViewHolder = (RestaurantViewHolder) holder;
                String restaurantName = favoriteRestaurant.getRestaurantName();
                if (!TextUtils.isEmpty(restaurantName)) {
                    restaurantViewHolder.name.setText(restaurantName);
                }
                String restaurantCuisine = favoriteRestaurant.getCuisine();
                if (!TextUtils.isEmpty(restaurantCuisine)) {
                    restaurantViewHolder.number.setText(restaurantCuisine);
                } else {
                    restaurantViewHolder.number.setText("");
                }
                String isNewstr = favoriteRestaurant.getStaffpicks();
                // The badge shows only for the string "1", in any case; null, empty or any other
                // value such as "0" or "true" hides it.
                if (!TextUtils.isEmpty(isNewstr)) {
                    if (isNewstr.equalsIgnoreCase("1")) {
                        restaurantViewHolder.iv.setImageResource(R.drawable.new_icon);
                        restaurantViewHolder.iv.setVisibility(View.VISIBLE);
                    } else {
                        restaurantViewHolder.iv.setVisibility(View.GONE);
                    }
                } else {
                    restaurantViewHolder.iv.setVisibility(View.GONE);
                }
                String logo_url = favoriteRestaurant.getLogo_url();
                // With no logo URL the image view is reset to the placeholder, so a recycled row
                // never keeps the previous restaurant's logo.
                if (!TextUtils.isEmpty(logo_url)) {
                    ImageLoader.with(context)
                            .load(logo_url).placeholder(R.drawable.grid_placeholder).into(restaurantViewHolder.icon);

                } else {
                    ImageLoader.with(context).clear(restaurantViewHolder.icon);
                    restaurantViewHolder.icon.setImageResource(R.drawable.grid_placeholder);
                }
                List<PromotionDescription> promotionDescriptions = favoriteRestaurant.getPromotion_description();
                // Promotions are rebuilt on each bind, and old buttons are removed first so
                // recycled rows do not pile up buttons from earlier restaurants.
                if (promotionDescriptions != null && promotionDescriptions.size() > 0) {
                    restaurantViewHolder.desll.removeAllViews();
                    for (PromotionDescription promotionDescription : promotionDescriptions) {
                        String title = promotionDescription.getTitle();
                        // Entries with an empty title get no button; if every title is empty the
                        // layout is still made visible but stays empty.
                        if (TextUtils.isEmpty(title)) continue;
                        // Inflated without a parent; the layout params are supplied when the
                        // button is added below.
                        Button newBtn = (Button) inflater.inflate(R.layout.simple_promotion_item, null);
                        newBtn.setSingleLine();
                        newBtn.setEllipsize(TextUtils.TruncateAt.END);
                        newBtn.setText(title);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Margins are in pixels: 3 above and 10 to the right, spacing the buttons
                        // along the row.
                        lp.setMargins(0, 3, 10, 0);
                        restaurantViewHolder.desll.addView(newBtn, lp);

                    }
                    restaurantViewHolder.desll.setVisibility(View.VISIBLE);
                } else {
                    restaurantViewHolder.desll.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // With noMoreData set the footer row stays in the list but its spinner is hidden.
            if (noMoreData) {
                loadingViewHolder.progressBar.setVisibility(View.GONE);
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else {
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size for the footer, e.g. 5 restaurants give 6 rows with the
        // footer at position 5.
        return favoriteRestaurantsList == null ? 0 : favoriteRestaurantsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (favoriteRestaurantsList.size() == position) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_RESTAURANT;
    }

    /**
     * Holder for a restaurant row; the whole row view is its own click target.
     */
    private class RestaurantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        TextView number;
        ImageView icon;
        LinearLayout desll;
        ImageView iv;

        RestaurantViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = itemView.findViewById(R.id.fragment_my_wishlist_restaurant_name);
            number = itemView.findViewById(R.id.fragment_my_wishlist_restaurant_cuisine);
            icon = itemView.findViewById(R.id.fragment_my_wishlist_image_view);
            desll = itemView.findViewById(R.id.fragment_my_wishlist_promotion_description_layout);
            iv = itemView.findViewById(R.id.fragment_my_wishlist_new_imageview);

        }

        @Override
        public void onClick(View v) {
            // The layout position is read at tap time, so it matches the row as it is currently
            // laid out.
            int position = getLayoutPosition();
            // Taps are ignored until a listener has been added.
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onRecyclerViewItemClickListener(v, position);
            }
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        final ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.load_more_progressbar);
            // Tints the spinner's indeterminate drawable with the yellow colour resource, keeping
            // the colour only where the drawable itself draws.
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.aldanoYellow), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Replaces any earlier listener; it is read on each tap, so it can be set after rows already
     * exist.
     */
    public void addRecyclerViewItemClickListener(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Takes effect only when the footer row is next bound; the caller must refresh that row for
     * the change to show.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }
}
