package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

/**
 * A moments notice kept locally until read; unicid is the owning user id.
 */
public class CircleNums extends SugarRecord {
    private Integer type;
    private Long creattime;
    private String isread;
    private String unicid;
    private String fromusername;
    private String fromuserimgurl;
    private String msg;
    private String imgurl;
    private String feedid;
    private String feedmsg;

    public void setType(Integer type) {
        this.type = type;
    }

    public void setCreattime(Long creattime) {
        this.creattime = creattime;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setUnicid(String unicid) {
        this.unicid = unicid;
    }

    public void setFromusername(String fromusername) {
        this.fromusername = fromusername;
    }

    public void setFromuserimgurl(String fromuserimgurl) {
        this.fromuserimgurl = fromuserimgurl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public void setFeedmsg(String feedmsg) {
        this.feedmsg = feedmsg;
    }

    public Integer getType() {
        return type;
    }

    public String getFeedid() {
        return feedid;
    }

    public String getFromusername() {
        return fromusername;
    }

    public String getMsg() {
        return msg;
    }
}
