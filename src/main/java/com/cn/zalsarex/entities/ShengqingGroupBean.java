/*
 * Holds display data for one user-and-group entry: the user's name, head image URL and id, the
 * group name, an inviting user and an integer states value.
 */
package com.cn.zalsarex.entities;

public class ShengqingGroupBean {
    private String name; // 某某用户
    private String headUrl; // 某某头像
    private String groupName;//某某群
    private String fromId;//某某用户id
    /**
     * Primitive int, so it reads 0 until set; this class attaches no meaning to any value.
     */
    private int states;
    private String inviteUser;//邀请者

    /**
     * Prints every field except inviteUser, so that value never shows up in output built from this
     * string.
     */
    @Override
    public String toString() {
        return "ShengqingGroupBean{" +
                "name='" + name + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", groupName='" + groupName + '\'' +
                ", fromId='" + fromId + '\'' +
                ", states=" + states +
                '}';
    }

    public int getStates() {
        return states;
    }

    public void setStates(int states) {
        this.states = states;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInviteUser() {
        return inviteUser;
    }

    public void setInviteUser(String inviteUser) {
        this.inviteUser = inviteUser;
    }
}
