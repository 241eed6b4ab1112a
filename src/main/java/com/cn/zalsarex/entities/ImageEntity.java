package com.cn.zalsarex.entities;

import java.util.List;

/**
 * Upload reply: data.info holds the uploaded URLs.
 */
public class ImageEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> info;

        public List<String> getInfo() {
            return info;
        }
    }
}
