package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the Shanyan SDK's listener of the same name. */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
