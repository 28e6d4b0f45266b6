/*
 * Shows autocomplete suggestions in one RecyclerView: section headers, top matches (keyword,
 * cuisine or location), restaurants, a "near me" row and a load-more footer. getItemViewType reads
 * each bean's search type, onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder sends the row to the matching bind method according to the holder's class.
 * setKeyword decides whether bound rows are reported to the fragment through
 * trackAutocompleteItem. The top-match, restaurant and near-me holders send taps to
 * itemClickListener together with the row's layout position. Item ids are positions.
 */
package com.aldano.bizsearch.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.aldano.bizsearch.fragment.AldanoSearchRestaurantFragment;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoSearchTopMatchAndRestaurantBean;
import com.aldano.component.basiclib.interfaces.RecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import app.glide.ImageLoader;
import app.config.R;
import app.json.ClickGuard;

public class AldanoSearchTopmatchAndResturantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AldanoBaseActivity activity;
    public AldanoSearchRestaurantFragment fragment;
    public List<AldanoSearchTopMatchAndRestaurantBean> items;
    public RecyclerViewItemClickListener itemClickListener;
    public String keyword;
    /**
     * Read during binding. While it is true, each top-match, restaurant or near-me row is passed
     * to the fragment every time it is bound.
     */
    public boolean shouldNotifyFragment = false;

    public AldanoSearchTopmatchAndResturantAdapter(AldanoBaseActivity activity, AldanoSearchRestaurantFragment fragment, List<AldanoSearchTopMatchAndRestaurantBean> items) {
        this.activity = activity;
        this.fragment = fragment;
        // The adapter copies the given elements into its own list, so later changes to the
        // caller's list have no effect here, while getItems exposes this internal list.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        setHasStableIds(true);
    }

    /**
     * A null argument is ignored and the current items stay. The adapter does not notify itself,
     * so the caller must trigger a refresh.
     */
    public void setItems(List<AldanoSearchTopMatchAndRestaurantBean> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }


    public void setKeyword(String keyword, boolean shouldNotifyFragment) {
        // Tracking turns on only when the keyword is the same as the previous one. For example,
        // the first call with "pizza" sees a null previous keyword and gives false, and a second
        // call with "pizza" and true gives true.
        this.shouldNotifyFragment = TextUtils.equals(this.keyword, keyword) && shouldNotifyFragment;
        this.keyword = keyword;
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry gets type 0 and is inflated as a section header, but onBindViewHolder skips
        // it, so it shows whatever the layout holds.
        AldanoSearchTopMatchAndRestaurantBean searchTopMatchAndRestaurantBean = items.get(position);
        if (searchTopMatchAndRestaurantBean == null)
            return 0;
        else
            return searchTopMatchAndRestaurantBean.getSearchType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type codes: 0 is a section, 1 a top match, 2 a restaurant and 5 near me. Any other
        // value, including 3 and 4, gets the load-more footer.
        if (viewType == 1) {
            return new TopMatchViewHolder(LayoutInflater.from(activity).inflate(R.layout.bizsearch_activity_new_search_recycler_topmatch_item, viewGroup, false));
        } else if (viewType == 2) {
            return new ResturantViewHolder(LayoutInflater.from(activity).inflate(R.layout.bizsearch_activity_new_search_recycler_restaurant_item, viewGroup, false));
        } else if (viewType == 0) {
            return new SearchSectionViewHolder(LayoutInflater.from(activity).inflate(R.layout.bizsearch_activity_new_search_recycler_section_item, viewGroup, false));
        }
        else if (viewType == 5) {
            return new NearMeViewHolder(LayoutInflater.from(activity).inflate(R.layout.bizsearch_activity_new_search_recycler_near_me_item, viewGroup, false));
        } else {
            return new FooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.bizsearch_load_more_footer, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        AldanoSearchTopMatchAndRestaurantBean aldanoSearchTopMatchAndRestaurantBean = items.get(i);

        if (aldanoSearchTopMatchAndRestaurantBean == null)
            return;

        if (viewHolder instanceof SearchSectionViewHolder) {
            bindSection((SearchSectionViewHolder) viewHolder, aldanoSearchTopMatchAndRestaurantBean);
        } else if (viewHolder instanceof TopMatchViewHolder) {
            bindTopMatch((TopMatchViewHolder) viewHolder, aldanoSearchTopMatchAndRestaurantBean);
        } else if (viewHolder instanceof ResturantViewHolder) {
            bindRestaurant((ResturantViewHolder) viewHolder, aldanoSearchTopMatchAndRestaurantBean);
        } else if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).footerView.setVisibility(View.VISIBLE);
        }
        else if (viewHolder instanceof NearMeViewHolder) {
            // A near-me row has no data to bind, so its only work at bind time is the optional
            // tracking call.
            if (shouldNotifyFragment) {
                fragment.trackAutocompleteItem(aldanoSearchTopMatchAndRestaurantBean);
            }
        }
    }

    public final void bindSection(@NonNull SearchSectionViewHolder viewHolder, AldanoSearchTopMatchAndRestaurantBean aldanoSearchTopMatchAndRestaurantBean) {
        String sectionTitle = aldanoSearchTopMatchAndRestaurantBean.getSectionTitle();
        // An empty title leaves the text view unchanged, so a reused holder keeps the title of its
        // previous section.
        if (!TextUtils.isEmpty(sectionTitle)) {
            viewHolder.titleTextView.setText(sectionTitle);
        }
    }

    public final void bindTopMatch(@NonNull TopMatchViewHolder viewHolder, AldanoSearchTopMatchAndRestaurantBean aldanoSearchTopMatchAndRestaurantBean) {
        String topMatchName = aldanoSearchTopMatchAndRestaurantBean.getTopMatchName();
        int topMatchType = aldanoSearchTopMatchAndRestaurantBean.getTopMatchIcon();
        // Icon type 1 is a keyword, 2 a cuisine and 3 a location, and a location gets a localized
        // prefix before its name. Any other value leaves the image and text from the holder's
        // previous row.
        if (topMatchType == 1) {
            viewHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.keyword_circle));
            viewHolder.textView.setText(topMatchName);
        } else if (topMatchType == 2) {
            viewHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.cuisine_circle));
            viewHolder.textView.setText(topMatchName);
        } else if (topMatchType == 3) {
            viewHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.location_circle));
            viewHolder.textView.setText(String.format("%s%s", activity.getString(R.string.activity_new_search_top_matches_location_prefix), topMatchName));
        }
        if (shouldNotifyFragment) {
            fragment.trackAutocompleteItem(aldanoSearchTopMatchAndRestaurantBean);
        }
    }

    public final void bindRestaurant(@NonNull ResturantViewHolder viewHolder, AldanoSearchTopMatchAndRestaurantBean aldanoSearchTopMatchAndRestaurantBean) {
        viewHolder.nameTextView.setText(aldanoSearchTopMatchAndRestaurantBean.getResturantName());
        viewHolder.cuisineTextView.setText(aldanoSearchTopMatchAndRestaurantBean.getResturantDescribtion());
        // Visibility is set in both branches because a reused holder may still show the badge from
        // an earlier restaurant.
        if (aldanoSearchTopMatchAndRestaurantBean.getNew()) {
            viewHolder.newTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newTextView.setVisibility(View.GONE);
        }
        String imageUrl = aldanoSearchTopMatchAndRestaurantBean.getResturantImageUrl();
        // The image fades in over 300 ms. The placeholder shows until the image has loaded.
        DrawableTransitionOptions transition = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build());


        ImageLoader.with(activity).load(imageUrl)
                .transition(transition)
                .placeholder(R.drawable.grid_placeholder_small)
                .into(viewHolder.imageView);

        if (shouldNotifyFragment) {
            fragment.trackAutocompleteItem(aldanoSearchTopMatchAndRestaurantBean);
        }
    }

    public List<AldanoSearchTopMatchAndRestaurantBean> getItems() {
        return items;
    }

    public class TopMatchViewHolder extends RecyclerView.ViewHolder {


        public TextView textView;
        public ImageView imageView;

        public TopMatchViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.search_activity_topmatch_textview);
            imageView = itemView.findViewById(R.id.search_activity_topmatch_imageview);


            // All three clickable holders handle a tap the same way. Nothing happens without a
            // listener, taps are dropped when ClickGuard.isFastClick reports true for the view,
            // and the listener receives the layout position, not the adapter position.
            itemView.setOnClickListener(v -> onItemClicked(v));

        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                if (ClickGuard.isFastClick(v)) return;

                itemClickListener.onRecyclerViewItemClickListener(v, getLayoutPosition());
            }
        }

    }

    public void setItemClickListener(RecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ResturantViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public TextView newTextView;
        public TextView cuisineTextView;
        public ImageView imageView;

        public ResturantViewHolder(View view) {
            super(view);
            nameTextView = view.findViewById(R.id.search_activity_resturant_name_textview);
            imageView = view.findViewById(R.id.search_activity_resturant_image);
            cuisineTextView = view.findViewById(R.id.search_activity_resturant_cuisine_textview);
            newTextView = view.findViewById(R.id.search_activity_resturant_new_text);


            view.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                if (ClickGuard.isFastClick(v)) return;
                itemClickListener.onRecyclerViewItemClickListener(v, getLayoutPosition());
            }
        }
    }

    public class SearchSectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public SearchSectionViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.activity_search_section_textview);
        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout footerView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            // The footer binds no data. Binding only makes this inner view visible.
            footerView = (LinearLayout) itemView.findViewById(R.id.load_more_footer_view);
        }
    }

    public class NearMeViewHolder extends RecyclerView.ViewHolder {
        public NearMeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                if (ClickGuard.isFastClick(v)) return;

                itemClickListener.onRecyclerViewItemClickListener(v, getLayoutPosition());
            }
        }
    }


    @Override
    public long getItemId(int position) {
        // Stable ids are turned on in the constructor, but an id is just the position, so when
        // items are inserted or removed an id points to whatever item is now at that position.
        return position;
    }

}
