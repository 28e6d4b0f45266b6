package com.aldano.component.basiclib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.Observer;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.LogUtils;

/**
 * Base activity implementation for main activity.
 * <p>
 * This abstract class defines the behavior and UI structure for the main navigation screen.
 * It manages fragment switching, bottom navigation interactions, observer notifications, and
 * provides common utility methods for main-level navigation flows.
 *
 */
public abstract class BaseMainActivity extends BaseActivity {
    public Fragment homeFragment, searchFragment, profileFragment;
    /**
     * Observers for the main screen are kept in this separate final list. The observer overrides
     * below use it, and the inherited observers list is not used.
     */
    public final List<Observer> mainObservers = new ArrayList<>();
    public long lastBackPressTime = 0;
    /**
     * It starts as a placeholder Fragment that was never added, so the first switch calls hide on
     * a fragment the manager does not hold.
     */
    public Fragment currentFragment = new Fragment();

    // Navigation bar UI components
    public ImageView homeIcon, searchIcon, profileIcon;
    public TextView homeLabel, searchLabel, profileLabel;

    /**
     * Handles click events on navigation items.
     * Updates UI and switches fragments accordingly.
     */
    @Override
    public void onViewClicked(int viewId) {
        if (viewId == R.id.main_bottom_navigation_discover_item_layout) {
            showHomeTab(true);
        } else if (viewId == R.id.main_bottom_navigation_search_item_layout) {
            showSearchTab();
        } else if (viewId == R.id.main_bottom_navigation_profile_item_layout) {
            showProfileTab();
        }
    }

    /**
     * Inflates and initializes the UI components.
     * Binds click listeners to navigation items.
     */
    @Override
    public void initView() {
        bindClickIds(R.id.main_bottom_navigation_discover_item_layout,
                R.id.main_bottom_navigation_search_item_layout,
                R.id.main_bottom_navigation_profile_item_layout);

        homeIcon = findViewById(R.id.main_bottom_navigation_discover_imageview);
        profileIcon = findViewById(R.id.main_bottom_navigation_profile_imageview);
        searchIcon = findViewById(R.id.main_bottom_navigation_search_imageview);
        homeLabel = findViewById(R.id.main_bottom_navigation_discover_textview);
        profileLabel = findViewById(R.id.main_bottom_navigation_profile_textview);
        searchLabel = findViewById(R.id.main_bottom_navigation_search_textview);
    }

    /**
     * Provides the layout resource for the main screen.
     *
     * @return The layout resource ID.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_base_main;
    }

    /**
     * Called when the home tab is selected.
     *
     * @param showWarning The flag passed on from {@link #showHomeTab(boolean)}.
     * @return {@code true} if the action should be blocked, {@code false} otherwise.
     */
    public abstract boolean interceptHomeTab(boolean showWarning);

    /**
     * Called when the search tab is selected.
     *
     * @return {@code true} if the action should be blocked, {@code false} otherwise.
     */
    public abstract boolean interceptSearchTab();

    /**
     * Called when the profile tab is selected.
     *
     * @return {@code true} if the action should be blocked, {@code false} otherwise.
     */
    public abstract boolean interceptProfileTab();

    /**
     * Creates the home fragment.
     *
     * @return The home fragment, or {@code null}.
     */
    public abstract Fragment createHomeFragment();

    /**
     * Creates the search fragment.
     */
    public abstract Fragment createSearchFragment();

    /**
     * Creates an instance of profile fragment.
     *
     * @return {@code profileFragment} instance.
     */
    public abstract Fragment createProfileFragment();

    /**
     * Performs actions after the activity is created.
     * Restores the last selected tab.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The locale is applied to this activity before super.onCreate inflates the layout, so the
        // first inflation already uses it.
        AppUtils.applyLocale(getConfigurationCache(), this);
        super.onCreate(savedInstanceState);

        // Tabs are restored only after super.onCreate has run initView, which sets the icon and
        // label fields that selectTab needs.
        restoreTab(savedInstanceState);
    }

    /**
     * Destroys the activity and unregisters event bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers event bus for event handling.
     */
    @Override
    public void onRegisterEvents() {
        EventBus.getDefault().register(this);
    }

    /**
     * Restores the last shown tab, falling back to the home tab if no valid tab is found.
     */
    public final void restoreTab(final Bundle savedInstanceState) {
        if (findViewById(R.id.main_fragment_container) != null) {
            if (savedInstanceState != null) {
                // "2" restores search and "4" restores profile; a missing or unknown value falls
                // back to home.
                final String lastFragment = savedInstanceState.getString("last_show_fragment", "");
                switch (lastFragment) {
                    case "2":
                        showSearchTab();
                        break;
                    case "4":
                        showProfileTab();
                        break;
                    default:
                        showHomeTab(false);
                        break;
                }
            } else {
                showHomeTab(false);
            }
        }
    }

    /**
     * Displays the home tab if not intercepted.
     */
    public void showHomeTab(boolean warnIfNotLogin) {
        // The tab is highlighted before the intercept check, so a blocked tab still shows as
        // selected while the old fragment stays visible.
        selectTab(R.id.main_bottom_navigation_discover_item_layout);

        if (interceptHomeTab(warnIfNotLogin)) {
            return;
        }

        // The fragment is created once and reused; a null result from the factory leaves the
        // content unchanged, and the next tap asks the factory again.
        if (homeFragment == null) {
            homeFragment = createHomeFragment();
        }

        if (homeFragment != null) {

            if (homeFragment instanceof Observer) {
                // This runs on every tab show; addObserver skips a fragment already held in
                // mainObservers, so it is notified once.
                addObserver((Observer) homeFragment);
            }
            switchFragment(homeFragment);
        }
    }

    /**
     * Shows the search tab if not intercepted.
     */
    public void showSearchTab() {
        selectTab(R.id.main_bottom_navigation_search_item_layout);

        if (interceptSearchTab()) {
            return;
        }

        if (searchFragment == null) {
            searchFragment = createSearchFragment();
        }

        if (searchFragment != null) {
            if (searchFragment instanceof Observer) {
                addObserver((Observer) searchFragment);
            }
            switchFragment(searchFragment);
        }
    }

    /**
     * Displays profile tab if not intercepted.
     */
    public void showProfileTab() {
        selectTab(R.id.main_bottom_navigation_profile_item_layout);

        if (interceptProfileTab()) {
            return;
        }

        if (profileFragment == null) {
            profileFragment = createProfileFragment();
        }

        if (profileFragment != null) {

            if (profileFragment instanceof Observer) {
                addObserver((Observer) profileFragment);
            }
            switchFragment(profileFragment);
        }
    }

    /**
     * Handles navigation tab selection.
     * Resets styles for other tabs and highlights the selected one.
     */
    public final void selectTab(int viewId) {
        // All three tabs are reset first, so exactly one is highlighted afterwards, or none if the
        // id matches no tab.
        setHomeTabNormal();
        setProfileTabNormal();
        setSearchTabNormal();

        if (viewId == R.id.main_bottom_navigation_discover_item_layout) {
            setHomeTabSelected();
        } else if (viewId == R.id.main_bottom_navigation_profile_item_layout) {
            setProfileTabSelected();
        } else if (viewId == R.id.main_bottom_navigation_search_item_layout) {
            setSearchTabSelected();
        }
    }

    /**
     * Swaps the currently displayed fragment with the specified target fragment.
     * <p>
     * If the target fragment is already added, it shows it; otherwise, it adds it.
     * It also ensures that there is only one instance of each fragment class in the container.
     * The previous fragment is hidden, and the target fragment is shown.
     * <p>
     * If an exception is thrown, it logs the error.
     *
     * @param fragment The {@link Fragment} to be displayed.
     */
    public final void switchFragment(Fragment fragment) {
        try {
            final FragmentManager fragmentManager = obtainFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The class name serves as the tag, which allows one instance per fragment class in
            // the container.
            final String fragmentTag = fragment.getClass().getName();
            final Fragment fragmentByTag = fragmentManager.findFragmentByTag(fragmentTag);

            // Hide the current fragment.
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }

            // If the fragment is not added yet, add it.
            if (fragmentByTag == null && !fragment.isAdded()) {
                // A fragment is added only when nothing carries its tag and it is not yet
                // attached.
                transaction.add(R.id.main_fragment_container, fragment, fragmentTag);
            } else if (fragmentByTag != null && fragment != fragmentByTag && TextUtils.equals(fragment.getClass().getName(), fragmentByTag.getClass().getName())) {
                // If there is a fragment with the same class already added, replace it.
                transaction.remove(fragmentByTag);
                // A different instance of the same class, for example one restored by the system
                // after recreation, is removed and replaced with the given one, so the tag stays
                // unique.
                transaction.add(R.id.main_fragment_container, fragment, fragmentTag);
            } else {
                // Otherwise, just show the fragment.
                transaction.show(fragment);
            }

            // Set the current fragment to the target fragment.
            currentFragment = fragment;

            // Commit the transaction.
            transaction.commitNowAllowingStateLoss();
        } catch (Exception e) {
            // Log any exceptions.
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Sets the home tab to its normal state.
     */
    public void setHomeTabNormal() {
        // The icon and label fields must already be set by initView; if they are null, this
        // throws.
        homeIcon.setImageResource(R.drawable.general_navbar_home);
        homeLabel.setTextColor(appContext.getResources().getColor(R.color.aldanoSteel));
        AppUtils.setTypefaceForViews(this, AldanoConstant.notosansRegularFont, homeLabel);
    }

    /**
     * Sets the home tab to selected state.
     */
    public final void setHomeTabSelected() {
        homeIcon.setImageResource(R.drawable.general_navbar_chopelogo);
        homeLabel.setTextColor(appContext.getResources().getColor(R.color.aldanoDark2));
        AppUtils.setTypefaceForViews(this, AldanoConstant.notosansBoldFont, homeLabel);
    }

    /**
     * Sets the profile tab to its normal state.
     */
    public void setProfileTabNormal() {
        profileIcon.setImageResource(R.drawable.general_navbar_person);
        profileLabel.setTextColor(appContext.getResources().getColor(R.color.aldanoSteel));
        AppUtils.setTypefaceForViews(this, AldanoConstant.notosansRegularFont, profileLabel);
    }

    /**
     * Sets the profile tab to selected state.
     */
    public void setProfileTabSelected() {
        profileIcon.setImageResource(R.drawable.general_navbar_personfilled);
        profileLabel.setTextColor(appContext.getResources().getColor(R.color.aldanoDark2));
        AppUtils.setTypefaceForViews(this, AldanoConstant.notosansBoldFont, profileLabel);
    }

    /**
     * Sets the search tab to its normal state.
     */
    public void setSearchTabNormal() {
        searchIcon.setImageResource(R.drawable.general_navbar_magnifyingglass);
        searchLabel.setTextColor(appContext.getResources().getColor(R.color.aldanoSteel));
        AppUtils.setTypefaceForViews(this, AldanoConstant.notosansRegularFont, searchLabel);
    }

    /**
     * Sets the search tab to selected state.
     */
    public void setSearchTabSelected() {
        searchIcon.setImageResource(R.drawable.general_navbar_magnifyingglass_fill);
        searchLabel.setTextColor(appContext.getResources().getColor(R.color.aldanoDark2));
        AppUtils.setTypefaceForViews(this, AldanoConstant.notosansBoldFont, searchLabel);
    }

    /**
     * Adds fragments to the collection of observers when creating a screen.
     *
     * @param observer the observer is added
     */
    @Override
    public void addObserver(final Observer observer) {
        if (!mainObservers.contains(observer)) {
            mainObservers.add(observer);
        }
    }


    /**
     * Removes all observers from the current screen.
     *
     */
    @Override
    public void deleteAllObserver() {
        // When the list is empty, the clear and remove calls are simply skipped.
        if (!mainObservers.isEmpty()) {
            mainObservers.clear();
        }
    }


    /**
     * Delete an observer by screen instance
     *
     * @param observer The observer instance to be removed
     */
    @Override
    public void deleteObserver(final Observer observer) {
        if (!mainObservers.isEmpty()) {
            mainObservers.remove(observer);
        }
    }

    /**
     * Notifies the observers of this object about an update.
     *
     * @param updateFlag An identifier for the update.
     * @param observerArgs The arguments to be passed to the observers.
     */
    @Override
    public void notifyObserver(final String updateFlag, final Intent observerArgs) {
        // An index loop re-reads size on every pass, so observers added during update are also
        // notified in the same pass.
        for (int i = 0; i < mainObservers.size(); i++) {
            mainObservers.get(i).update(updateFlag, observerArgs);
        }
    }

    /**
     * Handles back press behavior.
     * Prevents immediate exit by requiring a double-tap within a time window.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();

        // A press more than 2000 ms after the last one only records the time. For example, presses
        // at 0 ms and at 1500 ms exit, while presses at 0 ms and at 2500 ms do not.
        if (currentTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentTime;
        } else {
            // The sub source is cleared just before the back press goes through.
            getConfigurationCache().setSubSource("");
            super.onBackPressed();
        }
    }

    /**
     * Handles event bus messages for navigation actions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent busMessageEvent) {
        // Unknown actions are ignored. A null action makes the string switch throw
        // NullPointerException.
        switch (busMessageEvent.getMessageAction()) {
            case "switch_to_book":
                showSearchTab();
                break;
            case "switch_to_profile":
                showProfileTab();
                break;
            case "switch_to_home":
                showHomeTab(false);
                break;
        }
    }
}
