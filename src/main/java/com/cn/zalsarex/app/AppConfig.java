package com.cn.zalsarex.app;

/**
 * Server addresses. Both come from the system property "zalsarex.server" (host:port), which
 * defaults to this machine.
 */
public class AppConfig {
    public static String getImServerUrl() {
        return System.getProperty("zalsarex.server", "127.0.0.1:8080");
    }

    public static String getHost() {
        return "http://" + getImServerUrl();
    }
}
