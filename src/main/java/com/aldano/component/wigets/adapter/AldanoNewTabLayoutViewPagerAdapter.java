/*
 * Feeds a FragmentPagerAdapter from a list of BaseFragment pages, returning each page by index and
 * using the list's size as the page count.
 */
package com.aldano.component.wigets.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.aldano.component.basiclib.BaseFragment;

import java.util.List;

public class AldanoNewTabLayoutViewPagerAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments;

    public AldanoNewTabLayoutViewPagerAdapter(@NonNull FragmentManager fm,
                                             @NonNull List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list, or a position at or past the end of the list, yields null.
        if (fragments != null && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
