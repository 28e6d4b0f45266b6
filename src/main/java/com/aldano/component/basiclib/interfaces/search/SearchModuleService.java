/*
 * Service contract that returns search UI pieces: filter-and-sort as an RxDialogFragment or as a
 * framework android.app.DialogFragment (not the androidx one), plus a book Fragment.
 */
package com.aldano.component.basiclib.interfaces.search;

import android.app.DialogFragment;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.components.support.RxDialogFragment;

public interface SearchModuleService {

    RxDialogFragment getFilterAndSortFragment();

    Fragment getBookFragment();

    DialogFragment getFlutterFilterAndSortFragment();
}
