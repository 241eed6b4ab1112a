package com.cn.zalsarex.entities;

import java.util.List;

/**
 * Reply of the favourites list call: the saved messages, newest first. category is the kind the
 * chats save it as ("1" text, "2" picture, "3" voice, "4" video), content the message's content.
 */
public class ColactionEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String favoriteId;
        private String category;
        private String content;
        private String fromHeadUrl;
        private String fromName;
        private String createTime;

        public String getFavoriteId() {
            return favoriteId;
        }

        public String getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public String getFromHeadUrl() {
            return fromHeadUrl;
        }

        public String getFromName() {
            return fromName;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
