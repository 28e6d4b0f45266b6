package com.aldano.bizreservation;

import static com.aldano.bizreservation.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.bizreservation.activity.AldanoMerchantDetailActivity;
import com.aldano.bizreservation.activity.ReservationReviewsActivity;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Index 4 opens a restaurant's detail page, which shows what the backend stand-in holds for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MerchantDetailTest {

    /** The detail of R101 (Luce Trattoria), opened by index 4 as a push or link does, once its name shows. */
    static AldanoMerchantDetailActivity openLuce() throws Exception {
        Backend.enterCity();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "4", "R101"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AldanoMerchantDetailActivity.class.getName(), intent.getComponent().getClassName());
        AldanoMerchantDetailActivity detail = Robolectric.buildActivity(AldanoMerchantDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_merchant_name);
        waitFor(() -> name.length() > 0);
        assertEquals("Luce Trattoria", name.getText().toString());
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

    static TextView tabText(AldanoMerchantDetailActivity detail, int tab) {
        return (TextView) detail.tabLayout.getTabAt(tab).view.getChildAt(1);
    }

    /** The stand-in's answer to whether R101 is among the diner's favourites. */
    static int saved(String token) throws Exception {
        return Backend.post("api_Favorite_Check_favorite", "restaurant_uids=R101&login_token=" + token).getAsJsonObject("DATA").get("R101").getAsInt();
    }
}
