package com.cn.zalsarex.app;

/**
 * Server addresses. The app's server comes from the system property "zalsarex.server" (host:port),
 * which defaults to this machine; the translation service's from "zalsarex.translate", the
 * WeChat payment aggregator's from "zalsarex.wxpay" and the card checkout's from
 * "zalsarex.checkout".
 */
public class AppConfig {
    public static String getImServerUrl() {
        return System.getProperty("zalsarex.server", "127.0.0.1:8080");
    }

    public static String getHost() {
        return "http://" + getImServerUrl();
    }

    public static String getWxpayUrl() {
        return System.getProperty("zalsarex.wxpay", com.cn.zalsarex.nets.PGApi.getWchatPay);
    }

    public static String getCheckoutUrl() {
        return System.getProperty("zalsarex.checkout", "http://203.0.113.10:8088/");
    }

    public static String getTranslateUrl() {
        return System.getProperty("zalsarex.translate", com.cn.zalsarex.nets.PGApi.getTextFanYi);
    }
}
