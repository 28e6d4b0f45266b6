package com.caldefen.android.secure.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.quamera.nofsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VKSecureEditTextTest {

    @Test
    public void focusingTheFieldShowsTheSecureKeypad() {
        // The resources the app hands to the keypad (NofService does this at class load).
        VKeySecureKeypad.VKSecureKeyboardLayout = R.xml.vk_input1;
        VKeySecureKeypad.VKSecureEditTextAttrs = R.styleable.VKSecureEditText;
        VKeySecureKeypad.qwertyLayout = R.xml.vk_keyboard_qwerty;
        VKeySecureKeypad.qwertyCapsLayout = R.xml.vk_keyboard_qwerty_caps;
        VKeySecureKeypad.numbersSymbolsLayout = R.xml.vk_keyboard_numbers_symbols;
        VKeySecureKeypad.numbersSymbolsLayout2 = R.xml.vk_keyboard_numbers_symbols2;
        VKeySecureKeypad.numbersLayout = R.xml.vk_keyboard_numbers;
        List<String> events = new ArrayList<>();
        VKeySecureKeypad.onVKSecureKeyboardListener = new OnVKSecureKeyboardListener() {
            @Override
            public void onKeyboardDisplaySuccess() {
                events.add("shown");
            }

            @Override
            public void onKeyboardDisplayError(String error) {
                events.add("error " + error);
            }

            @Override
            public void onVKSecureKeyboardChanged(boolean shown, int width, int height) {
            }
        };

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        VKSecureEditText field = new VKSecureEditText(activity);
        layout.addView(field);
        activity.setContentView(layout);
        field.requestFocus();
        field.onCreateInputConnection(new EditorInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(List.of("shown"), events.subList(0, 1));
        KeyboardView keypad = (KeyboardView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(keypad.getKeyboard().getKeys().size() > 20);
    }
}
