package com.aldano.framework.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Fragment transactions of the base activities.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /** Adds the fragment into the container, unless it is added already. */
    public static void add(FragmentManager manager, Fragment fragment, int containerId) {
        if (manager == null || fragment == null || fragment.isAdded()) {
            return;
        }
        manager.beginTransaction().add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /** Takes the fragment off the managed list and out of its manager. */
    public static <T extends Fragment> void remove(T fragment, List<T> fragments) {
        if (fragment == null) {
            return;
        }
        if (fragments != null) {
            fragments.remove(fragment);
        }
        FragmentManager manager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
        if (manager != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
