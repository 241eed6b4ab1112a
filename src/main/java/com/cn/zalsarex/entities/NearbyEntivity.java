/*
 * Wraps a page of nearby users as a list of ListBean entries, each holding seven Strings read
 * through getters only.
 */
package com.cn.zalsarex.entities;

/**
 * A page of nearby users.
 */
public class NearbyEntivity {
    /**
     * Null rather than empty when never filled, so check before iterating.
     */
    private java.util.List<ListBean> list;

    public java.util.List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String headUrl;
        private String sign;
        private String sex;
        /**
         * Coordinates arrive as text; Double.parseDouble throws NumberFormatException on empty or
         * non-numeric values, so callers must guard the conversion.
         */
        private String latitude;
        private String longitude;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getSign() {
            return sign;
        }

        public String getSex() {
            return sex;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
