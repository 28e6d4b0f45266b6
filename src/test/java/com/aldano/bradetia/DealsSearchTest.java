package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import app.cache.CityCache;
import app.cache.ProductCache;
import app.cache.ProductCacheHelper;
import app.json.JsonUtils;
import app.util.ApiEntryManager;

import com.aldano.bizsearch.activity.AldanoNewSearchActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchResultActivity;
import com.aldano.bizsearch.adapter.AldanoDealsSearchResultAdapter;
import com.aldano.bizsearch.fragment.AldanoNewSearchResultDealsFragment;
import com.aldano.bradetia.activity.AldanoProductListActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.bradetia.activity.ShopHomeActivity;
import com.aldano.bradetia.fragment.AldanoSearchNewDealsFragment;
import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.basiclib.bean.AldanoDeliveryListBean;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import androidx.recyclerview.widget.RecyclerView;
import com.aldano.bradetia.R;
import router.Router;
import stubserver.StubServer;

/** The search screen's deals tab (the deals module's DealsModuleService): the city's deals matching the keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class DealsSearchTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    static List<String> titles(AldanoSearchNewDealsFragment deals) {
        List<String> titles = new ArrayList<>();
        for (AldanoSearchProductBean p : deals.productList) titles.add(p.getTitle());
        return titles;
    }

    @Test
    public void dealsTabListsTheCitysDealsMatchingTheKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_Product_Search").equals(server.apiUrl("commerce_Product_Search")));

        assertTrue(Router.getInstance().openUri(app, "DDComp://bizsearch/AldanoNewSearchActivity", new Bundle()));
        Intent started = shadowOf(app).getNextStartedActivity();
        AldanoNewSearchActivity search = Robolectric.buildActivity(AldanoNewSearchActivity.class, started).setup().get();
        // Restaurants, delivery (Singapore), deals.
        search.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        AldanoSearchNewDealsFragment deals = (AldanoSearchNewDealsFragment) search.fragments.get(2);
        DealsHomeTest.waitFor(() -> deals.productList.size() == 4);
        // The Hong Kong deal of the stand-in's data is not listed for Singapore.
        assertEquals(List.of("Dim sum brunch", "Omakase counter seat", "Pasta dinner for two", "S$10 cash voucher"), titles(deals));

        // Typing filters the deals kept on the device.
        search.searchEditText.setText("dim sum");
        assertEquals(List.of("Dim sum brunch"), titles(deals));

        // The search key asks the server; a deal found by its restaurant's name.
        search.searchEditText.setText("luce");
        search.onEditorAction(search.searchEditText, EditorInfo.IME_ACTION_SEARCH, null);
        DealsHomeTest.waitFor(() -> deals.page == 1 && !deals.isRequesting);
        assertEquals(List.of("Pasta dinner for two"), titles(deals));

        // A found deal opens its product detail (index 31).
        shadowOf(app).clearNextStartedActivities();
        deals.onClick(null, 0);
        assertEquals(DealsProductDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The list came from the file the city names (need_s3 on a first sync); a product list (index 70) reads it.
        SocialNotificationBean picks = new SocialNotificationBean("70", "P3,P1");
        picks.setType("1");
        assertTrue(AldanoNotificationModel.dispatchBean(app, picks));
        AldanoProductListActivity picked = DealsHomeTest.started(AldanoProductListActivity.class);
        assertEquals(2, picked.productAdapter.getProducts().size());
        // Each card shows its deal's option and price.
        StringBuilder cards = new StringBuilder();
        CheckoutTest.collect(picked.findViewById(R.id.activity_shope_collection_recyclerview), cards);
        assertTrue(cards.toString(), cards.toString().contains("Brunch for 2\n") && cards.toString().contains("SGD45.00\n"));
    }

    @Test
    public void aProductFileUrlWithoutItsDateMarkIsFetchedAsItIs() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> !CityCache.getInstance().getCommerceProductInfoS3Url().isEmpty());
        AldanoCityBean city = CityCache.getInstance().getCurrentCity();
        city.setCommerce_product_info_s3_url(server.apiUrl("commerce_product_info_s3"));
        CityCache.getInstance().putValue("SG", JsonUtils.toJson(city));
        boolean[] loaded = {false};
        ProductCacheHelper.downloadProducts(() -> loaded[0] = true);
        DealsHomeTest.waitFor(() -> loaded[0]);
        assertTrue(loaded[0] && ProductCache.getInstance().getProductsById().containsKey("P1"));
    }

    @Test
    public void searchForDealsOnTheDealsHomeOpensTheDealsTab() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_Shop").equals(server.apiUrl("commerce_Shop")));
        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "40"));
        ShopHomeActivity home = DealsHomeTest.started(ShopHomeActivity.class);
        RecyclerView list = home.findViewById(R.id.activity_shop_recyclerview);
        DealsHomeTest.waitFor(() -> list.getAdapter().getItemCount() > 2);
        int bar = 0;
        while (list.getAdapter().getItemViewType(bar) != 7) bar++;
        list.findViewHolderForAdapterPosition(bar).itemView.performClick();

        AldanoNewSearchResultActivity result = DealsHomeTest.started(AldanoNewSearchResultActivity.class);
        assertTrue(result.fragments.get(result.viewPager.getCurrentItem()) instanceof AldanoNewSearchResultDealsFragment);
        // It lists the restaurants with deals in the city, each with its deals' options.
        RecyclerView rows = result.fragments.get(result.viewPager.getCurrentItem()).getView().findViewById(R.id.search_result_deals_recycler_view);
        AldanoDealsSearchResultAdapter found = (AldanoDealsSearchResultAdapter) rows.getAdapter();
        DealsHomeTest.waitFor(() -> found.getItems() != null && !found.getItems().isEmpty());
        Map<String, List<String>> options = new TreeMap<>();
        for (AldanoDeliveryListBean.ResBean row : found.getItems()) {
            options.put(row.getRestaurant_name(), new ArrayList<>());
            for (AldanoDeliveryListBean.ResBean.VouchersBean v : row.getVouchers()) options.get(row.getRestaurant_name()).add(v.getVariant_name() + " " + v.getPrice());
        }
        assertEquals("{Baan Thai Kitchen=[S$10 800, S$10 e-gift card 800], Jade Dragon=[Brunch for 2 4500], Luce Trattoria=[Dinner for 2 5800, Dinner for 4 11000], "
                + "Sakura Sushi Bar=[1 seat 15000]}", options.toString());
        // Each option is a card of a fixed width in its row: Luce Trattoria's second option shows beside its first.
        int luce = found.getItems().indexOf(found.getItems().stream().filter(row -> "Luce Trattoria".equals(row.getRestaurant_name())).findFirst().get());
        RecyclerView cards = rows.findViewHolderForAdapterPosition(found.getHeaderCount() + luce).itemView.findViewById(R.id.search_result_deals_item_voucher_recycler);
        assertTrue(cards.getChildCount() == 2 && cards.getChildAt(1).getRight() <= cards.getWidth());
    }
}
