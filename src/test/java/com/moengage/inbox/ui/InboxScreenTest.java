package com.moengage.inbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.moengage.inbox.core.MoEInboxHelper;
import com.moengage.inbox.ui.view.InboxActivity;

import inboxmessage.InboxMessage;
import inboxui.InboxUiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.R;

@RunWith(RobolectricTestRunner.class)
public class InboxScreenTest {

    @After
    public void clearInbox() {
        MoEInboxHelper.getInstance().messages.clear();
        InboxUiHelper.getInstance().setOnMessageClickListener(null);
    }

    private static View waitForList(InboxActivity activity, int id) throws InterruptedException {
        View target = activity.findViewById(id);
        for (int i = 0; i < 100 && target.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return target;
    }

    @Test
    public void inboxListsMessagesAndPassesTapsToTheApp() throws Exception {
        InboxMessage message = new InboxMessage(new InboxMessage.TextContent("Table ready"), "now",
                Collections.emptyList());
        MoEInboxHelper.getInstance().messages.add(message);
        List<String> clicked = new ArrayList<>();
        InboxUiHelper.getInstance().setOnMessageClickListener(data -> {
            clicked.add(data.getInboxMessage().getTextContent().getTitle());
            return true;
        });

        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class).setup().get();
        RecyclerView list = (RecyclerView) waitForList(activity, R.id.moeInboxRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        assertEquals(View.GONE, activity.findViewById(R.id.moeInboxEmpty).getVisibility());
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("Table ready", row.getText().toString());
        row.performClick();
        assertTrue(message.clicked);
        assertEquals(Collections.singletonList("Table ready"), clicked);
    }

    @Test
    public void emptyInboxShowsTheEmptyText() throws Exception {
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class).setup().get();
        View empty = waitForList(activity, R.id.moeInboxEmpty);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.moeInboxRecyclerView).getVisibility());
    }
}
