package app.checkout.util;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

/**
 * Text watcher that only executes onAfterChanged actions when there is a single character changed.
 */
public abstract class SingleCharChangeWatcher implements TextWatcher {

    public boolean mSingleCharChange;

    public final boolean isSingleCharChange() {
        return mSingleCharChange;
    }

    /**
     * Subclasses that override this must call super, or the flag is never updated and
     * onSingleCharChanged never fires.
     */
    @CallSuper
    @Override
    public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
        // Only the net length change is checked. Typing or deleting one character counts, and so
        // does replacing 3 characters with 4.
        mSingleCharChange = Math.abs(count - before) == 1;
    }

    /**
     * Runs after onTextChanged for the same edit, so it reads the flag set for that edit.
     */
    @Override
    public void afterTextChanged(@NonNull Editable s) {
        if (isSingleCharChange()) {
            onSingleCharChanged(s);
        }
    }

    /**
     * New method to respond after a single character change to the text.
     *
     * @param editable The {@link Editable} after the single character change was applied.
     */
    public abstract void onSingleCharChanged(@NonNull Editable editable);
}
