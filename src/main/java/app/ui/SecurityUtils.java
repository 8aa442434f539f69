/*
 * Computes the SHA-256 fingerprint of the app's own signing certificate and holds a list of
 * expected hashes alongside it. On Android P and later it reads signing info, otherwise the older
 * signatures array; in both cases only the first certificate is hashed. Any lookup failure or
 * missing signature yields null.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import se.talvitec.mumla.app.LoginActivity;

public abstract class SecurityUtils {
    /**
     * Daftar hash SHA-256 signature yang diizinkan, 64 karakter hex tanpa titik dua (':').
     */
    public static final List<String> EXPECTED_SIGNATURE_HASHES = Arrays.asList(
            "GANTI_DENGAN_HASH_SHA256_RELEASE_ANDA_TANPA_TITIK_DUA"
    );

    public static String toSha256Hex(byte[] cert) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(cert);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two uppercase hex digits, so the 32-byte digest yields 64
                // characters, the same form as the expected entries.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSignatureHash(LoginActivity activity){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = activity.
                        getPackageManager().
                        getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null) {
                    Signature[] signatures;
                    // With several signers the current APK signers are read; with one signer its
                    // certificate history is read instead, and index 0 of either array is hashed.
                    if (info.signingInfo.hasMultipleSigners()) {
                        signatures = info.signingInfo.getApkContentsSigners();
                    } else {
                        signatures = info.signingInfo.getSigningCertificateHistory();
                    }
                    if (signatures != null && signatures.length > 0) {
                        String hash = toSha256Hex(signatures[0].toByteArray());
                        android.util.Log.d("SecurityUtils", "App Signature Hash: " + hash);
                        return hash;
                    }
                }
            } else {
                PackageInfo info = activity.
                        getPackageManager().
                        getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = info.signatures;
                if (signatures != null && signatures.length > 0) {
                    String hash = toSha256Hex(signatures[0].toByteArray());
                    android.util.Log.d("SecurityUtils", "App Signature Hash: " + hash);
                    return hash;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the package is not found or no signature array is present.
        return  null;
    }
}
