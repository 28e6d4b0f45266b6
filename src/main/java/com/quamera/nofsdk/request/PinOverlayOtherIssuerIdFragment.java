/*
 * Provides a PIN-entry fragment for one card, showing its last four digits, in which a
 * NetsSecureEditText turns the typed PIN into a PIN block using the public key (modulus, exponent,
 * key id) passed to getInstance. Results come back through the NetsSecureEditTextCallback methods.
 * A success goes to PinBlockCallback and removes the fragment. Each failure counts against
 * pinTryLimit: an attempts-remaining dialog is shown until the limit is reached, and then the
 * failure is reported. Cancelling, through the close button or cancelTransaction, reports 9992 and
 * finishes the host activity. setCallback needs to be called before any result arrives, because
 * the success and failure paths use callback without a null check.
 */
package com.quamera.nofsdk.request;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalnovex.netspay.api.HCEConfiguration;
import com.quamera.crypto.NetsSecureEditText;
import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.LogHelper;
import com.quamera.nofsdk.core.Logger2;

public class PinOverlayOtherIssuerIdFragment extends Fragment implements NetsSecureEditText.NetsSecureEditTextCallback {

    public static final String LOG_TAG = PinOverlayOtherIssuerIdFragment.class.getName();
    public static final String FRAG_TAG = "PIN_OVERLAY_FRAGMENT_OTHERS";
    /**
     * Default limit, replaced by HCEConfiguration's value when the fragment is built through
     * getInstance.
     */
    public int pinTryLimit = 3;
    public PinBlockCallback callback;
    public String pinHint;
    public String cardLast4Digits;

    /**
     * Counts failed PIN-block generations and is compared against pinTryLimit; nothing shown
     * resets it.
     */
    public int failedAttempts = 0;
    public AlertDialog invalidPinDialog;

    public NetsSecureEditText secureEditText;

    public String keyId;
    public String exponent;
    public String modulus;

    public PinOverlayOtherIssuerIdFragment() {
        // Required empty public constructor
    }

    /**
     * Set by the first cancel and never cleared, so later close taps or cancelTransaction calls
     * are ignored.
     */
    public Boolean cancelRequested = false;

    /**
     * Builds the fragment with plain fields rather than arguments, so the values exist only on
     * this instance and are not restored if the system recreates the fragment.
     */
    public static PinOverlayOtherIssuerIdFragment getInstance(String keyId, String exponent, String modulus, String pinHint, String faceIssuerId, String cardLast4Digits){
        PinOverlayOtherIssuerIdFragment pinOverlayFragmentOthers = new PinOverlayOtherIssuerIdFragment();
        pinOverlayFragmentOthers.pinTryLimit = HCEConfiguration.getPinTryLimit();
        pinOverlayFragmentOthers.keyId = keyId;
        pinOverlayFragmentOthers.exponent = exponent;
        pinOverlayFragmentOthers.modulus = modulus;
        pinOverlayFragmentOthers.pinHint = pinHint;
        pinOverlayFragmentOthers.cardLast4Digits = cardLast4Digits;
        return pinOverlayFragmentOthers;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_overlay_other_issuer_id, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        secureEditText = view.findViewById(R.id.et_pin_overlay_pin);
        secureEditText.setHint(pinHint);
        // Needs secureEditText to be bound first, since the key data and callback are set on that
        // view.
        setupPinPadConfig();

        TextView cardInfoLast4digit = view.findViewById(R.id.cardInfoLast4digit);
        cardInfoLast4digit.setText(cardLast4Digits);

        // Close button cancels the PIN entry
        ImageView btnClosePinPad = view.findViewById(R.id.btnClosePinPad2);
        btnClosePinPad.setOnClickListener(v -> closePinByCancel());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the secure field focus each time the fragment resumes so typed digits go to it.
        secureEditText.requestFocus();
    }

    public void setupPinPadConfig() {
        secureEditText.bringToFront();
        // Clears any earlier input before the key and callback are attached, so a new PIN starts
        // empty.
        secureEditText.setText("");
        secureEditText.setPublicKeyData(modulus, exponent, keyId);
        secureEditText.setCallback(this);
    }

    private void closePinByCancel() {
        if (!cancelRequested) {
            cancelRequested = true;
            // The cancel is reported after 100 ms on the current looper; if a result has already
            // nulled callback by then, nothing is reported and the activity stays open.
            new Handler().postDelayed((Runnable) () -> {
                if (callback == null) {
                    return;
                }
                callback.pinBlockFailure("9992");
                finishPinOverlay();
                // Closes the host activity as well, unlike the success and failure paths, which
                // only remove the fragment.
                getActivity().finish();
            }, 100);
        }
    }

    private void finishPinOverlay() {
        showKeyboard(false);
        getFragmentManager().beginTransaction().remove(this).commit();
        // Dropping callback after removal makes a pending delayed cancel return early instead of
        // reporting a second result.
        callback = null;
    }

    @Override
    public void onPinSubmitted() {
        Logger2.logDebug(LOG_TAG, "Submitted PIN. Generating PIN Block");
    }

    @Override
    public void successGeneratedPinBlock(String pinBlock, int pinBlockSize, String transactionId) {
        // Dismisses any attempts-remaining dialog still on screen before the success is handed on.
        showInvalidPinDialog(false);
        callback.pinBlockSuccess(pinBlock, pinBlockSize , transactionId);
        finishPinOverlay();
    }

    @Override
    public void failedGeneratedPinBlock(String code) {
        LogHelper.log("Error in pin block generation: ", code, LOG_TAG);

        // failedAttempts is incremented before the subtraction. With a limit of 3, the first
        // failure gives 3 - 1 = 2 and a dialog, the second gives 1 and a dialog, and the third
        // gives 0, so the code is reported and the overlay removed.
        if(pinTryLimit - ++failedAttempts <= 0) {
            callback.pinBlockFailure(code);
            finishPinOverlay();
        }else{
            showInvalidPinDialog(true);
        }
    }


    private void showInvalidPinDialog(boolean show) {
        // Does nothing when the fragment is detached or the activity is finishing; otherwise the
        // dialog work is moved onto the UI thread, whatever thread the callback came on.
        if (getActivity() != null && !requireActivity().isFinishing()) {
            requireActivity().runOnUiThread(() -> {
                if (show) {
                    displayInvalidPinDialog();
                } else {
                    hideInvalidPinDialog();
                }
            });
        }
    }

    private void hideInvalidPinDialog() {
        if (invalidPinDialog != null && invalidPinDialog.isShowing()) {
            invalidPinDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next display builds a fresh one.
        invalidPinDialog = null;
    }

    private void displayInvalidPinDialog() {
        // Dismisses an older dialog first so only one attempts-remaining dialog is on screen at a
        // time.
        if (invalidPinDialog != null) {
            invalidPinDialog.dismiss();
        }
        // Uses the already incremented count: with a limit of 3 after one failure, the message
        // reads 2 attempts remaining.
        int attemptsRemaining = pinTryLimit - failedAttempts;
        invalidPinDialog = new AlertDialog.Builder(requireContext())
                .setTitle("Invalid Pin")
                .setMessage("You have " + attemptsRemaining + " attempts remaining.")
                .setPositiveButton("OK", (dialog, which) -> hideInvalidPinDialog())
                .create();
        invalidPinDialog.show();
    }


    public void setCallback(PinBlockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancelTransaction() {
        closePinByCancel();
    }

    public interface PinBlockCallback {
        void pinBlockSuccess(String pinBlock, int pinBlockSize, String transactionId);
        void pinBlockFailure(String errorCode);
    }

    /**
     * true only requests focus for the secure field; false hides the soft keyboard using the
     * window token of the currently focused view.
     */
    private void showKeyboard(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (null == inputMethodManager) {
            return;
        }
        if (show) {
            secureEditText.requestFocus();
        } else {
            View view = requireActivity().getCurrentFocus();
            // When nothing has focus, a new View built here stands in to supply the token; it is
            // removed from a parent only if it has one.
            if (null == view) {
                view = new View(requireActivity());
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            } else {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

}
