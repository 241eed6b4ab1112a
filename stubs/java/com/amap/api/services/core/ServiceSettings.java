package com.amap.api.services.core;

import android.content.Context;

/**
 * Stand-in for the AMap search SDK's settings. The SDK refuses to search until the app reports
 * that the user saw and agreed to its privacy terms; the search stand-in sends nothing anywhere,
 * so both calls do nothing.
 */
public class ServiceSettings {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
