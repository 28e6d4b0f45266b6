package com.aldano.bizsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.bean.AldanoRestaurantGuideSortBean;
import com.aldano.bizsearch.fragment.AldanoFlutterSortFragment;
import com.aldano.component.router.AldanoNotificationModel;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.config.R;
import app.json.JsonUtils;

/** Flutter's sort sheet (index 91): the sort picked on the sheet goes back to Flutter as the new default. */
@RunWith(RobolectricTestRunner.class)
public class FlutterSortTest {

    @Test
    public void thePickedSortIsSentBackToFlutter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(activity, "91",
                "[{\"sort_id\":\"1\",\"sort_name\":\"Popular\",\"is_default\":true},{\"sort_id\":\"3\",\"sort_name\":\"Price\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        AldanoFlutterSortFragment sheet = (AldanoFlutterSortFragment) activity.getFragmentManager().findFragmentByTag("sort");
        assertEquals("1", sheet.sortAdapter.selectedSortId);

        RecyclerView list = sheet.dialog.findViewById(R.id.restaurant_guide_sort_dialog_content_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        sheet.dialog.findViewById(R.id.restaurant_guide_sort_dialog_done_button).performClick();

        List<Object[]> events = FlutterBoost.instance().sentEvents;
        Object[] event = events.get(events.size() - 1);
        assertEquals("list_making_sort_selected", event[0]);
        List<AldanoRestaurantGuideSortBean.SortBean> sorts = JsonUtils.parseList(
                (String) ((Map<?, ?>) event[1]).get("sort_data"), AldanoRestaurantGuideSortBean.SortBean.class);
        assertEquals(false, sorts.get(0).isIs_default());
        assertEquals(true, sorts.get(1).isIs_default());
    }

    /** Done pressed without picking: the default the sheet shows goes back still marked. */
    @Test
    public void theShownDefaultIsSentBackWhenNothingIsPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AldanoNotificationModel.dispatchIndexWithContent(activity, "91",
                "[{\"sort_id\":\"1\",\"sort_name\":\"Popular\",\"is_default\":true},{\"sort_id\":\"3\",\"sort_name\":\"Price\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        AldanoFlutterSortFragment sheet = (AldanoFlutterSortFragment) activity.getFragmentManager().findFragmentByTag("sort");
        sheet.dialog.findViewById(R.id.restaurant_guide_sort_dialog_done_button).performClick();

        List<Object[]> events = FlutterBoost.instance().sentEvents;
        List<AldanoRestaurantGuideSortBean.SortBean> sorts = JsonUtils.parseList(
                (String) ((Map<?, ?>) events.get(events.size() - 1)[1]).get("sort_data"), AldanoRestaurantGuideSortBean.SortBean.class);
        assertEquals(true, sorts.get(0).isIs_default());
        assertEquals(false, sorts.get(1).isIs_default());
    }
}
