/*
 * Drives an in-app keyboard for a VKSecureEditText. createKeyboardView inflates the KeyboardView
 * and chooses layouts from the edit text's input class: a numeric layout, optionally with shuffled
 * digit keys, or letter, caps and two symbol layouts. It then registers this object as the view's
 * listener. Key events reach onKeyPress through KeyActionHandler. onKeyPress branches on which
 * Keyboard instance is showing and inserts characters, sends delete key events, swaps layouts or
 * fires the editor action. capsLockState (LOWER, single-shift UPPER, caps-lock UPPER_ALL) is
 * shared by onKeyPress, resetCapsAfterKey and onKeyDoubleTap. createKeyboardView must run first,
 * since every handler reads keyboardView.
 */
package com.caldefen.android;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;

import com.caldefen.android.secure.keyboard.CapsLockState;
import com.caldefen.android.secure.keyboard.VKSecureEditText;
import com.caldefen.android.secure.keyboard.VKeySecureKeypad;

import java.util.Collections;
import java.util.List;

public final class SecureKeyboardController extends KeyActionHandler
{
    private KeyboardView keyboardView;
    /**
     * Read by createKeyboardView to choose caps or lowercase as the first text layout, and updated
     * by every shift action afterwards.
     */
    public CapsLockState capsLockState;
    /**
     * Refreshed from keyboardView before each decision, because shift and mode keys replace the
     * shown keyboard; layouts are compared by reference, not by content.
     */
    private Keyboard currentKeyboard;
    /**
     * Only the layouts for the edit text's input class are built; the rest stay null.
     */
    private Keyboard lettersKeyboard, capsKeyboard, symbolsKeyboard, symbols2Keyboard, numbersKeyboard;
    private final Context context;
    private final VKSecureEditText editText;
    private final SpecialKeyListener specialKeyListener;
    private final boolean shuffleDigits;

    /**
     * Index i holds the character code of digit i, e.g. index 7 holds 55; shuffleDigitKeys writes
     * these codes into keys so that onKeyPress can turn a code back into its digit.
     */
    private static final int[] digitCodes = {
            // Character codes for the 0-9 digit keys (in order):
            48, 49, 50,
            51, 52, 53,
            54, 55, 56,
            57};

    /**
     * The listener argument is typed VKSecureEditText but stored as SpecialKeyListener, so that
     * class implements the interface; it can be the same object as editTextView.
     */
    public SecureKeyboardController(VKSecureEditText editTextView, boolean shuffleDigits, VKSecureEditText specialKeyListener, CapsLockState capsLockState)
    {
        editText = editTextView;
        context = editTextView.getContext();
        this.shuffleDigits = shuffleDigits;
        this.specialKeyListener = specialKeyListener;
        this.capsLockState = capsLockState;
    }

    private void submitEditorAction()
    {
        specialKeyListener.onSpecialKeyClicked(10); // notify the special key listener

        // Keeps only the action bits of imeOptions; e.g. IME_ACTION_DONE combined with
        // IME_FLAG_NO_EXTRACT_UI masks down to IME_ACTION_DONE (6).
        int actionId1 = (editText.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        editText.onEditorAction(actionId1); // notify EditText done/search/send/next/go actions
    }

    // Shuffles numeric keys
    private void shuffleDigitKeys()
    {
        // A fresh pool is built on each call, and each draw removes its digit, so digit keys get
        // distinct digits while the pool lasts.
        DigitPool mPool = new DigitPool();
        for (int digit = 0; digit <= 9; digit++)
            mPool.digits.add(digit);
        // Reads the layout just set by createKeyboardView; unless it is numbersKeyboard, nothing
        // is shuffled.
        currentKeyboard = keyboardView.getKeyboard();

        List<Keyboard.Key> keys = null;

        if (currentKeyboard == numbersKeyboard)
        {
            keys = currentKeyboard.getKeys();

            for (Keyboard.Key key : keys)
            {
                if (key.codes[0] >= 48 && key.codes[0] <= 57) // If key codes is 0-9
                {
                    int digit = -1;
                    if (!mPool.digits.isEmpty())
                    {
                        Collections.shuffle(mPool.digits);
                        final double range = mPool.digits.size() - 1;
                        // The seed is scaled by size - 1 and truncated; e.g. with ten digits left
                        // the range is 9, and a seed of 0.5 picks index 4 of the freshly shuffled
                        // list.
                        int sel = (int) (RandomSeedReader.getNormalizedSeed(0.0, 1.0) * range);

                        digit = (int) mPool.digits.get(sel);
                        mPool.digits.remove(sel);
                    }
                    // Label and code change together, so the key shows and sends the same digit;
                    // e.g. drawing 3 sets label "3" and code 51.
                    key.label = digit + "";
                    key.codes[0] = SecureKeyboardController.digitCodes[digit];
                }
            }
        }
    }

    public KeyboardView createKeyboardView()
    {
        // Build the service name from the encoded bytes
        byte[] data = encodedData;
        // The loop builds a system service name from encodedData. It runs for data[93] + 7 bytes.
        // The first byte is 111 minus data[46], and each later byte is the previous one minus
        // data[index] minus 2. index starts at 91 - (data[46] - 3) and rises by one each step.
        byte offset = data[46];
        int length = data[93] + 7;
        int value = 111 - offset;
        int index = 91 - (offset - 3);
        byte[] nameBytes = new byte[length];
        for (int pos = 0; ; pos++)
        {
            nameBytes[pos] = (byte) value;
            if (pos == length - 1)
                break;
            value = value - data[index] - 2;
            index++;
        }

        // The service found under that name is cast to LayoutInflater, which then inflates the
        // keypad layout with no parent view.
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(
                new String(nameBytes, 0).intern());

        if (layoutInflater != null)
        {
            keyboardView = (KeyboardView) layoutInflater.inflate(VKeySecureKeypad.VKSecureKeyboardLayout,
                    null);
        }

        keyboardView.setPreviewEnabled(false); // popup key preview (disabled)

        // Only the class bits of the input type choose the layout; variations and flags are
        // ignored here.
        int inputClass = editText.getInputType() & InputType.TYPE_MASK_CLASS;
        switch (inputClass)
        {
            // Number, datetime and phone inputs share one numeric layout. It must be set on the
            // view before shuffling, because shuffleDigitKeys reads it back from the view.
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                numbersKeyboard = new Keyboard(this.context, VKeySecureKeypad.numbersLayout);
                keyboardView.setKeyboard(numbersKeyboard); // setup numeric layout
                if (shuffleDigits)
                    shuffleDigitKeys(); // numpad keys shuffling
                break;
            // All four text layouts are built at once, so shift and mode keys can later swap
            // between them by reference.
            case InputType.TYPE_CLASS_TEXT:
                lettersKeyboard = new Keyboard(this.context, VKeySecureKeypad.qwertyLayout);
                capsKeyboard = new Keyboard(this.context, VKeySecureKeypad.qwertyCapsLayout);
                symbolsKeyboard = new Keyboard(this.context, VKeySecureKeypad.numbersSymbolsLayout);
                symbols2Keyboard = new Keyboard(this.context, VKeySecureKeypad.numbersSymbolsLayout2);

                // A single shift or a caps lock passed to the constructor starts the view on the
                // caps layout.
                if (capsLockState == CapsLockState.CAPS_LOCK_STATE_UPPER
                        || capsLockState == CapsLockState.CAPS_LOCK_STATE_UPPER_ALL)
                    keyboardView.setKeyboard(capsKeyboard);
                else // Show lowercase letters by default
                    keyboardView.setKeyboard(lettersKeyboard);
                break;
        }
        // Any other input class sets no keyboard, so this reads whatever the inflated view holds.
        currentKeyboard = keyboardView.getKeyboard();
        // From here on, KeyboardView reports keys to KeyActionHandler.onKey, which calls
        // onKeyPress or onKeyDoubleTap.
        keyboardView.setOnKeyboardActionListener(this);
        return keyboardView;
    }

    @Override
    public final void onKeyPress(int keyCode)
    {
        Keyboard keyboard = this.keyboardView.getKeyboard();
        currentKeyboard = keyboard;
        boolean lettersKeyPressed = currentKeyboard == this.lettersKeyboard;

        // User typed A to Z, a to z keys
        if (lettersKeyPressed)
        {
            switch(keyCode)
            {
                case 10:
                    submitEditorAction();
                    break;
                case Keyboard.KEYCODE_DELETE: // -5
                    // Delete reaches the edit text as a KEYCODE_DEL key-down event, so the edit
                    // text's own key handling removes the character.
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    break;
                case - 2:
                    this.keyboardView.setKeyboard(this.symbolsKeyboard); // mode change
                    break;
                case - 1:
                    // Single shift: the next typed letter is upper case, and then
                    // resetCapsAfterKey returns the view to lowercase.
                    this.keyboardView.setKeyboard(this.capsKeyboard); // shift
                    capsLockState = CapsLockState.CAPS_LOCK_STATE_UPPER;
                    break;
                default:
                    String charValueString = String.valueOf((char) keyCode);
                    editText.addText(charValueString);
            }
            resetCapsAfterKey(keyCode);
        }
        else if (currentKeyboard == capsKeyboard)
        {
            switch (keyCode)
            {
                case -5:
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    break;

                case 10:
                    submitEditorAction();
                    break;

                case -2:
                    this.keyboardView.setKeyboard(this.symbolsKeyboard);
                    break;

                case -1:
                    // Shift on the caps layout always returns to lowercase and clears both single
                    // shift and caps lock.
                    this.keyboardView.setKeyboard(this.lettersKeyboard);
                    capsLockState = CapsLockState.CAPS_LOCK_STATE_LOWER;
                    break;

                default:
                    // Character.toUpperCase works on the code point, so code 97 is appended as
                    // "A".
                    char charValue = (char) Character.toUpperCase(keyCode);
                    String charValueString = String.valueOf((char) charValue);
                    editText.addText(charValueString);
                    break;
            }
            // For example, shift and then code 113 appends "Q", and this call then returns the
            // view to lowercase; under caps lock the caps layout stays.
            resetCapsAfterKey(keyCode);
        }

        // symbolsKeyboard and symbols2Keyboard: -2 goes back to the letters, -1 switches between the two
        else if (currentKeyboard == this.symbolsKeyboard)
        {
            switch (keyCode)
            {
                case -5: // DELETE
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    break;

                case 10:
                    submitEditorAction();
                    break;

                case -2: // back to the letter keyboard
                    // Only caps lock brings back the caps layout; a single shift returns to
                    // lowercase letters.
                    if (capsLockState == CapsLockState.CAPS_LOCK_STATE_UPPER_ALL)
                        this.keyboardView.setKeyboard(capsKeyboard);
                    else
                        this.keyboardView.setKeyboard(lettersKeyboard);

                    break;

                case -1: // to the other symbols keyboard
                    this.keyboardView.setKeyboard(this.symbols2Keyboard);
                    break;

                default:
                    String s = String.valueOf((char) (keyCode));
                    editText.addText(s);
                    break;
            }
        }
        else if (currentKeyboard == symbols2Keyboard)
        {
            switch (keyCode)
            {
                case -5: // DELETE
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    break;

                case 10:
                    submitEditorAction();
                    break;

                case -2: // back to the letter keyboard
                    if (capsLockState == CapsLockState.CAPS_LOCK_STATE_UPPER_ALL)
                        this.keyboardView.setKeyboard(capsKeyboard);
                    else
                        this.keyboardView.setKeyboard(lettersKeyboard);

                    break;

                case -1:
                    this.keyboardView.setKeyboard(this.symbolsKeyboard);
                    break;

                default:
                    String s = String.valueOf((char) (keyCode));
                    editText.addText(s);
                    break;
            }
        }
        else if (currentKeyboard == numbersKeyboard)
        {
            // The numeric layout treats only delete and enter specially, and every other code is
            // appended as a character.
            switch (keyCode)
            {
                case -5: // DELETE
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    break;

                case 10:
                    submitEditorAction();
                    break;

                default:
                    // Digit keys keep the character codes from digitCodes even after shuffling, so
                    // e.g. code 52 appends "4".
                    String charStr = String.valueOf((char) (keyCode)); // parse the number codes back to digits string
                    editText.addText(charStr);
                    break;
            }
        }
    }

    // make sure the keyboard goes back to lowercase keys unless user
    // choose to type multiple uppercase keys by double-tapping Shift key
    private void resetCapsAfterKey(int keyCode)
    {
        // Shift and mode keys are skipped so they don't undo the layout change they just made.
        if (keyCode != -1 && keyCode != -2)
        {
            // Only a single shift is reset; caps lock keeps the caps layout until shift is pressed
            // again.
            if (capsLockState == CapsLockState.CAPS_LOCK_STATE_UPPER)
            {
                currentKeyboard = keyboardView.getKeyboard();
                if (currentKeyboard == capsKeyboard)
                {
                    keyboardView.setKeyboard(lettersKeyboard);
                    capsLockState = CapsLockState.CAPS_LOCK_STATE_LOWER;
                }
            }
        }
    }

    @Override
    public final void onKeyDoubleTap(int keyCode)
    {
        // KeyActionHandler calls this only for shift, after cancelling that shift's pending single
        // press.
        currentKeyboard = keyboardView.getKeyboard();
        if (keyCode == -1)
        {
            // From the letters layout a double tap locks caps; from any other layout, caps
            // included, it returns to lowercase letters and clears the lock.
            if (currentKeyboard == lettersKeyboard) // tap twice shift, set key to uppercase state
            {
                keyboardView.setKeyboard(capsKeyboard);
                capsLockState = CapsLockState.CAPS_LOCK_STATE_UPPER_ALL;
            }
            else
            {
                keyboardView.setKeyboard(lettersKeyboard);
                capsLockState = CapsLockState.CAPS_LOCK_STATE_LOWER;
            }
        }
    }

    /**
     * Source bytes for the service name built in createKeyboardView; changing any entry changes
     * the name passed to getSystemService.
     */
    private static final byte[] encodedData = {106, -94, -17, -48, -1, 40, -45, -8, 17, -12, 5, 15, -15, -17, 24, 9, -28, -22, 61, -1, 22, 9, -28, -22, 87, -79, 40, -32, -17, -5, 37, -37, 10, -10, 22, -35, 17, -21, 13, 41, -5, -10, 16, -15, 80, -86, 3, 77, -55, -29, -2, 9, -15, 47, -45, -2, -29, -2, 9, -15, 47, -45, -2, 74, -86, 3, 77, -78, -5, -10, 16, -15, 9, -2, -28, -22, 21, -15, 12, -19, 12, 12, -21, 2, -20, -1, 22, 9, -28, -22, 61, 9, -26, 8, -8, -1, 19, -12, -7, 6, -8, 9, -21, 13, -15};
}
