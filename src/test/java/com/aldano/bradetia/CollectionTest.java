package com.aldano.bradetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.cache.CityCache;
import app.util.ApiEntryManager;

import com.aldano.bradetia.activity.AldanoShopCollectionActivity;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.gui.AldanoApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A collection (index 33) lists the stand-in's products of the city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class CollectionTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void collectionListsTheCitysProducts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        DealsHomeTest.waitFor(() -> CityCache.getInstance().getApiUrl("commerce_v2_collections_retrieve").equals(server.apiUrl("commerce_v2_collections_retrieve")));

        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(app, "33", "C1"));
        AldanoShopCollectionActivity collection = DealsHomeTest.started(AldanoShopCollectionActivity.class);
        DealsHomeTest.waitFor(() -> !collection.adapter.products.isEmpty());
        assertEquals(4, collection.adapter.products.size());
        assertEquals("Pasta dinner for two", collection.adapter.products.get(0).getTitle());
    }
}
