/*
 * Supplies the main screen's pager with a given array of fragments and a tab title per page. The
 * constructor reads the four titles from string resources once, and getPageTitle and getTitle
 * serve them by position. Titles pair with fragments by index, from 0 for discover to 3 for
 * profile.
 */
package com.aldano.gui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldano.gui.R;
import com.aldano.gui.activity.MainActivity;
import com.aldano.gui.fragment.AldanoBaseFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private AldanoBaseFragment[] fragments;
    private String[] title = new String[4];
    private MainActivity mainActivity;


    public MainPagerAdapter(MainActivity mainActivity, FragmentManager fm, AldanoBaseFragment[] fragements) {
        super(fm);
        this.mainActivity = mainActivity;
        this.fragments = fragements;
        initTitle();
    }


    private void initTitle(){
        title[0] = mainActivity.getString(R.string.activity_main_navigation_discover);
        title[1] = mainActivity.getString(R.string.activity_main_navigation_book);
        title[2] = mainActivity.getString(R.string.activity_main_navigation_shop);
        title[3] = mainActivity.getString(R.string.activity_main_navigation_profile);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's fragment instance directly; FragmentPagerAdapter decides when it is
        // attached.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }


    public String[] getTitle() {
        return title;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
