/*
 * Drives the home feed's RecyclerView, where each row is a section chosen by its item's numeric
 * type: 3 banner, 1 horizontal grid, 2 or 6 slide row, 4 text list, 5 tag row and 7 search bar.
 * One extra trailing row of type 1000 holds a progress bar. Data enters through replaceBeans,
 * which resets the list and puts a type-7 entry first, or through appendBeans. Both end in
 * setLoadState, whose notifyDataSetChanged is the only refresh. onCreateViewHolder and
 * onBindViewHolder must agree on the type numbers. Except for the search bar, clicks go to the one
 * shared onItemClickListener, and rows tag their views with their position so the listener can
 * find the section.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bradetia.bean.AldanoShopeHomeBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.view.AldanoAdWidgetLayout;
import com.aldano.component.wigets.view.VerticalScrollTextView;
import com.aldano.component.wigets.view.WrapContentListView;

import res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.glide.ImageLoader;
import app.util.DisplayUtils;

import app.json.JsonUtils;

public class AldanoShopHomeAdapter extends RecyclerView.Adapter {

    /**
     * Only the footer binding reads this, and its progress bar shows only in state 1. replaceBeans
     * and appendBeans set 2 when hasMore is true and 0 otherwise; state 1 can only come from an
     * outside setLoadState call.
     */
    public int loadState = 0;
    public final LayoutInflater inflater;
    /**
     * Section rows in display order. getItemCount reports one more position than this list holds,
     * for the footer row.
     */
    public List<AldanoShopeHomeBean.HomeBeanItem> items = new ArrayList<>();
    /**
     * The bind methods read this field when they bind and pass it into listeners. Setting a new
     * one reaches a row only when that row is bound again.
     */
    public AdapterView.OnItemClickListener onItemClickListener;
    public Context context;

    public AldanoShopHomeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the list, adds a type-7 search-bar entry at index 0, then appends the results. For 4
     * results the list holds 5 entries and getItemCount returns 6. A null bean or a null or empty
     * result returns early, leaving the old rows and the load state unchanged.
     */
    public void replaceBeans(AldanoShopeHomeBean bean, boolean hasMore){
        if(bean == null)
            return;
        List<AldanoShopeHomeBean.HomeBeanItem> results = bean.getResult();
        if(results == null || results.isEmpty())
            return;
        items.clear();
        addFooterItem(items);
        items.addAll(results);
        // Besides choosing the state, this call runs notifyDataSetChanged, which is what makes the
        // cleared and refilled list appear.
        if(hasMore){
            setLoadState(2);
        }else {
            setLoadState(0);
        }
    }

    /**
     * Adds the next page after the existing rows without another search-bar entry. Null or empty
     * input is ignored as in replaceBeans, so the load state is not updated either.
     */
    public void appendBeans(AldanoShopeHomeBean bean, boolean hasMore){
        if(bean == null)
            return;
        List<AldanoShopeHomeBean.HomeBeanItem> results = bean.getResult();
        if(results == null || results.isEmpty())
            return;
        items.addAll(results);
        if(hasMore){
            setLoadState(2);
        }else {
            setLoadState(0);
        }
    }

    /**
     * Appends a type-7 entry to the given list. replaceBeans passes the list just after clearing
     * it, so the entry ends up first.
     */
    public final void addFooterItem(List<AldanoShopeHomeBean.HomeBeanItem> items){
        if(items == null)
            items = new ArrayList<>();
        AldanoShopeHomeBean.HomeBeanItem itemBean  = new AldanoShopeHomeBean.HomeBeanItem();
        // type 7 is bound as the search bar
        itemBean.setType(7);
        items.add(itemBean);
    }

    public List<AldanoShopeHomeBean.HomeBeanItem> getItems() {
        return items;
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Gets the type again and casts the holder to the class onCreateViewHolder built for that
     * type. A type number changed in only one of the two methods makes this cast throw
     * ClassCastException. Unknown types match no branch, so their empty hidden holder is left as
     * created.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        AldanoShopeHomeBean.HomeBeanItem bean = null;
        List<AldanoShopeHomeBean.HomeItemContentItem> contents = null;
        // The footer's position equals items.size(), so reading items there would go out of range.
        // For the footer, bean stays null and contents stays empty.
        if(itemType != 1000) {
            bean = items.get(position);
            contents = bean.getContents();
        }
        // A section whose contents are null is treated like an empty one, so each bind method's
        // empty branch hides it.
        if(contents == null)
            contents = new ArrayList<>();
        if(itemType == 3){
            bindBannerHolder((BannerViewHolder) holder, position, contents);
        }else if(itemType == 1){
            bindGridHolder((GridViewHolder)holder, position, bean, contents);
        }else if(itemType == 2 || itemType == 6){
            bindSlideHolder((SlideViewHolder)holder, position, itemType, bean, contents);
        }else if(itemType == 4){
            bindTextListHolder((TextListViewHolder)holder, position, bean, contents);
        }else if(itemType == 5){
            bindTagHolder((TagViewHolder)holder, position, bean, contents);
        }else if(itemType == 7){
            bindSearchBarHolder((SearchBarViewHolder)holder, position, bean, contents);
        }else if(itemType == 1000){
            AldanoShopCollectionRecyclerAdapter.LoadingViewHolder viewHolder = (AldanoShopCollectionRecyclerAdapter.LoadingViewHolder)holder;
            viewHolder.progressBar.setVisibility(getLoadState() == 1 ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Non-footer positions return the item's own type, which onCreateViewHolder maps to a holder
     * class.
     */
    @Override
    public int getItemViewType(int position) {
        // the last position is the load-more footer (type 1000)
        return position == getItemCount() - 1 ? 1000 : items.get(position).getType();
    }

    /**
     * Builds one URL per content item. With none, the row is hidden. With exactly one, the static
     * image shows it and a click reports position 0. With two or more, for example 3, the ad
     * widget gets all three URLs and the shared listener.
     */
    public final void bindBannerHolder(@NonNull BannerViewHolder holder, int position, List<AldanoShopeHomeBean.HomeItemContentItem> list) {
        ArrayList<String> picUrlList = new ArrayList<>();
        for (AldanoShopeHomeBean.HomeItemContentItem item : list){
            picUrlList.add(item.getImg_url());
        }
        if(picUrlList.isEmpty()){
            setViewVisibility(holder.itemView, View.GONE);
        }else if(picUrlList.size() == 1){
            setViewVisibility(holder.itemView, View.VISIBLE);
            holder.setAdVisible(false);
            // The row position goes into the tag because the click reports position 0. The
            // listener has to read the tag to know which section was tapped.
            holder.imageView.setTag(position);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.loadImage(picUrlList);
            holder.setClickListener(onItemClickListener);
        }else {
            setViewVisibility(holder.itemView, View.VISIBLE);
            holder.setAdVisible(true);
            holder.adWidget.setTag(position);
            holder.adWidget.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.adWidget.setPicUrlList(picUrlList);
            holder.adWidget.setOnItemClick(onItemClickListener);
        }
    }

    /**
     * On the empty branch the row is hidden; otherwise it is made visible again. The title click uses
     * position -1, so the listener must read the row from the view tag instead.
     */
    public final void bindGridHolder(@NonNull GridViewHolder holder, int position, AldanoShopeHomeBean.HomeBeanItem bean, List<AldanoShopeHomeBean.HomeItemContentItem> list) {
        // The title click passes -1 through PositionClickListener. The row index is recovered from
        // the title's tag.
        if(list.isEmpty()){
            setViewVisibility(holder.itemView, View.GONE);
        }else {
            setViewVisibility(holder.itemView, View.VISIBLE);
            holder.titleView.setText(bean.getTitle());
            holder.titleView.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
            holder.titleView.setTag(position);
            holder.titleView.setOnClickListener(new PositionClickListener(-1, onItemClickListener));
            // Holders are recycled between grid sections, so the inner adapter's cells are
            // replaced and redrawn on every bind.
            holder.adapter.setItemsAndNotify(list);
            holder.recyclerView.setTag(position);
            // The inner adapter writes this row index into every cell's tag, so a cell click can
            // be traced back to this section.
            holder.adapter.setPosition(position);
            holder.adapter.addClickListener(onItemClickListener);
        }

    }

    public final void bindSlideHolder(@NonNull SlideViewHolder holder, int position, int itemType, AldanoShopeHomeBean.HomeBeanItem bean, List<AldanoShopeHomeBean.HomeItemContentItem> list) {
        if(list.isEmpty()){
            setViewVisibility(holder.itemView, View.GONE);
        }else {
            setViewVisibility(holder.itemView, View.VISIBLE);
            holder.titleView.setText(bean.getTitle());
            // The title and view-more label both carry the row position and report -1 on click,
            // the same as the grid title.
            holder.titleView.setTag(position);
            holder.viewMoreView.setTag(position);
            holder.titleView.setOnClickListener(new PositionClickListener(-1, onItemClickListener));
            holder.viewMoreView.setOnClickListener(new PositionClickListener(-1, onItemClickListener));
            holder.viewMoreView.setVisibility(itemType == 6 ? View.GONE : View.VISIBLE);
            // Decides the label's final visibility: it shows only when the section has both a
            // non-empty link and a non-empty title.
            if(!TextUtils.isEmpty(bean.getLink()) && !TextUtils.isEmpty(bean.getTitle())){
                holder.viewMoreView.setVisibility(View.VISIBLE);
            }else {
                holder.viewMoreView.setVisibility(View.GONE);
            }
            // The slide adapter receives the cells, the row index and the shared listener in that
            // order. It is built once per holder in SlideViewHolder.
            holder.adapter.setData(list);
            holder.adapter.setCurrentPosition(position);
            holder.adapter.setItemClickListener(onItemClickListener);
        }
    }

    public final void bindTextListHolder(@NonNull TextListViewHolder holder, int position, AldanoShopeHomeBean.HomeBeanItem bean, List<AldanoShopeHomeBean.HomeItemContentItem> contents) {
        if(contents.isEmpty()){
            setViewVisibility(holder.itemView, View.GONE);
        }else {
            setViewVisibility(holder.itemView, View.VISIBLE);
            holder.titleView.setText(bean.getTitle());
            holder.titleView.setTag(position);
            holder.titleView.setOnClickListener(new PositionClickListener(-1, onItemClickListener));
            // A new list adapter is built on each bind and copies contents into its own list. Item
            // clicks go straight to the shared listener, with the ListView as parent and the text
            // row's index as position.
            AldanoShopHomeListAdapter adapter = new AldanoShopHomeListAdapter(context);
            adapter.setItems(contents);
            holder.listView.setAdapter(adapter);
            holder.listView.setTag(position);
            holder.listView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Works like the grid binding: the row is hidden when empty, and the title is hidden when
     * blank. The tag adapter gets the contents, the row index and the listener.
     */
    public final void bindTagHolder(@NonNull TagViewHolder holder, int position, AldanoShopeHomeBean.HomeBeanItem bean, List<AldanoShopeHomeBean.HomeItemContentItem> contents) {
        if(contents.isEmpty()){
            setViewVisibility(holder.itemView, View.GONE);
        }else {
            setViewVisibility(holder.itemView, View.VISIBLE);
            holder.titleView.setText(bean.getTitle());
            holder.titleView.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
            holder.titleView.setTag(position);
            holder.titleView.setOnClickListener(new PositionClickListener(-1, onItemClickListener));
            holder.adapter.setData(contents);
            holder.recyclerView.setTag(position);
            holder.adapter.setCurrentPosition(position);
            holder.adapter.setItemClickListener(onItemClickListener);
        }
    }

    /**
     * Sends a notification with index "73" and content {"tabIndex":"3"}, both as JSON strings,
     * through AldanoNotificationModel.
     */
    public final void sendSearchNotification(){
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("tabIndex", "3");
        Map<String, String> map = new HashMap<>();
        String conditionStr = JsonUtils.toJson(conditionMap);
        map.put("index", "73");
        map.put("content", conditionStr);
        AldanoNotificationModel.dispatchJson(context, JsonUtils.toJson(map));
    }

    /**
     * Always shows the single prompt string, whatever the item holds. The scroller gets a
     * one-element list and is stopped, and the current view's text is also set directly. Tapping
     * the row and tapping the scroller's text both send the same search notification; the shared
     * listener is not used.
     */
    public final void bindSearchBarHolder(@NonNull SearchBarViewHolder holder, int position, AldanoShopeHomeBean.HomeBeanItem bean, List<AldanoShopeHomeBean.HomeItemContentItem> list) {
        String defaultText = context.getResources().getString(R.string.search_for_deals);
        List<String> customTexts = new ArrayList<>();
        customTexts.add(defaultText);
        holder.textSwitcher.setTextList(customTexts);
        holder.textSwitcher.stopScroll();
        // This cast assumes the scroller's current view is a TextView.
        TextView tv = (TextView) holder.textSwitcher.getCurrentView();
        tv.setText(defaultText);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSearchNotification();
            }
        });
        holder.textSwitcher.setOnItemClickListener(new VerticalScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sendSearchNotification();
            }
        });
    }

    /**
     * Sets the visibility on the view and, for a ViewGroup, on its direct children only.
     * Grandchildren keep their own state. Bind methods call this first and then set single
     * children, such as an empty title or the banner's image and ad widget, so those later choices
     * are not overwritten.
     */
    public final void setViewVisibility(View view, int visibility){
        view.setVisibility(visibility);
        if(view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++){
                viewGroup.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * An unknown view type yields an empty hidden row, which onBindViewHolder leaves untouched.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == 3){
            // Section layouts are inflated without a parent, so the root's layout_ attributes from
            // the XML are not applied. The search-bar holder sets explicit params on its root.
            View view = inflater.inflate(R.layout.bradetia_fragment_home_discover_banner_type_item, null);
            viewHolder = new BannerViewHolder(context, view);
        }else if(viewType == 1){
            View view = inflater.inflate(R.layout.bradetia_home_discover_horizontal_type_item, null);
            viewHolder = new GridViewHolder(context, view);
        }else if(viewType == 2 || viewType == 6){
            View view = inflater.inflate(R.layout.bradetia_fragment_chopeshope_slideitem, null);
            viewHolder = new SlideViewHolder(view);
        }else if(viewType == 4){
            View view = inflater.inflate(R.layout.fragment_chopeshope_textlistitem, null);
            viewHolder = new TextListViewHolder(view);
        }else if(viewType == 5){
            View view = inflater.inflate(R.layout.bradetia_home_discover_tag_type_item, null);
            viewHolder = new TagViewHolder(context, view);
        }else if(viewType == 7){
            View view = inflater.inflate(R.layout.bradetia_home_search_bar, null);
            viewHolder = new SearchBarViewHolder(context, view);
        }else if(viewType == 1000){
            // The footer is inflated against the parent without being attached, so its XML layout
            // params are kept. RecyclerView attaches it later.
            View v = inflater.inflate(R.layout.loadmore, parent, false);
            viewHolder = new AldanoShopCollectionRecyclerAdapter.LoadingViewHolder(v);
        }else{
            View view = new View(context);
            view.setVisibility(View.GONE);
            viewHolder = new HomeViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Inner holders reach the outer context through this getter, as in SlideViewHolder and
     * BannerViewHolder.loadImage.
     */
    public static Context getContext(AldanoShopHomeAdapter adapter) {
        return adapter.context;
    }

    public static void requestSearch(AldanoShopHomeAdapter adapter) {
        adapter.sendSearchNotification();
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer. With an empty list this returns 1, so only the footer
        // row exists.
        return items.size() + 1;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Every change of state redraws all rows, not only the footer.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }




    /**
     * A base holder that looks up no views. It is also used on its own for unknown types.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder{

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Its horizontal list and slide adapter are created once per holder and refilled on each bind.
     */
    public class SlideViewHolder extends HomeViewHolder{

        public TextView titleView;
        public RecyclerView recyclerView;
        public TextView viewMoreView;
        public AldanoShopHomeSlideAdapter adapter;

        public SlideViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.fragment_chopeshope_slideitem_title_textview);
            recyclerView = (RecyclerView) view.findViewById(R.id.fragment_chopeshope_slidecontainer_linearlayout);
            viewMoreView = (TextView) view.findViewById(R.id.fragment_chopeshope_slideitem_view_more_textview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(AldanoShopHomeAdapter.getContext(AldanoShopHomeAdapter.this));
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setFocusableInTouchMode(false);
            adapter = new AldanoShopHomeSlideAdapter(AldanoShopHomeAdapter.getContext(AldanoShopHomeAdapter.this));
            recyclerView.setAdapter(adapter);

        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public RecyclerView recyclerView;
        public AldanoShopHomeGridAdapter adapter;

        public GridViewHolder(Context context, View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.home_horizontal_item_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_discover_horizontal_type_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AldanoShopHomeGridAdapter(context);
            recyclerView.setAdapter(adapter);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setNestedScrollingEnabled(false);
        }

    }

    /**
     * Sizes the ad widget's content and the single image to full screen width and half of it in
     * height. For example, 1080 px wide gives 540 px tall, a 2:1 box.
     */
    public class BannerViewHolder extends HomeViewHolder{

        public AldanoAdWidgetLayout adWidget;
        public ImageView imageView;
        public int screenWidth;
        public int halfHeight;
        public int itemHeight;
        public int spacing;

        public BannerViewHolder(Context context, View view) {
            super(view);
            adWidget = (AldanoAdWidgetLayout) view.findViewById(R.id.activity_shope_productdetail_adwidget);
            imageView = (ImageView) view.findViewById(R.id.fragment_home_banner_image);
            screenWidth = DisplayUtils.getScreenWidth(context);
            halfHeight = screenWidth / 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, halfHeight);
            adWidget.getContentLayout().setLayoutParams(params);
            imageView.setLayoutParams(params);
            itemHeight = DisplayUtils.dpToPx(context, 56.0F);
            spacing = DisplayUtils.dpToPx(context, 5.0F);
        }

        /**
         * Exactly one of the two is visible: the ad widget for several pictures, the image for
         * one.
         */
        public void setAdVisible(boolean visible){
            adWidget.setVisibility(visible ? View.VISIBLE : View.GONE);
            imageView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        /**
         * Loads only the first URL, with a placeholder while it loads. A null or empty list leaves
         * the image unchanged.
         */
        public void loadImage(List<String> picUrlList) {
            if(picUrlList == null || picUrlList.isEmpty())
                return;
            ImageLoader.with(AldanoShopHomeAdapter.getContext(AldanoShopHomeAdapter.this)).load(picUrlList.get(0)).placeholder(R.drawable.collection_placeholder).into(imageView);
        }

        public void setClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            imageView.setOnClickListener(v -> notifyClick(onItemClickListener, v));
        }

        /**
         * Reports a null parent with position and id 0. bindBannerHolder puts the real row index
         * in the image's tag.
         */
        public static void notifyClick(AdapterView.OnItemClickListener onItemClickListener, View view){
            onItemClickListener.onItemClick(null, view, 0,0);
        }
    }

    /**
     * Forwards a click with one fixed value used as both position and id, and a null parent. This
     * adapter always passes -1, so listeners find the row from the clicked view's tag.
     */
    public class PositionClickListener implements View.OnClickListener{

        public int position;
        public AdapterView.OnItemClickListener itemClickListener;

        public PositionClickListener(int position, AdapterView.OnItemClickListener itemClickListener){
            this.position = position;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(null, v, position, position);
        }
    }

    /**
     * Only looks up its views. The list adapter is attached in bindTextListHolder on each bind.
     */
    public class TextListViewHolder extends HomeViewHolder{
        public TextView titleView;
        public WrapContentListView listView;

        public TextListViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.fragment_chopeshope_textlist_textview);
            listView = (WrapContentListView) view.findViewById(R.id.fragment_chopeshope_textlist_listview);
        }
    }

    /**
     * Set up like GridViewHolder, but its tag adapter is built without a context.
     */
    public class TagViewHolder extends HomeViewHolder {
        public TextView titleView;
        public RecyclerView recyclerView;
        public AldanoShopHomeTagViewAdapter adapter;

        public TagViewHolder(Context context, View view) {
            super(view);
            titleView = (TextView) itemView.findViewById(R.id.home_horizontal_item_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_home_discover_horizontal_type_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AldanoShopHomeTagViewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setNestedScrollingEnabled(false);
        }

    }

    /**
     * Forces the row to full screen width and 86 dp of height. This replaces the root params that
     * inflating without a parent leaves unset.
     */
    public class SearchBarViewHolder extends HomeViewHolder{

        public VerticalScrollTextView textSwitcher;
        public int width;
        public int height;

        public SearchBarViewHolder(Context context, View view) {
            super(view);
            textSwitcher = (VerticalScrollTextView) view.findViewById(R.id.saerch_bar_textview);
            width = DisplayUtils.getScreenWidth(context);
            height = DisplayUtils.dpToPx(context, 86.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
        }
    }
}
