package com.cn.zalsarex.entities;

/**
 * Reply of the translate call, stored whole as JSON.
 */
public class FanYiBean {
    private String from;
    private String to;
    private java.util.List<Result> trans_result;

    /** One translated paragraph. */
    public static class Result {
        private String src;
        private String dst;
    }
}
