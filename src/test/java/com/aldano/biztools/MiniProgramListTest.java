package com.aldano.biztools;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.biztools.activity.AldanoMiniProgramListActivity;
import com.aldano.gui.AldanoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import res.R;

/** The mini program list shows each mini program's name and description. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AldanoApplication.class)
public class MiniProgramListTest {

    @Test
    public void theListShowsTheMiniPrograms() {
        AldanoMiniProgramListActivity list = Robolectric.buildActivity(AldanoMiniProgramListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.discover_mini_program_list_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Sunrise Diner", ((TextView) rows.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Mini Description", ((TextView) rows.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
    }
}
