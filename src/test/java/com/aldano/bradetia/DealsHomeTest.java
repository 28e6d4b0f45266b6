package com.aldano.bradetia;

import static com.aldano.bizreservation.home.DiscoverFeedTest.opened;
import static com.aldano.bizreservation.home.DiscoverFeedTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchResultActivity;
import com.aldano.bradetia.activity.AldanoShopCollectionActivity;
import com.aldano.bradetia.activity.DealsProductDetailActivity;
import com.aldano.bradetia.activity.ShopHomeActivity;
import com.aldano.bradetia.adapter.AldanoShopHomeAdapter;
import com.aldano.bradetia.bean.AldanoShopeHomeBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;
import com.aldano.bradetia.R;
import stubserver.StubServer;

/** The deals home lists the stand-in's deals of the city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class DealsHomeTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The screen the program started last (waiting for it), built from its intent. */
    static <T extends Activity> T started(Class<T> screen) throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void index40OpensTheDealsHomeWithTheCitysDeals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("commerce_Shop").equals(server.apiUrl("commerce_Shop")));

        assertTrue(AldanoNotificationModel.dispatchIndex(app, "40"));
        ShopHomeActivity home = started(ShopHomeActivity.class);
        RecyclerView list = home.findViewById(R.id.activity_shop_recyclerview);
        AldanoShopHomeAdapter adapter = (AldanoShopHomeAdapter) list.getAdapter();
        waitFor(() -> adapter.getItems().size() > 1);

        List<String> titles = new ArrayList<>();
        for (AldanoShopeHomeBean.HomeBeanItem module : adapter.getItems()) {
            if (module.getType() == 1) {
                for (AldanoShopeHomeBean.HomeItemContentItem deal : module.getContents()) titles.add(deal.getTitle());
            }
        }
        // The Hong Kong deal of the stand-in's data is not listed for Singapore.
        assertEquals(List.of("Pasta dinner for two", "Omakase counter seat", "Dim sum brunch", "S$10 cash voucher"), titles);

        // A deal of the module opens its detail (index 31); its title, after the screen's tap interval, the collection (index 33).
        int grid = 0;
        while (adapter.getItemViewType(grid) != 1) grid++;
        AldanoShopHomeAdapter.GridViewHolder module = (AldanoShopHomeAdapter.GridViewHolder) list.findViewHolderForAdapterPosition(grid);
        module.recyclerView.getChildAt(0).performClick();
        assertEquals("P1", started(DealsProductDetailActivity.class).getIntent().getStringExtra("Product_ID"));
        Thread.sleep(1300);
        module.titleView.performClick();
        assertEquals("SG", started(AldanoShopCollectionActivity.class).getIntent().getStringExtra("productParent"));

        // Around it: the city's collections as banners, its deals by value and by distance, its
        // restaurants with deals and their cuisines; a tap in each opens its screen.
        List<Integer> types = new ArrayList<>();
        for (AldanoShopeHomeBean.HomeBeanItem m : adapter.getItems()) types.add(m.getType());
        assertEquals(List.of(7, 3, 1, 2, 6, 4, 5), types);
        Thread.sleep(1300);
        holder(list, 1, AldanoShopHomeAdapter.BannerViewHolder.class).adWidget.viewPager.performClick();
        assertTrue(List.of("SG", "SGREWARDS").contains(opened(AldanoShopCollectionActivity.class).getStringExtra("productParent")));
        Thread.sleep(1300);
        holder(list, 3, AldanoShopHomeAdapter.SlideViewHolder.class).recyclerView.getChildAt(0).performClick();
        assertEquals("P3", opened(DealsProductDetailActivity.class).getStringExtra("Product_ID")); // 25% off
        Thread.sleep(1300);
        holder(list, 4, AldanoShopHomeAdapter.SlideViewHolder.class).recyclerView.getChildAt(0).performClick();
        assertEquals("P2", opened(DealsProductDetailActivity.class).getStringExtra("Product_ID")); // nearest the city's centre
        Thread.sleep(1300);
        ListView rests = holder(list, 5, AldanoShopHomeAdapter.TextListViewHolder.class).listView;
        rests.performItemClick(rests.getChildAt(0), 0, 0);
        assertEquals("R101", uid(opened(AldanoMerchantDetailActivity.class)));
        Thread.sleep(1300);
        holder(list, 6, AldanoShopHomeAdapter.TagViewHolder.class).recyclerView.getChildAt(0).performClick();
        assertEquals("1", opened(AldanoNewSearchResultActivity.class).getStringExtra("aldano_selected_cuisine_of")); // Italian
    }

    /** A section of a kind the app does not know (one added later) shows as an empty row among the others. */
    @Test
    public void aSectionOfANewKindLeavesTheDealsHomeShowing() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("commerce_Shop").equals(server.apiUrl("commerce_Shop")));
        assertTrue(AldanoNotificationModel.dispatchIndex(RuntimeEnvironment.getApplication(), "40"));
        RecyclerView list = started(ShopHomeActivity.class).findViewById(R.id.activity_shop_recyclerview);
        AldanoShopHomeAdapter adapter = (AldanoShopHomeAdapter) list.getAdapter();
        waitFor(() -> adapter.getItems().size() > 1);

        AldanoShopeHomeBean.HomeBeanItem section = new AldanoShopeHomeBean.HomeBeanItem();
        section.setType(99);
        adapter.getItems().add(1, section);
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, holder(list, 1, RecyclerView.ViewHolder.class).itemView.getVisibility());
        assertTrue(holder(list, 2, AldanoShopHomeAdapter.BannerViewHolder.class).itemView.isShown());
    }

    /** The holder of the deals home's row at position, scrolled to. */
    static <T> T holder(RecyclerView list, int position, Class<T> type) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return type.cast(list.findViewHolderForAdapterPosition(position));
    }
}
