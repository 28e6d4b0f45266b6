/*
 * Feeds a FragmentPagerAdapter from a list of AldanoBaseFragment pages, returning each page by
 * index and using the list's size as the page count.
 */
package com.aldano.component.wigets.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.aldano.component.basiclib.AldanoBaseFragment;

import java.util.List;

/**
 * Same pager as the BaseFragment variant but typed to AldanoBaseFragment; the list is kept by
 * reference.
 */
public class AldanoTabLayoutViewPagerAdapter extends FragmentPagerAdapter {

    public List<AldanoBaseFragment> fragments;

    public AldanoTabLayoutViewPagerAdapter(@NonNull FragmentManager fm,
                                          @NonNull List<AldanoBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list, or a position past the last fragment, yields null.
        if (fragments != null && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Read on each call, so the count follows later changes to the shared list.
        return fragments.size();
    }
}
