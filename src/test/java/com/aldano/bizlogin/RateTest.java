package com.aldano.bizlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bizlogin.activity.AldanoRateActivity;
import com.aldano.component.basiclib.bean.AldanoLoginBean;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import res.R;

/** Rating a reservation: the stars tapped reach the backend stand-in, which keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class RateTest {
    static {
        LoginTest.SERVER.entryUrl();
    }

    @Test
    public void theStarsTappedAreSaved() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Save_rating").equals(LoginTest.SERVER.apiUrl("api_User_Save_rating")));
        AldanoLoginBean.RatingBean reservation = new AldanoLoginBean.RatingBean(); // what MainActivity hands on
        reservation.setReservation_id("R-17");
        AldanoRateActivity rate = Robolectric.buildActivity(AldanoRateActivity.class,
                new Intent().putExtra("rating_rez", reservation)).setup().get();
        ((ViewGroup) rate.findViewById(R.id.activity_rate_red_rating_bar)).getChildAt(3).performClick();
        ((ViewGroup) rate.findViewById(R.id.activity_rate_violet_rating_bar)).getChildAt(4).performClick();
        rate.findViewById(R.id.activity_rate_apply_button).performClick();
        assertTrue(rate.isFinishing());

        List<Map<String, Object>> ratings = LoginTest.store().state("ratings", ArrayList::new);
        LoginTest.waitFor(() -> !ratings.isEmpty());
        assertEquals(1, ratings.size());
        assertEquals("R-17", ratings.get(0).get("reservation_id"));
        assertEquals(4, ratings.get(0).get("total_stars"));
        assertEquals(5, ratings.get(0).get("food_stars"));
    }

    /** Opened without a reservation (the extra is optional), Apply still sends the stars and closes. */
    @Test
    public void applyWithoutAReservationStillSendsTheStars() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        LoginTest.waitFor(() -> CityCache.getInstance().getApiUrl("api_User_Save_rating").equals(LoginTest.SERVER.apiUrl("api_User_Save_rating")));
        List<Map<String, Object>> ratings = LoginTest.store().state("ratings", ArrayList::new);
        int before = ratings.size();
        AldanoRateActivity rate = Robolectric.buildActivity(AldanoRateActivity.class, new Intent()).setup().get();
        ((ViewGroup) rate.findViewById(R.id.activity_rate_red_rating_bar)).getChildAt(2).performClick();
        rate.findViewById(R.id.activity_rate_apply_button).performClick();
        assertTrue(rate.isFinishing());

        LoginTest.waitFor(() -> ratings.size() > before);
        assertEquals(3, ratings.get(before).get("total_stars"));
        ratings.clear(); // the other case counts the ratings from none
    }
}
