package app.search2;

import android.app.DialogFragment;

import com.aldano.bizsearch.fragment.AldanoBookFragment;
import com.aldano.bizsearch.fragment.AldanoFilterAndSortFragment;
import com.aldano.bizsearch.fragment.AldanoFlutterFilterAndSortFragment;
import com.aldano.component.basiclib.BaseFragment;
import com.aldano.component.basiclib.interfaces.search.SearchModuleService;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

/**
 * Implements the search module's service contract by creating a new fragment on every call: a book
 * fragment, a filter-and-sort dialog, and a second filter-and-sort dialog of the
 * android.app.DialogFragment type. Nothing is cached, so each caller owns the instance it
 * receives.
 */
public class SearchModuleProvider implements SearchModuleService {

    @Override
    public BaseFragment getBookFragment() {
        return new AldanoBookFragment();
    }

    @Override
    public RxDialogFragment getFilterAndSortFragment() {
        return new AldanoFilterAndSortFragment();
    }

    @Override
    public DialogFragment getFlutterFilterAndSortFragment() {
        return new AldanoFlutterFilterAndSortFragment();
    }
}
