/*
 * Provides the deals search-result fragment: a new AldanoSearchNewDealsFragment when
 * AldanoCommonUtils.isOutsideMainCities() is true, and a new AldanoSearchResultDealsFragment
 * otherwise.
 */
package app.deals;

import androidx.fragment.app.Fragment;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.fragment.AldanoSearchNewDealsFragment;
import com.aldano.bradetia.fragment.AldanoSearchResultDealsFragment;
import com.aldano.component.basiclib.interfaces.deals.DealsModuleService;

public class DealsModuleServiceImpl implements DealsModuleService {

    @Override
    public Fragment getSearchResultDealsFragment() {
        // The flag is checked again on every call, and no fragment is cached or reused.
        if(AldanoCommonUtils.isOutsideMainCities()){
            return new AldanoSearchNewDealsFragment();
        }else{
            return new AldanoSearchResultDealsFragment();
        }
    }
}
