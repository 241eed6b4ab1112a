/*
 * Wraps a page of moments as a list of ListBean entries whose String fields are only read through
 * getters. ListBean is Serializable while the outer page is not, so a single moment can be written
 * with Java serialisation but the page as a whole cannot.
 */
package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * A page of moments.
 */
public class MyCircleItem {
    /**
     * Null rather than an empty list when never filled, so callers check before iterating.
     */
    private java.util.List<ListBean> list;

    public java.util.List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String feedId;
        private String feedText;
        /**
         * One String for all pictures of a moment; any splitting into separate addresses happens
         * outside this class.
         */
        private String feedImgs;
        /**
         * Kept as text; nothing here parses or formats the time.
         */
        private String createTime;
        /** The author of the moment. */
        private String userId;
        private String name;
        private String headUrl;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getFeedId() {
            return feedId;
        }

        public String getFeedText() {
            return feedText;
        }

        public String getFeedImgs() {
            return feedImgs;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
