/*
 * Wraps a page of notices as a list of ListBean entries, each with id, title, preview image
 * address and creation time as Strings read only through getters.
 */
package com.cn.zalsarex.entities;

import java.util.List;

/**
 * A page of notices.
 */
public class NewsBean {
    /**
     * Null rather than an empty list when never filled.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String previewImg;
        private String createTime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPreviewImg() {
            return previewImg;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
