package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * A page of moments.
 */
public class MyCircleItem {
    public static class ListBean implements Serializable {
        private String feedId;
        private String feedText;
        private String feedImgs;
        private String createTime;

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
