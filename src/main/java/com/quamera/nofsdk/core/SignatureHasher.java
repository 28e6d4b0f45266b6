/*
 * Returns the hex SHA-256 digest of this app's signing certificate, or null when no signature is
 * found or SHA-256 is unavailable.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureHasher {
    public static String getSigningCertHash(@NonNull Context pContext) throws PackageManager.NameNotFoundException {
        Signature signature;
        // Before Android P the first entry of the legacy signatures array is used; from P on,
        // SigningInfo supplies the certificate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            signature = pContext.getPackageManager().getPackageInfo(
                    pContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
        } else {
            SigningInfo signingInfo = pContext.getPackageManager().getPackageInfo(
                    pContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            // With several signers the first APK content signer is hashed; otherwise the first
            // entry of the signing certificate history.
            signature = ((signingInfo.hasMultipleSigners())
                    ? signingInfo.getApkContentsSigners()
                    : signingInfo.getSigningCertificateHistory())[0];

        }

        if (signature != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(signature.toByteArray());
                return HexUtil.toHexString(messageDigest.digest());
            } catch (NoSuchAlgorithmException ignored) {}
        }

        return null;

    }
}
