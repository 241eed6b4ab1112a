package com.cn.zalsarex.app;

/**
 * Server addresses. The app's server comes from the system property "zalsarex.server" (host:port),
 * which defaults to this machine; the translation service's from "zalsarex.translate".
 */
public class AppConfig {
    public static String getImServerUrl() {
        return System.getProperty("zalsarex.server", "127.0.0.1:8080");
    }

    public static String getHost() {
        return "http://" + getImServerUrl();
    }

    public static String getTranslateUrl() {
        return System.getProperty("zalsarex.translate", com.cn.zalsarex.nets.PGApi.getTextFanYi);
    }
}
