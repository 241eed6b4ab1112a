package com.jianyuyouhun.fingerprintscan.library;

/** Stand-in for the fingerprint-scan library's result callback. */
public interface OnAuthResultListener {
    void onSuccess();

    void onInputPwd(String pwd);

    void onFailed(String msg);

    void onDeviceNotSupport();
}
