package com.aldano.component.wigets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.component.wigets.view.wheelview.adapter.BaseWheelAdapter;
import com.aldano.component.wigets.view.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The time pickers' wheel reports the row it was set to, looping or not, and clamps the index. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final List<String> picked = new ArrayList<>();

    private WheelView<String> wheel(boolean loop) {
        WheelView<String> wheel = new WheelView<>(RuntimeEnvironment.getApplication());
        wheel.setWheelAdapter(new BaseWheelAdapter<String>() {
            @Override
            protected View getItemView(int position, View convertView, ViewGroup parent) {
                TextView text = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                text.setText(items.get(position));
                return text;
            }
        });
        wheel.setWheelSize(5);
        wheel.setLoop(loop);
        wheel.setWheelData(Arrays.asList("10", "11", "12", "1", "2"));
        wheel.setOnWheelItemSelectedListener((position, item) -> picked.add(position + ":" + item));
        return wheel;
    }

    @Test
    public void selectionIsReportedForPlainAndLoopingWheels() {
        WheelView<String> plain = wheel(false);
        plain.setSelection(3);
        WheelView<String> looping = wheel(true);
        looping.setSelection(4);
        looping.setSelection(9);
        ShadowLooper.idleMainLooper();
        assertEquals(3, plain.getCurrentPosition());
        assertEquals("2", looping.getSelectionItem());
        assertEquals(Arrays.asList("3:1", "4:2"), picked);
    }
}
