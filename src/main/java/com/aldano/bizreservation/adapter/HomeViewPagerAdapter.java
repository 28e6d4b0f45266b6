/*
 * Gives ViewPager2 one HomeSubTabFragment per tab item. Each fragment's arguments carry that
 * item's column count, search link, collections and tracking title, plus the component bean shared
 * by all tabs. setItems copies the given list into the adapter's own list, which getItemCount,
 * getItemTitle and createFragment then read.
 */
package com.aldano.bizreservation.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.aldano.bizreservation.home.HomeSubTabFragment;
import com.aldano.component.wigets.bean.ComponentBean;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapter extends FragmentStateAdapter {

    public List<ComponentBean.ItemBean> items = new  ArrayList<>();


    public ComponentBean componentBean;
    public HomeViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public String getItemTitle(int position){
        // Out-of-range positions return an empty title instead of throwing.
        if (items != null && position < items.size()){
            return items.get(position).getTitle().getContent();
        }
        return "";
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        HomeSubTabFragment homeFragment = new HomeSubTabFragment();
        Bundle bundle = new Bundle();
        // Item fields are added only when the position exists in the list; the shared component
        // bean is added whenever one is set.
        if (items.size() > position){
            bundle.putInt("column",items.get(position).getColumn());
            bundle.putString("searchParams",items.get(position).getSearch_link());
            bundle.putSerializable("dataList",items.get(position).getCollections());
            bundle.putString("tracking_title",items.get(position).getTracking_title());
        }
        if (componentBean != null){
            bundle.putSerializable("componentBean", componentBean);
        }
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    public void setItems(List<ComponentBean.ItemBean> items) {
        // Clears and refills the adapter's own list instead of keeping the caller's, so later
        // changes to the argument don't reach the pager; null leaves the list empty.
        this.items.clear();
        if (items != null){
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Returns the live list, so changes made through it change what the pager reads.
     */
    public List<ComponentBean.ItemBean> getItems() {
        return items;
    }

    public void setComponentBean(ComponentBean componentBean) {
        this.componentBean = componentBean;
    }
}
