package com.aldano.bizreservation.home;

import static com.aldano.bizreservation.home.HomeTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.R;
import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bizreservation.activity.AldanoYoutubeVideoActivity;
import com.aldano.bizsearch.activity.AldanoNewSearchResultActivity;
import com.aldano.bizsearch.activity.AldanoRestaurantListActivity;
import com.aldano.bradetia.activity.AldanoShopCollectionActivity;
import com.aldano.bradetia.activity.ShopHomeActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.bean.ComponentBean;
import com.aldano.component.wigets.view.loopview.LoopBannerView;
import com.aldano.gui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The Discover feed shows each kind of section the backend sends, and a tap in each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {
    static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = StubServer.start();
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /**
     * From the start, under the header's banners, cart and wallet: quick links, restaurant sliders
     * of picture and card items, the city's collections as banners, its cuisines as buttons, its
     * videos and a tabbed feed; a tap in each opens the screen its link names.
     */
    @Test
    public void eachKindOfSectionShowsAndATapOpensItsScreen() throws InterruptedException {
        MainActivity activity = HomeTabTest.startInFirstCity(server);
        AldanoHomeFragment home = (AldanoHomeFragment) activity.homeFragment;
        assertEquals(3, home.topBanner.getAdapter().getRealCount()); // the staff picks' pictures
        assertEquals(2, home.topRightActions.getChildCount()); // cart and wallet
        assertEquals(List.of(2050, 1086, 203, 203, 201, 202, 204, 206), types(home)); // the birthday campaign second

        tap(home, 0, R.id.rv_quick_link, 0); // Deals (index 40)
        opened(ShopHomeActivity.class);
        tap(home, 3, R.id.slider_recycler, 0); // Staff picks: a restaurant card (kind "1")
        assertEquals("R101", uid(opened(AldanoMerchantDetailActivity.class)));
        tap(home, 4, R.id.slider_recycler, 1); // Explore areas (kind "0"): Marina Bay's restaurants (index 69)
        assertEquals("R102,R106", opened(AldanoRestaurantListActivity.class).getStringExtra("restaurant_rid_list"));
        tap(home, 5, R.id.common_loop_banner_view, 0); // the collection banner shown (it turns): deals or rewards (index 33)
        assertTrue(List.of("SG", "SGREWARDS").contains(opened(AldanoShopCollectionActivity.class).getStringExtra("productParent")));
        tap(home, 6, R.id.slider_recycler, 0); // the first cuisine (index 35)
        assertEquals("1", opened(AldanoNewSearchResultActivity.class).getStringExtra("aldano_selected_cuisine_of"));
        tap(home, 7, R.id.slider_recycler, 0); // the restaurant's video (index 87)
        assertEquals("LuceKitchen", opened(AldanoYoutubeVideoActivity.class).getStringExtra("youtubeVideoId"));

        // The tabbed feed: all restaurants in two columns, then the staff picks; a card opens its restaurant.
        assertEquals("Staff picks", home.tabAdapter.getItemTitle(1));
        RecyclerView all = home.viewPager.findViewById(R.id.fragment_home_sub_tab);
        waitFor(() -> all.getChildCount() == 8);
        all.getChildAt(1).performClick();
        assertEquals("R102", uid(opened(AldanoMerchantDetailActivity.class)));

        // The birthday card came after the feed: a video watched then moves within the videos, and the cuisines stay as they were.
        List<ComponentBean.ItemBean> cuisines = home.homeAdapter.getItem(6).getCollections(), shown = new ArrayList<>(cuisines);
        Bundle watched = new Bundle();
        watched.putInt("position", 0);
        EventBus.getDefault().post(new EventBusMessageEvent("refresh_video_list", watched)); // as the video screen does
        assertEquals(shown, cuisines);
    }

    static List<Integer> types(AldanoHomeFragment home) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < home.homeAdapter.getDataCount(); i++) out.add(home.homeAdapter.getDataItemViewType(i));
        return out;
    }

    /** Taps item i of the list with id list in the feed's section at position; of a banner, the page shown. */
    static void tap(AldanoHomeFragment home, int position, int list, int i) {
        View section = home.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        ViewGroup items = section.findViewById(list);
        if (items instanceof LoopBannerView) {
            ViewGroup pager = ((LoopBannerView) items).viewPager;
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) pager.getChildAt(c).performClick();
            }
            return;
        }
        items.getChildAt(i).performClick();
    }

    public static String uid(Intent detail) {
        return ((AldanoBookingDetailsBean) detail.getSerializableExtra("aldanoBookingDetailsBean")).getRestaurantUID();
    }

    /** The intent of the screen opened last, which must be the given one. */
    public static Intent opened(Class<?> screen) throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
