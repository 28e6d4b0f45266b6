/*
 * Shows a secure PIN field for one card and turns its results into PinBlockCallback calls.
 * getInstance() fills in the key, hint, card details and try limit, the caller then sets the
 * callback, and onViewCreated() gives the key to NetsSecureEditText and registers this fragment
 * for its events. Submitting shows a progress HUD. A generated PIN block is forwarded after an 800
 * ms delay and the fragment then removes itself, while each failure counts against pinTryLimit and
 * shows the attempts left until none remain. Cancelling reports "9992" once and finishes the host
 * activity.
 */
package com.quamera.nofsdk.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.quamera.nofsdk.core.ProgressHudDialog;
import com.quamera.nofsdk.core.StringBuilderFactory;

import java.util.Arrays;
import java.util.List;

public class PinOverlayFragment extends Fragment implements NetsSecureEditText.NetsSecureEditTextCallback {

    public static final String FRAG_TAG = "PIN_OVERLAY_FRAGMENT";
    public static final String TAG = PinOverlayFragment.class.getName();

    /**
     * Set on each submit. It is 0 until the first submit, which makes the failure path post with
     * no delay.
     */
    public Long submitTimeMillis = 0L;
    public String publicKeyId, publicKeyExponent, publicKeyModulus, pinHint;
    public String cardLast4Digits, cardIssuerId;

    public NetsSecureEditText pinEditText;

    public PinBlockCallback callback;
    /**
     * Replaced by HCEConfiguration's limit in getInstance() and compared with failedPinAttempts,
     * which this fragment never resets.
     */
    public int pinTryLimit = 3; // default to 3
    public int failedPinAttempts = 0;

    public AlertDialog invalidPinDialog;
    public ProgressHudDialog pinBlockDialog;
    /**
     * Makes closePinByCancel() report a cancellation only once, even when both the cancel event
     * and the close button fire.
     */
    public Boolean pinClosed = false;

    /**
     * Values are written straight into public fields rather than passed as arguments, and the
     * callback must still be set with setCallback() before any result arrives.
     */
    public static PinOverlayFragment getInstance(String keyId, String exponent, String modulus, String pinHint, String cardIssuerId, String cardLast4Digits) {
        PinOverlayFragment fragment = new PinOverlayFragment();

        fragment.pinTryLimit = HCEConfiguration.getPinTryLimit();
        fragment.publicKeyId = keyId;
        fragment.publicKeyExponent = exponent;
        fragment.publicKeyModulus = modulus;
        fragment.pinHint = pinHint;
        fragment.cardIssuerId = cardIssuerId;
        fragment.cardLast4Digits = cardLast4Digits;
        return fragment;
    }

    /**
     * Posts with a 100 ms delay on the current thread's looper. finishPinOverlay() nulls the
     * callback, so a cancel after a result has been delivered sends nothing. Otherwise the caller
     * gets "9992", the fragment is removed and the host activity is finished.
     */
    private void closePinByCancel() {

        if(!pinClosed) {
            pinClosed = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    callback.pinBlockFailure("9992");
                    finishPinOverlay();
                    getActivity().finish();
                }
            }, 100);
        }
    }

    private void displayInvalidPinDialog() {

        if(invalidPinDialog != null && invalidPinDialog.isShowing()) {
            invalidPinDialog.dismiss();
        }

        // With the default limit of 3 and one failure this gives 2, so the message reads "You have
        // 2 attempts remaining."
        int retriesRemaining = pinTryLimit - failedPinAttempts;
        String message = "You have " + retriesRemaining + " attempts remaining.";

        // Any earlier dialog is dismissed above, so at most one invalid-PIN dialog is showing at a
        // time.
        invalidPinDialog = new AlertDialog.Builder(requireContext())
                .setTitle("Invalid Pin")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> {
                    hideInvalidPinDialog();
                    // Focus is cleared first so that the later requestFocus() on the main looper
                    // moves focus back onto the field.
                    pinEditText.clearFocus();

                    // Delay 300ms before focusing EditText
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        pinEditText.requestFocus();
                    }, 300);
                })
                .create();

        invalidPinDialog.show();
    }

    private void hideInvalidPinDialog() {
        if(invalidPinDialog != null && invalidPinDialog.isShowing()) {
            invalidPinDialog.dismiss();
        }
        invalidPinDialog = null;
    }

    /**
     * Hides the keyboard before removal because showKeyboard() needs the attached activity.
     * Nulling the callback afterwards makes any pending cancel runnable do nothing.
     */
    private void finishPinOverlay() {
        showKeyboard(false);
        getFragmentManager().beginTransaction().remove(this).commit();
        this.callback = null;
    }

    private void showInvalidPinDialog(boolean isInvalid) {
        // Skips the dialog when the fragment has no activity or the activity is finishing, because
        // the dialog builder needs a live context.
        if (getActivity() == null || requireActivity().isFinishing()) return;
        requireActivity().runOnUiThread(() -> {
            if (isInvalid) {
                displayInvalidPinDialog();
            } else {
                hideInvalidPinDialog();
            }
        });
    }

    /**
     * Showing only requests focus for the PIN field. Hiding uses the window token of the focused
     * view, or of a throwaway View when nothing has focus.
     */
    private void showKeyboard(boolean show) {
        InputMethodManager keyboard = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(keyboard == null)
            return;

        if (show) {
            Logger2.logDebug(TAG, "On Resume Pin should show");
            pinEditText.requestFocus();
        } else {
            View view = requireActivity().getCurrentFocus();
            if (view == null) {

                view = new View(requireActivity());

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);

                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            } else {
                keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    // PinBlockGeneration Failed
    @Override
    public void failedGeneratedPinBlock(String statusCode) {
        long loadingDelay=0;
        Long minimumLoadingDurationMs = 800L;

        // The subtraction cancels out, so the delay is 800 ms whenever a submit time exists: with
        // submitTimeMillis 1000, (1000 + 800) - 1000 = 800. Before any submit the delay stays 0.
        if (submitTimeMillis > 0) {
            loadingDelay = (submitTimeMillis + minimumLoadingDurationMs) - submitTimeMillis;
            loadingDelay = loadingDelay >= 0 ? loadingDelay : 0;
        }

        final long finalLoadingDelay = loadingDelay;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            LogHelper.log("Error in pin block generation: ", statusCode, TAG);

            if(pinBlockDialog != null && pinBlockDialog.isShowing()) {
                pinBlockDialog.dismiss();
            }

            // With pinTryLimit 3, the first and second failures leave 2 and 1 attempts and show
            // the dialog. The third leaves 0, so the caller gets the generator's status code and
            // the overlay is removed, but the activity is not finished.
            failedPinAttempts++;

            if(pinTryLimit - failedPinAttempts <= 0) {
                callback.pinBlockFailure(statusCode);
                finishPinOverlay();
            } else {
                showInvalidPinDialog(true);
            }
        }, finalLoadingDelay /* Delay */);
    }

    /**
     * pinBlockFailure receives either the generator's status code after the last allowed attempt
     * or "9992" on cancel.
     */
    public interface PinBlockCallback {
        public void pinBlockSuccess(String pinblock, int ksn, String skkid);
        public void pinBlockFailure(String statusCode);
    }

    // Back
    @Override
    public void cancelTransaction() {
         closePinByCancel();
    }

    // PinBlockGeneration Success
    @Override
    public void successGeneratedPinBlock(String pinblock, int ksn, String skkid) {
        Long minimumLoadingDurationMs = 800L;
        // Computed the same way as in failedGeneratedPinBlock(), so the success path also waits
        // 800 ms.
        Long loadingDelay = (submitTimeMillis + minimumLoadingDurationMs) - submitTimeMillis;
        loadingDelay = loadingDelay < 0 ? 0 : loadingDelay;

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
           if(pinBlockDialog != null && pinBlockDialog.isShowing()) {
               pinBlockDialog.dismiss();
            }

            // Closes any invalid-PIN dialog left from an earlier attempt before the result is
            // forwarded.
            showInvalidPinDialog(false);
            callback.pinBlockSuccess(pinblock, ksn, skkid);

            finishPinOverlay();
        }, loadingDelay);
    }

    // Done
    @Override
    public void onPinSubmitted() {
        Logger2.logDebug(TAG, "Submitted PIN. Generating PIN Block");
        // Recorded for the delay used by the two result callbacks. The HUD shown next is dismissed
        // by whichever of them runs.
        submitTimeMillis = System.currentTimeMillis();

        pinBlockDialog = ProgressHudDialog.show(requireContext(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logDebug(TAG, "On Resume Pin");
        // The field regains focus each time the fragment comes back to the foreground.
        pinEditText.requestFocus();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_overlay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pinEditText = view.findViewById(R.id.et_pin_overlay_pin);

        // Set pin hint
        pinEditText.setHint(pinHint);

        // Must run after pinEditText is looked up above, because it configures that view.
        setupPinPadConfig();

        // Set Card Info
        TextView cardInfoLast4digit = view.findViewById(R.id.cardInfoLast4digit);
        cardInfoLast4digit.setText(cardLast4Digits);

        // Card PNG
        final TypedArray imgs = getResources().obtainTypedArray(R.array.card_png);
        // Card ISSUER ID
        final String[] strings = getResources().getStringArray(R.array.card_issuerid);

        // These two loops only write the issuer list to the debug log.
        for(int i=0; i<strings.length; i++){
            Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("StringArray i=").append(strings[i].toString()).toString());
        }

        final List<String> arrayList = Arrays.asList(strings);

        for(int i=0; i<arrayList.size(); i++){
            Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("ArrayList i=").append(arrayList.get(i)).toString());
        }

        ImageView cardInfo = view.findViewById(R.id.cardinfo);

        Logger2.logDebug(TAG, StringBuilderFactory.newBuilder("indexOf (").append(cardIssuerId).append(")=").append(arrayList.indexOf(cardIssuerId)).toString());

        // When the issuer is not in card_issuerid, indexOf returns -1 and no image is set. An
        // issuer found at index i takes the i-th image in card_png, so both arrays must stay in
        // the same order.
        int issuerIndex = arrayList.indexOf(cardIssuerId);
        if (issuerIndex >= 0 && issuerIndex < imgs.length()) {
            int resId = imgs.getResourceId(issuerIndex, 0);
            if (resId != 0) {
                cardInfo.setImageResource(resId);
            }
        }


        ImageView btnClosePinPad = view.findViewById(R.id.btnClosePinPad);
        btnClosePinPad.setOnClickListener(new View.OnClickListener() {

            @Override
             public void onClick(View v) {
                  closePinByCancel();
            }
        });


    }

    public void setCallback(PinBlockCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears any earlier text, gives the field the public key in modulus, exponent, id order, and
     * registers this fragment so the field's submit, cancel and result events reach it.
     */
    public void setupPinPadConfig() {
        pinEditText.bringToFront();
        pinEditText.setText("");
        pinEditText.setPublicKeyData(publicKeyModulus, publicKeyExponent, publicKeyId);
        pinEditText.setCallback(this);
    }
}
