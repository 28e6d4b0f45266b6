/*
 * Registers twenty-one activity classes from the zenrira activity package in the inherited
 * routeMapper, keying each by a slash and its simple class name, and gives "zenrira" as the host.
 * initMap defers to the superclass first and then performs only puts, while getHost returns a
 * constant. The class therefore keeps no state of its own beyond what it writes into routeMapper.
 */
package com.luojilab.gen.router;

import com.aldano.zenrira.activity.AldanoAccountAndPasswordActivity;
import com.aldano.zenrira.activity.AldanoAldanoDollarsActivity;
import com.aldano.zenrira.activity.AldanoCuisinePreferenceActivity;
import com.aldano.zenrira.activity.AldanoDebugMixpanelActivity;
import com.aldano.zenrira.activity.AldanoEditPasswordActivity;
import com.aldano.zenrira.activity.AldanoEditProfileActivity;
import com.aldano.zenrira.activity.AldanoFlutterEmailNotificationActivity;
import com.aldano.zenrira.activity.AldanoFlutterNotificationsActivity;
import com.aldano.zenrira.activity.AldanoFlutterTransactionDetailActivity;
import com.aldano.zenrira.activity.AldanoFlutterTransactionsListActivity;
import com.aldano.zenrira.activity.AldanoNetworkEnvSwitchActivity;
import com.aldano.zenrira.activity.AldanoPastReservationsActivity;
import com.aldano.zenrira.activity.AldanoPersonalRecommendActivity;
import com.aldano.zenrira.activity.AldanoPointsActivity;
import com.aldano.zenrira.activity.AldanoProfileInfoActivity;
import com.aldano.zenrira.activity.AldanoReferActivity;
import com.aldano.zenrira.activity.AldanoSelectCityActivity;
import com.aldano.zenrira.activity.AldanoSettingsActivity;
import com.aldano.zenrira.activity.AldanoTransactionDetailActivity;
import com.aldano.zenrira.activity.AldanoUpdatePhoneNumActivity;
import com.aldano.zenrira.activity.AldanoVerifyPhoneNumActivity;

import routing.BaseCompRouter;

/**
 * Route table for the "zenrira" host, mapping paths to activity classes in the zenrira
 * package.
 */
public class ZenriraUiRouter extends BaseCompRouter {

    @Override
    public void initMap() {
        // Superclass setup comes first, so the base initMap work is done before any zenrira key
        // goes in.
        super.initMap();
        routeMapper.put("/AldanoReferActivity", AldanoReferActivity.class);
        routeMapper.put("/AldanoPastReservationsActivity", AldanoPastReservationsActivity.class);
        // Registered with no build or mode check here, as is AldanoNetworkEnvSwitchActivity further
        // down.
        routeMapper.put("/AldanoDebugMixpanelActivity", AldanoDebugMixpanelActivity.class);
        routeMapper.put("/AldanoVerifyPhoneNumActivity", AldanoVerifyPhoneNumActivity.class);
        routeMapper.put("/AldanoCuisinePreferenceActivity", AldanoCuisinePreferenceActivity.class);
        // Password pages are split between AldanoAccountAndPasswordActivity here and
        // AldanoEditPasswordActivity further down, each under its own key.
        routeMapper.put("/AldanoAccountAndPasswordActivity", AldanoAccountAndPasswordActivity.class);
        // Flutter-named activities, here and at the notifications and transactions-list lines, are
        // registered the same way as the rest, with nothing in the key but the class name to set
        // them apart.
        routeMapper.put("/AldanoFlutterEmailNotificationActivity", AldanoFlutterEmailNotificationActivity.class);
        routeMapper.put("/AldanoFlutterTransactionsListActivity", AldanoFlutterTransactionsListActivity.class);
        routeMapper.put("/AldanoSelectCityActivity", AldanoSelectCityActivity.class);
        routeMapper.put("/AldanoSettingsActivity", AldanoSettingsActivity.class);
        routeMapper.put("/AldanoEditProfileActivity", AldanoEditProfileActivity.class);
        routeMapper.put("/AldanoFlutterNotificationsActivity", AldanoFlutterNotificationsActivity.class);
        routeMapper.put("/AldanoNetworkEnvSwitchActivity", AldanoNetworkEnvSwitchActivity.class);
        // The doubled Aldano in the key follows the class name AldanoAldanoDollarsActivity as it
        // stands.
        routeMapper.put("/AldanoAldanoDollarsActivity", AldanoAldanoDollarsActivity.class);
        routeMapper.put("/AldanoPersonalRecommendActivity", AldanoPersonalRecommendActivity.class);
        routeMapper.put("/AldanoPointsActivity", AldanoPointsActivity.class);
        routeMapper.put("/AldanoProfileInfoActivity", AldanoProfileInfoActivity.class);
        routeMapper.put("/AldanoEditPasswordActivity", AldanoEditPasswordActivity.class);
        // AldanoUpdatePhoneNumActivity and AldanoVerifyPhoneNumActivity, registered earlier, have
        // separate keys, so changing one entry leaves the other untouched.
        routeMapper.put("/AldanoUpdatePhoneNumActivity", AldanoUpdatePhoneNumActivity.class);
        routeMapper.put("/AldanoTransactionDetailActivity", AldanoTransactionDetailActivity.class);
        // Kept apart from AldanoTransactionDetailActivity above, and both stay reachable.
        routeMapper.put("/AldanoFlutterTransactionDetailActivity", AldanoFlutterTransactionDetailActivity.class);
    }

    @Override
    public String getHost() {
        // The host is a lowercase constant without a slash, unlike every path key above.
        return "zenrira";
    }
}
