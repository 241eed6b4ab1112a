/*
 * Holds a shake reply: a nested UserBean with id, name, head picture and sex, plus the distance,
 * all Strings read through getters.
 */
package com.cn.zalsarex.entities;

/**
 * Shake reply: the matched user and the distance to them.
 */
public class YaoyiYao {
    /**
     * Null when the reply carries no user, so check it before calling getId or getName.
     */
    private UserBean user;
    /**
     * Kept as text with no unit stated in this class; nothing here parses it.
     */
    private String distance;

    public UserBean getUser() {
        return user;
    }

    public String getDistance() {
        return distance;
    }

    public static class UserBean {
        private String id;
        private String name;
        private String headUrl;
        private String sex;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getSex() {
            return sex;
        }
    }
}
