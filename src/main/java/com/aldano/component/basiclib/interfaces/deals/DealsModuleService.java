/*
 * Service contract that exposes the Fragment for search-result deals.
 */
package com.aldano.component.basiclib.interfaces.deals;

import androidx.fragment.app.Fragment;

public interface DealsModuleService {

    Fragment getSearchResultDealsFragment();

}
