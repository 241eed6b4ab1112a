/*
 * Singleton network client that ties PGApi to BaseNet and supplies the base URLs the base class
 * asks for, drawn from App, AppConfig and PGApi.
 */
package com.cn.zalsarex.nets;

import com.cn.zalsarex.app.App;

import okhttp3.Response;

public class PGNets extends BaseNet<PGApi> {
    private static PGNets sInstance;

    private PGNets() {

    }


    /**
     * Creates the instance lazily on the first call and returns the same instance afterwards.
     */
    public static PGNets getInstance() {
        if (sInstance == null)
            sInstance = new PGNets();
        return sInstance;
    }

    @Override
    public void setToken(String token) {
       super.setToken(token);
    }

    @Override
    protected Class<PGApi> getApiClazz() {
        return PGApi.class;
    }

    @Override
    protected String getBaseUrl() {
        // Reads App.loginUrl on every call, not once.
        return App.loginUrl;
    }

    @Override
    protected String getBaseUrlW() {
        return com.cn.zalsarex.app.AppConfig.getTranslateUrl();
    }

    @Override
    protected String getBaseUrlP() {
        return PGApi.getPayPalUrl;
    }

    @Override
    protected String getBaseUrlWP() {
        return com.cn.zalsarex.app.AppConfig.getWxpayUrl();
    }


    @Override
    protected void dealResponse(Response response) {

    }
}
