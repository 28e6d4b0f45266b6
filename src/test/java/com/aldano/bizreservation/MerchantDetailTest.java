package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bizreservation.activity.ReservationReviewsActivity;
import com.aldano.bizreservation.bean.PreSearchHistoryCacheBean;
import com.aldano.bradetia.activity.AldanoCardDealDetailsActivity;
import com.aldano.component.basiclib.bean.AldanoBookingDetailsBean;
import com.aldano.component.basiclib.bean.AldanoShareBean;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cache.CityCache;
import app.json.JsonUtils;
import app.order.PreSearchHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Index 4 opens a restaurant's detail page, which shows what the backend stand-in holds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MerchantDetailTest {

    /** The detail of R101 (Luce Trattoria), opened by index 4 as a push or link does, once its name shows. */
    static AldanoMerchantDetailActivity openLuce() throws Exception {
        return open("R101", "Luce Trattoria");
    }

    static AldanoMerchantDetailActivity open(String uid, String title) throws Exception {
        Backend.enterCity();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "4", uid));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoMerchantDetailActivity.class.getName(), intent.getComponent().getClassName());
        AldanoMerchantDetailActivity detail = Robolectric.buildActivity(AldanoMerchantDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_merchant_name);
        waitFor(() -> name.length() > 0);
        assertEquals(title, name.getText().toString().trim());
        return detail;
    }

    /** The texts shown in a view and its children. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void theDetailPageShowsTheRestaurantsAddressHoursDealsAndReviews() throws Exception {
        AldanoMerchantDetailActivity detail = openLuce();
        waitFor(() -> texts(detail.tabContainer).contains("Pasta dinner for two"));
        List<String> shown = texts(detail.tabContainer);
        assertTrue(shown.toString(), shown.containsAll(List.of("Address", "1 Orchard Road", "Opening hours", "Phone", "+65 6000 0101",
                "Tue - Sun", "6pm - 10pm", "S$58.00", "4.3", "3 reviews", "Mei L.", "Tagliatelle al ragu")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("Today: (Closed|11:30 AM - 2:30 PM, 6:00 PM - 10:00 PM)")));
        // The similar section: R101's guide and the Italian restaurant first, with no error toast.
        waitFor(() -> texts(detail.tabContainer).contains("Pasta Fresca"));
        shown = texts(detail.tabContainer);
        assertTrue(shown.toString(), shown.containsAll(List.of("Italian favourites", "Similar restaurants", "Pasta Fresca", "Le Petit Bistro")));
        assertNull(ShadowToast.getTextOfLatestToast());
        // A tab left after it was chosen looks as the tabs never chosen.
        detail.tabLayout.getTabAt(1).view.performClick();
        assertEquals(tabText(detail, 2).getCurrentTextColor(), tabText(detail, 0).getCurrentTextColor());

        detail.reviewsSection.findViewById(R.id.reviews_section_see_all_button).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ReservationReviewsActivity reviews = Robolectric.buildActivity(ReservationReviewsActivity.class, intent).setup().get();
        waitFor(() -> texts(reviews.feedbackRecycler).contains("Mei L."));
        List<String> authors = new ArrayList<>();
        for (ReviewsBean.FeedBack review : reviews.adapter.getFeedbacks()) if (review.getAuthor() != null) authors.add(review.getAuthor());
        assertEquals(List.of("Mei L.", "Daniel T.", "Priya S."), authors);
        // Daniel's review, laid out as on a long screen, shows the restaurant's reply under it.
        reviews.feedbackRecycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        reviews.feedbackRecycler.layout(0, 0, 1000, 5000);
        assertTrue(texts(reviews.feedbackRecycler).contains("Thank you, Daniel! Ask for a table on the terrace next time: it is quieter."));
    }

    /** Helpful on a review in "See all reviews" counts the diner's vote, which the page shows again when reopened. */
    @Test
    public void helpfulCountsTheDinersVote() throws Exception {
        Backend.enterCity();
        Backend.login();
        AldanoMerchantDetailActivity detail = openLuce();
        detail.reviewsSection.findViewById(R.id.reviews_section_see_all_button).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ReservationReviewsActivity reviews = Robolectric.buildActivity(ReservationReviewsActivity.class, intent).setup().get();
        waitFor(() -> texts(reviews.feedbackRecycler).contains("Mei L."));
        reviews.feedbackRecycler.findViewById(R.id.user_feedback_review_card_helpful_layout).performClick();
        waitFor(() -> texts(reviews.feedbackRecycler).contains("Helpful (1)"));
        assertTrue(texts(reviews.feedbackRecycler).contains("Helpful (1)"));
        ReservationReviewsActivity again = Robolectric.buildActivity(ReservationReviewsActivity.class, intent).setup().get();
        waitFor(() -> texts(again.feedbackRecycler).contains("Helpful (1)"));
        assertTrue(texts(again.feedbackRecycler).contains("Helpful (1)"));
    }

    /** A logged-in diner's heart saves the restaurant with the stand-in; tapped again, "Remove from all lists" takes it out. */
    @Test
    public void favouriteOnAndOffIsRecordedByTheStandIn() throws Exception {
        Backend.enterCity();
        String token = Backend.login();
        AldanoMerchantDetailActivity detail = openLuce();
        detail.favoriteIcon.performClick();
        waitFor(() -> detail.isFavorite);
        assertEquals(1, saved(token));

        Thread.sleep(1600); // a second tap, not a double tap (ClickGuard's 1.5 s)
        detail.favoriteIcon.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_unfavourite_management_unsave_all) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unfavourite_management_unsave_all).performClick();
        waitFor(() -> !detail.isFavorite);
        assertEquals(0, saved(token));
    }

    /** R101's deals hold its promo code, opening the code's card deal (index 61), and its Aldano$ reward, a row opening it (index 32). */
    @Test
    public void promoCodeAndRewardRowsOpenTheirDeals() throws Exception {
        AldanoMerchantDetailActivity detail = openLuce();
        waitFor(() -> texts(detail.tabContainer).containsAll(List.of("10% off with WELCOME10", "Dessert on us", "10 Aldano$")));
        Application app = RuntimeEnvironment.getApplication();
        ((RecyclerView) detail.dealsSection.findViewById(R.id.rv_promocodes)).getChildAt(0).performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoCardDealDetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("WELCOME10", ((AldanoBookingDetailsBean) card.getSerializableExtra("booking_details_bean")).getPromotionCode());

        RecyclerView deals = detail.dealsSection.findViewById(R.id.merchant_detail_voucher_recycler);
        View reward = deals.getChildAt(deals.getChildCount() - 1);
        ((RecyclerView) reward.findViewById(R.id.merchant_detail_deals_timings_recycler)).getChildAt(0).performClick();
        assertEquals("RW1", shadowOf(app).getNextStartedActivity().getStringExtra("Product_ID"));
    }

    /** Pasta Fresca books on its own page, which Book now opens; Le Petit Bistro is a listing not bookable here, whose owner can claim it. */
    @Test
    public void restaurantsNotBookedHereSendTheDinerElsewhere() throws Exception {
        AldanoMerchantDetailActivity widget = open("R107", "Pasta Fresca");
        widget.findViewById(R.id.tv_book_now).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Backend.SERVER.apiUrl("api_Restaurants_Widget") + "/R107",
                ((AldanoShareBean) page.getSerializableExtra("share_bean")).getShareURLString());

        AldanoMerchantDetailActivity listing = open("R104", "Le Petit Bistro");
        assertEquals(View.GONE, listing.findViewById(R.id.tv_book_now).getVisibility());
        assertTrue(listing.findViewById(R.id.ll_non_chopeable).isShown());
        RecyclerView rows = listing.detailsSection.findViewById(R.id.rv_details);
        WebView claim = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.wb_content);
        assertTrue(shadowOf(claim).getWebViewClient().shouldOverrideUrlLoading(claim,
                "http://www.site.example/singapore-restaurants/claim?rid=R104&hreftype=CLAIMVIEW"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Where the video flag is on and the video app present, the detail also shows the restaurant's
     * dishes and its video, each with its tab; a dish's tag opens the dishes of its kind.
     */
    @Test
    public void theDetailShowsItsDishesAndItsVideo() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("MDP_Video_v1_String", "1"));
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        AldanoMerchantDetailActivity detail = openLuce();
        waitFor(() -> detail.videosSection != null);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < detail.tabLayout.getTabCount(); i++) tabs.add(detail.tabLayout.getTabAt(i).getText().toString());
        assertTrue(tabs.toString(), tabs.containsAll(List.of("Dishes", "Videos")));
        List<String> dishes = texts(detail.dishesSection);
        assertTrue(dishes.toString(), dishes.containsAll(List.of("Dishes", "Signature dishes", "Tagliatelle al ragu", "#Pasta", "Margherita", "#Pizza")));

        ViewGroup pasta = (ViewGroup) ((ViewGroup) detail.dishesSection.findViewById(R.id.rv_dishes)).getChildAt(0);
        find(pasta, "#Pasta").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("DishesCollectionPage", intent.getStringExtra("url"));
        assertEquals("D1", ((Map<?, ?>) intent.getSerializableExtra("url_param")).get("category_id"));
    }

    /** Each restaurant opened goes first in the browsing history that search shows, the ones opened before keeping their order. */
    @Test
    public void theBrowsingHistoryListsTheRestaurantsOpenedNewestFirst() throws Exception {
        openLuce();
        open("R107", "Pasta Fresca");
        open("R104", "Le Petit Bistro");
        List<String> uids = new ArrayList<>();
        for (String entry : JsonUtils.fromJsonList(CityCache.getInstance().getStringByKey(PreSearchHistory.CACHE_KEY), String.class)) {
            uids.add(JsonUtils.fromJson(entry, PreSearchHistoryCacheBean.class).getRestaurantuid());
        }
        assertEquals(List.of("R104", "R107", "R101"), uids.subList(0, 3));
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static TextView tabText(AldanoMerchantDetailActivity detail, int tab) {
        return (TextView) detail.tabLayout.getTabAt(tab).view.getChildAt(1);
    }

    /** The stand-in's answer to whether R101 is among the diner's favourites. */
    static int saved(String token) throws Exception {
        return Backend.post("api_Favorite_Check_favorite", "restaurant_uids=R101&login_token=" + token).getAsJsonObject("DATA").get("R101").getAsInt();
    }
}
