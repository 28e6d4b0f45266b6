package com.quamera.nofsdk.request;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.HttpClientFactory;
import com.quamera.nofsdk.core.Logger2;
import com.zalnovex.netspay.host.OkhttpHelper;

/**
 * The registration screen that Registration opens by the "&lt;package&gt;.action.nofregistration"
 * action. It keeps the retained NofRegistrationDataFragment, which sends the registration to the
 * payment host, with no view of its own; when the host asks for the card PIN the PIN overlay is
 * shown and the PIN request follows. The outcome goes to the running Registration and the screen closes.
 */
public class NofRegistrationActivity extends AppCompatActivity
        implements NofRegistrationDataFragment.RegistrationView, PinOverlayFragment.PinBlockCallback {

    private static final String TAG = "com.quamera.nofsdk.request.NofRegistrationActivity";
    private static final String DATA_FRAGMENT = "NOF_REGISTRATION_DATA";
    private NofRegistrationDataFragment dataFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataFragment = (NofRegistrationDataFragment) getSupportFragmentManager().findFragmentByTag(DATA_FRAGMENT);
        if (dataFragment != null) {
            dataFragment.setView(this);
            PinOverlayFragment pin = (PinOverlayFragment) getSupportFragmentManager()
                    .findFragmentByTag(PinOverlayFragment.FRAG_TAG);
            if (pin != null) {
                setContentView(R.layout.activity_cfapin);
                pin.setCallback(this);
            }
            return;
        }
        dataFragment = NofRegistrationDataFragment.newInstance(this,
                new OkhttpHelper(new HttpClientFactory().createHttpClient()), new Gson());
        getSupportFragmentManager().beginTransaction().add(dataFragment, DATA_FRAGMENT).commitNow();
        dataFragment.loadRegistrationPage();
    }

    private void finishRegistration(boolean success, String data) {
        Registration registration = NofService.getRegistrationInstace();
        if (registration != null) {
            registration.onResult(success, data);
        } else {
            Logger2.logDebug(TAG, "No registration waiting for the result");
        }
        finish();
    }

    @Override
    public void onRegistrationRequestSuccess(String message) {
        dataFragment.onReceiveRegistrationResponseJwe(message);
    }

    @Override
    public void onRegistrationRequestFailure(String message) {
        finishRegistration(false, message);
    }

    @Override
    public void onRegistrationPinRequestSuccess(String message) {
        dataFragment.onReceiveRegistrationPinResponseJwe(message);
    }

    @Override
    public void onRegistrationPinRequestFailure(String message) {
        finishRegistration(false, message);
    }

    @Override
    public void onRegistrationCompleted(String returnData) {
        finishRegistration(true, returnData);
    }

    @Override
    public void onRegistrationError(String returnData) {
        finishRegistration(false, returnData);
    }

    @Override
    public void onRegistrationResponseNotFound() {
        finishRegistration(false, "9999");
    }

    @Override
    public void onProcessError(String returnData) {
        finishRegistration(false, returnData);
    }

    @Override
    public void doPinFlow(String publicKeyHex, String publicModulus, String serverRandomNumber) {
        runOnUiThread(() -> {
            setContentView(R.layout.activity_cfapin);
            PinOverlayFragment pin = PinOverlayFragment.getInstance(publicModulus, publicKeyHex, serverRandomNumber,
                    "", "", "");
            pin.setCallback(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_cfapin_overlay, pin, PinOverlayFragment.FRAG_TAG).commit();
        });
    }

    @Override
    public void pinBlockSuccess(String pinBlock, int pinLength, String clientRandom) {
        dataFragment.loadOtpPage(pinBlock, pinLength, clientRandom);
    }

    @Override
    public void pinBlockFailure(String statusCode) {
        finishRegistration(false, statusCode);
    }
}
