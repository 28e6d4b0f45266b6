/*
 * Builds an activation payload in the calling thread from the service's stored values and key
 * material, then reports it through the callback. The raw DEK is encrypted with RSA for transport,
 * its check value is taken from a provider-protected copy, and the OTP is encrypted under that
 * same DEK. The method makes no network call and never throws: every failure is turned into a
 * callback failure.
 */
package com.zalnovex.netspay.request;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.exception.ForceUpdateException;
import com.zalnovex.netspay.model.GenerateActivationResponse;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.CryptoUtil;
import com.quamera.nofsdk.core.HexUtil;

public class GenerateActivationRequest implements RequestInterface<GenerateActivationResponse> {

    private String email;
    private String mobileNumber;
    private String otp;
    private String pushNotifyId;

    public GenerateActivationRequest(String mobileNumber, String email, String otp, String pushNotifyId) {
        this.mobileNumber = mobileNumber;
        this.email = email;
        this.otp = otp;
        this.pushNotifyId = pushNotifyId;
    }

    /**
     * Uses the DEK's bytes several times, so all three derived values come from the same key: the
     * KCV from the protected DESede copy, the RSA-encrypted hex for transport, and the DESede
     * encryption of the OTP. Any exception, including a ServiceNotInitializedException from
     * getInstance, is caught and sent to failure with its message, which may be null. If callback
     * is null, the result or error is dropped silently.
     */
    @Override
    public void invoke(StatusCallback<GenerateActivationResponse, String> callback) throws ServiceNotInitializedException, ForceUpdateException {
        GenerateActivationResponse response;
        try {
            NetspayService service = NetspayService.getInstance();
            response = new GenerateActivationResponse();
            response.setPhone(this.mobileNumber);
            response.setEmail(this.email);
            // The uid and instance id come from the service's key/value lookup, so whatever it
            // returns for a missing key is passed on unchanged.
            response.setUid(service.get("KEY_UID"));
            CryptoBase base = service.getSecureServiceProvider();
            byte[] dek = base.getDek();
            javax.crypto.SecretKey skb_proteced_dek = base.getSKBProtectedDESede(dek);
            String kcv = base.getKcvOfDek(skb_proteced_dek);
            response.setKcv(kcv);
            response.setMapPubKeyId(service.getMapPublicKey().getId());
            // The RSA call receives the public key's id, the same value stored in mapPubKeyId, so
            // the receiver can tell which key was used.
            String encryptedDEK = CryptoUtil.rsaEncrypt(service.getMapPublicKey().getId(), HexUtil.bytesToHex(dek));
            response.setEncryptedDEK(encryptedDEK);
            String secureOtp = CryptoUtil.encryptDesEde(HexUtil.bytesToHex(dek), this.otp);
            response.setActCode(secureOtp);
            response.setPushNotifyId(this.pushNotifyId);
            response.setInstanceID(service.get("KEY_INSTANCE_ID"));
            if (callback != null) {
                callback.success(response);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.failure(e.getMessage());
            }
        }
    }
}
