package com.jianyuyouhun.fingerprintscan.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Stand-in for the fingerprint-scan library (not served): listens for a fingerprint with the
 * platform FingerprintManager and reports the outcome. It shows no dialog and offers no password
 * fallback, so onInputPwd is never called and the two option flags of startAuth are not used.
 */
public class FingerprintScanHelper {
    private final Context context;

    public FingerprintScanHelper(Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startAuth(final OnAuthResultListener listener, boolean option1, boolean option2) {
        FingerprintManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            listener.onDeviceNotSupport();
            return;
        }
        manager.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSuccess();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onFailed(String.valueOf(errString));
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailed("指纹不匹配");
            }
        }, null);
    }
}
