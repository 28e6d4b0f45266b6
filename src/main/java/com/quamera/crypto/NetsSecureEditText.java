package com.quamera.crypto;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.quamera.nofsdk.core.PinEntry;

/**
 * PIN field: when the PIN is submitted (the keyboard's done action) it is turned into a PIN
 * block encrypted under the given RSA public key, the field is cleared, and the callback gets the
 * encrypted block, the PIN length and the key id.
 */
public class NetsSecureEditText extends AppCompatEditText {

    private String modulus;
    private String exponent;
    private String keyId;
    private NetsSecureEditTextCallback callback;

    public NetsSecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitPin();
                return true;
            }
            return false;
        });
    }

    public void setPublicKeyData(String modulus, String exponent, String keyId) {
        this.modulus = modulus;
        this.exponent = exponent;
        this.keyId = keyId;
    }

    public void setCallback(NetsSecureEditTextCallback callback) {
        this.callback = callback;
    }

    public void setHint(String hint) {
        super.setHint(hint);
    }

    public void setText(String text) {
        super.setText(text);
    }

    /** Encrypts the entered PIN and reports the block, or "42" when it could not be made. */
    public void submitPin() {
        if (callback == null) {
            return;
        }
        callback.onPinSubmitted();
        PinEntry entry = new PinEntry(this, "", modulus, exponent);
        if (entry.encryptedPin != null) {
            callback.successGeneratedPinBlock(entry.encryptedPin, entry.pinLength, keyId);
        } else {
            callback.failedGeneratedPinBlock("42");
        }
    }

    public interface NetsSecureEditTextCallback {
        void onPinSubmitted();

        void successGeneratedPinBlock(String pinBlock, int pinLength, String keyId);

        void failedGeneratedPinBlock(String statusCode);

        void cancelTransaction();
    }
}
