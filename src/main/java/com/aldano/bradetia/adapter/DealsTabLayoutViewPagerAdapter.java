/*
 * Pages a ViewPager through a list of fragments supplied by the caller, one page per entry, in
 * list order.
 */
package com.aldano.bradetia.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.aldano.component.basiclib.BaseFragment;

import java.util.List;

public class DealsTabLayoutViewPagerAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> pageFragments;

    public DealsTabLayoutViewPagerAdapter(@NonNull FragmentManager fm, @NonNull List<BaseFragment> pageFragments) {
        super(fm);
        this.pageFragments = pageFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position yields null instead of throwing.
        if(pageFragments != null && position < pageFragments.size()){
            return pageFragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageFragments.size();
    }
}
