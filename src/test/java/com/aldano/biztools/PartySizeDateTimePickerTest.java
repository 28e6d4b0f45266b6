package com.aldano.biztools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.CityCache;
import app.module.ServiceManager;
import app.util.ApiEntryManager;

import com.aldano.bizlogin.fragment.AldanoSearchPartySizeDateTimeSelector;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.activity.MainActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import res.R;
import stubserver.StubServer;

/** The party size, date and time picker the tools module serves hands the chosen values back to its caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class PartySizeDateTimePickerTest {
    private final StubServer server = StubServer.start();
    {
        System.setProperty("aldano.entry.url", server.entryUrl());
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void tap(RecyclerView list, int position) {
        CubeRecyclerViewAdapter<?> adapter = (CubeRecyclerViewAdapter<?>) list.getAdapter();
        adapter.itemClickListener.onClick(list, position);
    }

    @Test
    public void theChosenPartySizeDateAndTimeReachTheCaller() throws Exception {
        CityCache.getInstance().saveCityCode("SG");
        ApiEntryManager.fetchApiEntry(null);
        waitFor(() -> CityCache.getInstance().getApiUrl("api_Restaurants_All_index_data_config").equals(server.apiUrl("api_Restaurants_All_index_data_config")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle[] chosen = new Bundle[1];
        ToolsModuleService tools = (ToolsModuleService) ServiceManager.getInstance().getService(ToolsModuleService.class.getName());
        AldanoSearchPartySizeDateTimeSelector picker =
                (AldanoSearchPartySizeDateTimeSelector) tools.getSearchPartySizeTimeSelector(result -> chosen[0] = result);
        picker.setArguments(new Bundle());
        picker.show(main.getSupportFragmentManager(), "searchPaxTimeSelector");
        waitFor(() -> picker.timeAdapter != null && picker.timeAdapter.getDataCount() > 1);

        RecyclerView adults = picker.dialog.findViewById(R.id.fragment_partysize_datetime_selector_adults_recyclerview);
        tap(adults, 3);
        String adultsChosen = (String) ((CubeRecyclerViewAdapter<?>) adults.getAdapter()).getItem(3);
        tap(picker.dialog.findViewById(R.id.fragment_partysize_datetime_selector_date_recyclerview), 1);
        int slot = 0;
        while (picker.timeAdapter.getItem(slot).getDataType() == 1 || !picker.timeAdapter.getItem(slot).isEnable()) slot++;
        tap(picker.dialog.findViewById(R.id.fragment_partysize_datetime_selector_time_scope_recyclerview), slot);
        picker.applyButton.performClick();
        waitFor(() -> chosen[0] != null);

        assertNotNull(chosen[0]);
        AldanoSearchResultParametersBean result =
                (AldanoSearchResultParametersBean) chosen[0].getSerializable("aldano_selected_party_size_time_of");
        assertEquals(Integer.parseInt(adultsChosen), result.getSelectedAdultsNumber());
        long tomorrow = picker.dateAdapter.getItem(1).getTimeStamp();
        assertTrue(result.getStartTime() >= tomorrow && result.getStartTime() < tomorrow + 24 * 3600 * 1000L);
    }
}
