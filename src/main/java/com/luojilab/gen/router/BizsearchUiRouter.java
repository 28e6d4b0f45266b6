/*
 * Registers fourteen search, map-result and restaurant-listing activities under the host
 * "bizsearch", each keyed by a slash plus its simple class name. initMap adds these entries to
 * routeMapper after the base class's initMap runs, and getHost gives the host they share. The
 * Google, Huawei and GaoDe map-result screens each have their own key, so the path a caller sends,
 * not this class, decides which one opens.
 */
package com.luojilab.gen.router;

import com.aldano.bizsearch.activity.AldanoAZActivity;
import com.aldano.bizsearch.activity.AldanoAutoCompleteActivity;
import com.aldano.bizsearch.activity.AldanoFlutterAZActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchResultActivity;
import com.aldano.bizsearch.activity.AldanoRestaurantCollectionActivity;
import com.aldano.bizsearch.activity.AldanoRestaurantGuidesActivity;
import com.aldano.bizsearch.activity.AldanoRestaurantListActivity;
import com.aldano.bizsearch.activity.AldanoSearchResultActivity;
import com.aldano.bizsearch.activity.AldanoSearchResultFilterActivity;
import com.aldano.bizsearch.activity.AldanoSearchResultFiltersChooseActivity;
import com.aldano.bizsearch.activity.AldanoSearchResultHuaweiMapActivity;
import com.aldano.bizsearch.activity.AldanoSearchResultNewGaoDeMapActivity;
import com.aldano.bizsearch.activity.AldanoSearchResultNewGoogleMapActivity;

import routing.BaseCompRouter;

public class BizsearchUiRouter extends BaseCompRouter {

  @Override
  public void initMap() {
    // Runs the base initMap first so its setup is kept before this host's entries are added.
    super.initMap();
    // Keys are not in name order; every key in this method is distinct, so the order of these
    // calls does not change which class a path reaches.
    routeMapper.put("/AldanoSearchResultNewGoogleMapActivity",AldanoSearchResultNewGoogleMapActivity.class);
    routeMapper.put("/AldanoRestaurantCollectionActivity",AldanoRestaurantCollectionActivity.class);
    routeMapper.put("/AldanoSearchResultFilterActivity",AldanoSearchResultFilterActivity.class);
    routeMapper.put("/AldanoNewSearchActivity",AldanoNewSearchActivity.class);
    routeMapper.put("/AldanoSearchResultActivity",AldanoSearchResultActivity.class);
    routeMapper.put("/AldanoSearchResultHuaweiMapActivity",AldanoSearchResultHuaweiMapActivity.class);
    // AldanoFlutterAZActivity and AldanoAZActivity are separate keys, and sending a route to one
    // does not fall back to the other.
    routeMapper.put("/AldanoFlutterAZActivity",AldanoFlutterAZActivity.class);
    routeMapper.put("/AldanoAutoCompleteActivity",AldanoAutoCompleteActivity.class);
    routeMapper.put("/AldanoSearchResultNewGaoDeMapActivity",AldanoSearchResultNewGaoDeMapActivity.class);
    // Distinct from the key for AldanoSearchResultActivity; the two differ only by "New", and each
    // opens its own class.
    routeMapper.put("/AldanoNewSearchResultActivity",AldanoNewSearchResultActivity.class);
    routeMapper.put("/AldanoAZActivity",AldanoAZActivity.class);
    routeMapper.put("/AldanoSearchResultFiltersChooseActivity",AldanoSearchResultFiltersChooseActivity.class);
    routeMapper.put("/AldanoRestaurantGuidesActivity",AldanoRestaurantGuidesActivity.class);
    routeMapper.put("/AldanoRestaurantListActivity",AldanoRestaurantListActivity.class);
  }

  @Override
  public String getHost() {
    // Every path registered above is reached under this host, so renaming it moves all fourteen at
    // once.
    return "bizsearch";
  }
}
