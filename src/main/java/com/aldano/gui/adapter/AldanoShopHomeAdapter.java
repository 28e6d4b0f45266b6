/*
 * Builds the shop home screen as a vertical RecyclerView list. Its rows come from the result list
 * of an AldanoShopeHomeBean, and each row's type number picks the layout: 3 is a banner widget, 1
 * a grid, 2 a horizontal card strip and 4 a text list. setData copies the result into mList, and
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read that list, so the type a
 * holder was built for matches the cast made when it is bound. Binding hands each row's contents
 * to a nested adapter or widget, passes along the one click listener, and tags views with the home
 * row position.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoShopeHomeBean;
import com.aldano.gui.fragment.AldanoShopHomeFragment;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.AldanoAdWidgetLayout;
import com.aldano.gui.view.WrapContentGridView;
import com.aldano.gui.view.WrapContentListView;

import java.util.ArrayList;
import java.util.List;

public class AldanoShopHomeAdapter extends RecyclerView.Adapter {
    /**
     * Last bean passed to setData, kept only for getData; the rows themselves are read from mList.
     */
    private AldanoShopeHomeBean data;
    private Context context;
    private final LayoutInflater layoutInflater;
    private AldanoShopHomeFragment fragment;
    /**
     * Shared click callback handed to every banner, grid, card strip and text list on bind;
     * binding passes the value current at that moment, so rows bound before it is set keep the old
     * one until rebound.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Rows shown by the RecyclerView, replaced as a whole by setData.
     */
    private List<AldanoShopeHomeBean.HomeBeanItem> mList = new ArrayList<>();

    public AldanoShopHomeAdapter(AldanoShopHomeFragment fragment, Context context) {
        this.context = context;
        this.fragment = fragment;
        layoutInflater = LayoutInflater.from(context);
    }

    public AldanoShopeHomeBean getData() {
        return data;
    }

    public void setData(AldanoShopeHomeBean data) {
        // A null bean is ignored. A null or empty result list leaves mList and the current rows
        // untouched, so the screen keeps the previous data.
        if (data == null) {
            return;
        }
        this.data = data;
        List<AldanoShopeHomeBean.HomeBeanItem> list = data.getResult();
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Banner rows give the widget's first grandchild a minimum height of half the screen
        // width; a 1080 wide screen gives 540.
        if (viewType == 3) {
            AldanoAdWidgetLayout adWidgetLayout = new AldanoAdWidgetLayout(context);
            int width = ViewUtils.getScreenWidth(context) / 2;
            ViewGroup ccc = (ViewGroup) adWidgetLayout.getChildAt(0);
            View ccv = ccc.getChildAt(0);
            ccv.setMinimumHeight(width);
            return new BannerTypeViewHold(context, adWidgetLayout);
        } else if (viewType == 1) {//九宫格类型
            View inflate = layoutInflater.inflate(R.layout.fragment_chopeshope_grid_layout, null);
            return new GridTypeViewHold(context, inflate);
        } else if (viewType == 2) {//滑动卡片
            View inflate = layoutInflater.inflate(R.layout.fragment_chopeshope_slideitem, null);
            return new SlideTypeViewHold(fragment, inflate);
        } else if (viewType == 4) {//文本列表
            View inflate = layoutInflater.inflate(R.layout.fragment_chopeshope_textlistitem, null);
            return new TextListTypeViewHold(context, inflate);
        }
        // Any type other than 1 to 4 yields an empty hidden row, which onBindViewHolder leaves
        // untouched.
        View emptyView = new View(context);
        emptyView.setVisibility(View.GONE);
        return new HomeBaseAdapter(emptyView);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from each item's data, so it decides both which holder
        // onCreateViewHolder builds and which cast onBindViewHolder makes.
        AldanoShopeHomeBean.HomeBeanItem item = mList.get(position);
        return item.getType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        AldanoShopeHomeBean.HomeBeanItem aldanoHomeBeanItem = mList.get(position);
        List<AldanoShopeHomeBean.HomeItemContentItem> clistTemp = aldanoHomeBeanItem.getContents();
        // Null contents become an empty list, so banner, card and text rows take their hide branch
        // and a grid row gets an empty grid.
        List<AldanoShopeHomeBean.HomeItemContentItem> clist = clistTemp == null ? new ArrayList<>() : clistTemp;
        if (itemViewType == 3) {//广告条
            BannerTypeViewHold bv = (BannerTypeViewHold) holder;
            ArrayList<String> urlList = new ArrayList<>();
            for (AldanoShopeHomeBean.HomeItemContentItem contentItem : clist) {
                String img_url = contentItem.getImg_url();
                urlList.add(img_url);
            }
            if (urlList.size() == 0) {
                // Holders are reused across positions, so a row hidden here must be set back to
                // VISIBLE when it is later bound with content.
                toggleVisible(bv.itemView, View.GONE);
                return;
            }
            toggleVisible(bv.itemView, View.VISIBLE);
            bv.aldanoAdWidget.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bv.aldanoAdWidget.setPicUrlList(urlList);
            // The banner's tag carries the home row position for the click listener.
            bv.aldanoAdWidget.setTag(position);
            bv.aldanoAdWidget.setOnItemClick(onItemClickListener);
        } else if (itemViewType == 1) {//九宫格类型
            GridTypeViewHold gv = (GridTypeViewHold) holder;
            // A fresh grid adapter is built on every bind, so nothing carries over from the row
            // this holder showed before.
            AldanoShopHomeGridAdapter aldanoAdWidgetGirdAdapter = new AldanoShopHomeGridAdapter(fragment, context);
            aldanoAdWidgetGirdAdapter.setData(clist);
            gv.gridView.setAdapter(aldanoAdWidgetGirdAdapter);
            // The grid's tag is the home row; the listener gets the grid as its AdapterView
            // argument and the cell index as position.
            gv.gridView.setTag(position);
            gv.gridView.setOnItemClickListener(onItemClickListener);
        } else if (itemViewType == 2) {//滑动卡片类型
            SlideTypeViewHold sv = (SlideTypeViewHold) holder;
            if (clist.size() == 0) {
                toggleVisible(sv.itemView, View.GONE);
                return;
            }
            toggleVisible(sv.itemView, View.VISIBLE);
            sv.slideSectionTitle_TextView.setText(aldanoHomeBeanItem.getTitle());
            sv.slideSectionTitle_TextView.setTag(position);
            // Title clicks reach the same listener with a null AdapterView and position -1, which
            // sets them apart from card clicks; the row comes from the title's tag.
            sv.slideSectionTitle_TextView.setOnClickListener(new ViewClickTransformer(-1, onItemClickListener));
            // The card strip adapter lives in the holder and is only refilled here; setFirstIndex
            // gives it this row's position for tagging its cards.
            sv.shopeHomeSlideAdapter.setData(clist);
            sv.shopeHomeSlideAdapter.setFirstIndex(position);
            sv.shopeHomeSlideAdapter.setOnViewClickListener(onItemClickListener);
        } else if (itemViewType == 4) {//文本列表类型
            TextListTypeViewHold tv = (TextListTypeViewHold) holder;
            if (clist.size() == 0) {
                toggleVisible(tv.itemView, View.GONE);
                return;
            }
            toggleVisible(tv.itemView, View.VISIBLE);
            tv.textlistTitle_TextView.setText(aldanoHomeBeanItem.getTitle());
            tv.textlistTitle_TextView.setTag(position);
            tv.textlistTitle_TextView.setOnClickListener(new ViewClickTransformer(-1, onItemClickListener));
            // As with grids, a new list adapter is built on each bind.
            AldanoShopHomeListAdapter textListAdapter = new AldanoShopHomeListAdapter(fragment, context);
            textListAdapter.setData(clist);
            tv.textlist_listview.setAdapter(textListAdapter);
            tv.textlist_listview.setTag(position);
            tv.textlist_listview.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener1) {
        onItemClickListener = onItemClickListener1;
    }

    /**
     * Base for all row holders, also used directly for the hidden row of unknown types.
     */
    private class HomeBaseAdapter extends RecyclerView.ViewHolder {
        public boolean isInited;

        public HomeBaseAdapter(View itemView) {
            super(itemView);
        }
    }

    private class BannerTypeViewHold extends HomeBaseAdapter {
        AldanoAdWidgetLayout aldanoAdWidget;

        public BannerTypeViewHold(Context context, View itemView) {
            super(itemView);
            aldanoAdWidget = ((AldanoAdWidgetLayout) itemView);
        }
    }

    private class GridTypeViewHold extends HomeBaseAdapter {
        WrapContentGridView gridView;

        public GridTypeViewHold(Context context, View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.fragment_home_gridview);
        }
    }

    private class SlideTypeViewHold extends HomeBaseAdapter {
        TextView slideSectionTitle_TextView;
        RecyclerView slideRecyclerContainer;
        AldanoShopHomeSlideAdapter shopeHomeSlideAdapter;

        /**
         * Runs once per holder: sets the title font, a horizontal LinearLayoutManager and one
         * AldanoShopHomeSlideAdapter, which later binds only refill.
         */
        public SlideTypeViewHold(AldanoShopHomeFragment fragment, View itemView) {
            super(itemView);
            slideSectionTitle_TextView = itemView.findViewById(R.id.fragment_chopeshope_slideitem_title_textview);
            slideRecyclerContainer = itemView.findViewById(R.id.fragment_chopeshope_slidecontainer_linearlayout);
            AldanoUtils.applyFont(fragment.getAldanoBaseContext(), R.font.opensans_semibold, slideSectionTitle_TextView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getAldanoBaseContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            slideRecyclerContainer.setLayoutManager(layoutManager);
            slideRecyclerContainer.setFocusableInTouchMode(false);
            shopeHomeSlideAdapter = new AldanoShopHomeSlideAdapter(fragment);
            slideRecyclerContainer.setAdapter(shopeHomeSlideAdapter);
        }
    }

    private class TextListTypeViewHold extends HomeBaseAdapter {
        TextView textlistTitle_TextView;
        WrapContentListView textlist_listview;

        public TextListTypeViewHold(Context context, View itemView) {
            super(itemView);
            textlistTitle_TextView = itemView.findViewById(R.id.fragment_chopeshope_textlist_textview);
            textlist_listview = itemView.findViewById(R.id.fragment_chopeshope_textlist_listview);
            AldanoUtils.applyFont(context, R.font.opensans_bold, textlistTitle_TextView);
        }
    }

    //把View的点击事件 转成 传入该Adapter的OnItemClickListener的callback
    public class ViewClickTransformer implements View.OnClickListener {
        /**
         * Fixed position reported to the listener; both uses in this adapter pass -1.
         */
        private int position;
        private AdapterView.OnItemClickListener listener;

        public ViewClickTransformer(int position, AdapterView.OnItemClickListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // Turns a plain click into onItemClick with a null AdapterView and the fixed position
            // as both position and id; the listener must be non-null when the click happens.
            listener.onItemClick(null, view, position, position);
        }
    }

    /**
     * Sets the visibility on the view and on its direct children only; deeper descendants keep
     * their own visibility.
     */
    private void toggleVisible(View view, int visible) {
        view.setVisibility(visible);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                viewGroup.getChildAt(i).setVisibility(visible);
            }
        }
    }
}
