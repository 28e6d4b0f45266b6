/*
 * Shows a PIN entry screen that cannot be captured in screenshots. It reads key material, a
 * message, an issuer id and the last card digits from the launching intent. If the issuer id
 * appears in the card_issuerid string array, it adds a PinOverlayFragment; otherwise it adds a
 * PinOverlayOtherIssuerIdFragment. The activity registers itself as the callback of whichever
 * fragment it adds. Each PIN result is passed on to the CFA instance held by NofService and then
 * the activity finishes. Pressing back reports failure code 9992 the same way.
 */
package com.quamera.nofsdk.request;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.StringBuilderFactory;

import java.util.Arrays;
import java.util.List;

public class CFAPinActivity  extends AppCompatActivity implements PinOverlayFragment.PinBlockCallback, PinOverlayOtherIssuerIdFragment.PinBlockCallback {

    public static final String TAG = CFAPinActivity.class.getName();
    /**
     * This field is only read and written by its own accessors. The fragments get the activity
     * itself as their callback, not this field.
     */
    public PinOverlayFragment.PinBlockCallback callback ;

    @Override
    public void onBackPressed() {
        // After the default back handling, the failure is reported to the CFA instance. finish is
        // called only if the activity is not already finishing. When no CFA instance exists,
        // nothing is reported and only a log line is written.
        VGuardService.onActivityPaused();
        super.onBackPressed();

        CFABase cfaBase = NofService.getCFAInstance();

        if(cfaBase != null){
            cfaBase.pinBlockFailure("9992");
            if(!CFAPinActivity.this.isFinishing()){
                CFAPinActivity.this.finish();
            }
        }else {
            Logger2.logDebug(TAG,"Could not retrieve CFA Instance");
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDebug(TAG, "D =>false");

        // block screenshots and display on non-secure screens
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_cfapin);
        Bundle extras = getIntent().getExtras();

        // Without extras the layout is shown, but no fragment is added and the overlay container
        // keeps its layout visibility.
        if (extras != null) {

            Logger2.logDebug("dd", StringBuilderFactory.newBuilder("serverRandom:").append(extras.getString("serverRandom")).toString());
            Logger2.logDebug("dd", "modulus:" + extras.getString("modulus"));
            Logger2.logDebug("dd", "exponent:" + extras.getString("exponent"));
            Logger2.logDebug("dd", "message:" + extras.getString("message"));
            Logger2.logDebug("dd", "issuerId:" + extras.getString("issuerId"));
            Logger2.logDebug("dd", "last4digit:" + extras.getString("last4digit"));
            Logger2.logDebug("dd", "processType:" + extras.getString("processType"));

            View overlayContainer = findViewById(R.id.container_cfapin_overlay);

            final String serverRandom = extras.getString("serverRandom");
            final String modulus = extras.getString("modulus");
            final String exponent = extras.getString("exponent");
            final String message = extras.getString("message");
            final String issuerId = extras.getString("issuerId");
            final String last4digit = extras.getString("last4digit");

            // indexOf returns -1 when issuerId is absent from the array or is null, which selects
            // the other-issuer fragment. For example, an issuerId equal to the array's first entry
            // gives 0 and selects the branded fragment.
            List<String> cardIssuerIdList = Arrays.asList(getResources().getStringArray(R.array.card_issuerid));
            int indexIssuerId = cardIssuerIdList.indexOf(issuerId);

            Logger2.logDebug(TAG, "indexIssuerId = " + indexIssuerId);

            if (indexIssuerId >= 0) {
                // onCreate already runs on the UI thread, so runOnUiThread executes this block
                // immediately rather than posting it.
                this.runOnUiThread(() -> {
                            Logger2.logDebug(TAG, "doPinFlow with card logo - serverRandom : " + serverRandom);
                            overlayContainer.setVisibility(View.VISIBLE);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            // The tag lookup stops a second overlay from being stacked when the
                            // fragment manager already holds one under this tag, such as one
                            // restored after the activity is recreated.
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PIN_OVERLAY_FRAGMENT");
                            if (!(fragment instanceof PinOverlayFragment)) {
                                PinOverlayFragment pinOverlayFragment = PinOverlayFragment.getInstance(modulus, exponent, serverRandom, message, issuerId, last4digit);
                                pinOverlayFragment.setCallback(this);
                                fragmentManager.beginTransaction().add(R.id.container_cfapin_overlay, pinOverlayFragment, "PIN_OVERLAY_FRAGMENT").commit();
                            }
                        }
                );
            } else {
                this.runOnUiThread(() -> {
                            Logger2.logDebug(TAG, "doPinFlow - serverRandom : " + serverRandom);
                            overlayContainer.setVisibility(View.VISIBLE);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            // This uses a separate tag from the branded branch, so each fragment
                            // type is only checked against its own tag.
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PIN_OVERLAY_FRAGMENT_OTHERS");
                            if (!(fragment instanceof PinOverlayOtherIssuerIdFragment)) {
                                PinOverlayOtherIssuerIdFragment pinOverlayOtherIssuerIdFragment = PinOverlayOtherIssuerIdFragment.getInstance(modulus, exponent, serverRandom, message, issuerId, last4digit);
                                pinOverlayOtherIssuerIdFragment.setCallback(this);
                                fragmentManager.beginTransaction().add(R.id.container_cfapin_overlay, pinOverlayOtherIssuerIdFragment, "PIN_OVERLAY_FRAGMENT_OTHERS").commit();
                            }
                        }
                );
            }


        }
    }

    /**
     * The status is forwarded unchanged. The activity finishes whether or not a CFA instance was
     * found, and the isFinishing check keeps the second finish from repeating it.
     */
    @Override
    public void pinBlockFailure(String status) {
        CFABase cfaBase = NofService.getCFAInstance();
        if(cfaBase != null){
            cfaBase.pinBlockFailure(status);
            this.finish();
        }else {
            Logger2.logDebug(TAG,"Could not retrieve CFA Instance");
        }
        if(!CFAPinActivity.this.isFinishing()){
            CFAPinActivity.this.finish();
        }
    }

    @Override
    public void pinBlockSuccess(String pinblock, int pinLength, String ks) {

        Logger2.logDebug(TAG, "-> pin block received");
        CFABase cfaBase = NofService.getCFAInstance();

        if(cfaBase != null){
            cfaBase.pinBlockSuccess(pinblock,pinLength,ks);
            if(!CFAPinActivity.this.isFinishing()){
                CFAPinActivity.this.finish();
            }
        }else {
            Logger2.logDebug(TAG,"Could not retrieve CFA Instance");
        }
        if(!CFAPinActivity.this.isFinishing()){
            CFAPinActivity.this.finish();
        }

    }

    public PinOverlayFragment.PinBlockCallback getCallback() {
        return callback;
    }

    public void setCallback(PinOverlayFragment.PinBlockCallback callback) {
        this.callback = callback;
    }

}
