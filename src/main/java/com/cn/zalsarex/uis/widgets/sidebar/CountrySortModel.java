package com.cn.zalsarex.uis.widgets.sidebar;

/**
 * A person of a letter-sorted list (friends, group members): the person's data, the letter the
 * row is sorted and grouped under, and the row's state in the lists that pick or manage people.
 */
public class CountrySortModel {
    private Long id;
    private String name;
    private String nickName;
    private String mobile;
    private String headUrl;
    private String sign;
    /** Group role: "1" owner, "2" admin, "3" member. */
    private String role;
    /** "1" when the member is muted in the group. */
    private String isBanned;
    /** "1" when the row cannot be picked (e.g. already in the group). */
    private String period;
    /** Picked in a selection list. */
    public boolean isSelecte;
    /** "A" to "Z", or "#" for names that start with anything else. */
    public String sortLetters;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getIsBanned() {
        return isBanned;
    }

    public void setIsBanned(String isBanned) {
        this.isBanned = isBanned;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
