package com.cn.zalsarex.entities.model;

import java.util.List;

/**
 * Country list parsed from the country_list resource: groups with a title, each listing
 * countries with their dialling code.
 */
public class CountryList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private List<CountryBean> list;

        public String getTitle() {
            return title;
        }

        public List<CountryBean> getList() {
            return list;
        }
    }

    public static class CountryBean {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
