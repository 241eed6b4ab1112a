package com.cn.zalsarex.entities;

/**
 * Referee lookup reply; info.id is the referee user id.
 */
public class RequestRefereeEntity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
