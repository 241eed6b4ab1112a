package com.cn.zalsarex.entities;

import java.util.List;

/**
 * Reply of the single moment call: the moment, who liked it and its comments.
 */
public class CircleItemEntity {
    private String feedId;
    private String userId;
    private String name;
    private String headUrl;
    private String feedText;
    /** Picture addresses, comma separated. */
    private String feedImgs;
    private String createTime;
    private List<PraiseBean> praises;
    private List<CommentBean> comments;

    public String getFeedId() {
        return feedId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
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

    public List<PraiseBean> getPraises() {
        return praises;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    /** Someone who liked the moment. */
    public static class PraiseBean {
        private String userId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }
    }

    /** A comment; replyName is set when it answers another person's comment. */
    public static class CommentBean {
        private String commentId;
        private String userId;
        private String name;
        private String replyName;
        private String text;

        public String getCommentId() {
            return commentId;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getReplyName() {
            return replyName;
        }

        public String getText() {
            return text;
        }
    }
}
