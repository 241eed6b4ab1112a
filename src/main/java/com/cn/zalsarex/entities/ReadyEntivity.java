/*
 * Carries the lists and account flags that arrive together in one payload: halls, sessions, pinned
 * items, the user's own profile, friends, groups and payment settings. Friends are kept in one
 * list and split on demand: getWFriendsInfo and getBFriendsInfo filter it by its isBlack value.
 * getIdFriendsInfo and getIdGroupsInfo each look up one entry by id, scanning the whole list on
 * every call.
 */
package com.cn.zalsarex.entities;

import java.util.ArrayList;
import java.util.List;

public class ReadyEntivity {

    private List<Hallsbean> halls; //大厅list
    private List<MessageListBean> sessionList; //会话列表
    private String payInfo;//支付信息
    private List<TipEntity> topList;//置顶列表
    private ImFriendEntivity myInfo; //我的信息
    /**
     * Read through getAllFriendsInfo or the filtering getters, since no getter uses this field's
     * own name.
     */
    private List<ImFriendEntivity> friendsInfo; //好友列表
    private List<ImGroupEntivity> groupsInfo; //群列表
    private boolean bindBank;//是否绑定银行卡
    private boolean checkBank;
    private boolean redpacketLock;//红包是否锁定
    private boolean traderPwdTip;//设置交易密码弹窗
    private boolean autoRedpacket;//是否抢红包
    private String withdrawFee;//提现手续费
    private List<AppointGroupSendRedPacketEntity> appointGroup;//定向群(可发红包群)


    public List<Hallsbean> getHalls() {
        return halls;
    }

    public void setHalls(List<Hallsbean> halls) {
        this.halls = halls;
    }

    public List<MessageListBean> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<MessageListBean> sessionList) {
        this.sessionList = sessionList;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public List<TipEntity> getTopList() {
        return topList;
    }

    public void setTopList(List<TipEntity> topList) {
        this.topList = topList;
    }

    public ImFriendEntivity getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(ImFriendEntivity myInfo) {
        this.myInfo = myInfo;
    }

    /**
     * Builds a new list of entries whose getIsBlack() is anything but "1", null included, so an
     * entry with no isBlack value lands here. Never returns null: a null or empty source gives an
     * empty list. Changing the result leaves the stored list untouched, though the entries
     * themselves are shared.
     */
    public List<ImFriendEntivity> getWFriendsInfo() {
        List<ImFriendEntivity> friendsInfos = new ArrayList<ImFriendEntivity>();
        if(friendsInfo!=null&&friendsInfo.size()>0){
            for(int i=0;i<friendsInfo.size();i++){
                if(!"1".equals(friendsInfo.get(i).getIsBlack())){
                    friendsInfos.add(friendsInfo.get(i));
                }

            }
        }
        return friendsInfos;
    }

    /**
     * Counterpart of getWFriendsInfo that keeps only entries whose getIsBlack() equals "1";
     * together the two results hold every entry exactly once.
     */
    public List<ImFriendEntivity> getBFriendsInfo() {
        List<ImFriendEntivity> friendsInfos = new ArrayList<ImFriendEntivity>();
        if(friendsInfo!=null&&friendsInfo.size()>0){
            for(int i=0;i<friendsInfo.size();i++){
                if("1".equals(friendsInfo.get(i).getIsBlack())){
                    friendsInfos.add(friendsInfo.get(i));
                }

            }
        }
        return friendsInfos;
    }
    /**
     * Returns the stored list itself, which may be null, unlike the two filtered getters.
     */
    public List<ImFriendEntivity> getAllFriendsInfo() {
        return friendsInfo;
    }
    /**
     * Compares the string forms of both ids, so the match holds whatever type getId() returns,
     * e.g. id 42 and getId() 42 both become "42". The first match wins and later duplicates are
     * never reached. A null id becomes "null" and matches an entry whose getId() also prints as
     * "null". Returns null for a null or empty list or no match.
     */
    public ImFriendEntivity getIdFriendsInfo( Long id) {
        if(friendsInfo!=null&&friendsInfo.size()>0){
            for(int i=0;i<friendsInfo.size();i++){
                if((id+"").equals(friendsInfo.get(i).getId()+"")){
                    return friendsInfo.get(i);
                }

            }
        }
        return null;
    }

    /**
     * Same string-form comparison and first-match rule as getIdFriendsInfo, applied to groupsInfo.
     */
    public ImGroupEntivity getIdGroupsInfo( Long id) {
        if(groupsInfo!=null&&groupsInfo.size()>0){
            for(int i=0;i<groupsInfo.size();i++){
                if((id+"").equals(groupsInfo.get(i).getId()+"")){
                    return groupsInfo.get(i);
                }

            }
        }
        return null;
    }

    public void setFriendsInfo(List<ImFriendEntivity> friendsInfo) {
        this.friendsInfo = friendsInfo;
    }

    public List<ImGroupEntivity> getGroupsInfo() {
        return groupsInfo;
    }

    public void setGroupsInfo(List<ImGroupEntivity> groupsInfo) {
        this.groupsInfo = groupsInfo;
    }

    public boolean isBindBank() {
        return bindBank;
    }

    public void setBindBank(boolean bindBank) {
        this.bindBank = bindBank;
    }

    public boolean isCheckBank() {
        return checkBank;
    }

    public void setCheckBank(boolean checkBank) {
        this.checkBank = checkBank;
    }

    public boolean isRedpacketLock() {
        return redpacketLock;
    }

    public void setRedpacketLock(boolean redpacketLock) {
        this.redpacketLock = redpacketLock;
    }

    public boolean isTraderPwdTip() {
        return traderPwdTip;
    }

    public void setTraderPwdTip(boolean traderPwdTip) {
        this.traderPwdTip = traderPwdTip;
    }

    public boolean isAutoRedpacket() {
        return autoRedpacket;
    }

    public void setAutoRedpacket(boolean autoRedpacket) {
        this.autoRedpacket = autoRedpacket;
    }

    public List<AppointGroupSendRedPacketEntity> getAppointGroup() {
        return appointGroup;
    }
    public void setAppointGroup(List<AppointGroupSendRedPacketEntity> appointGroup) {
        this.appointGroup = appointGroup;
    }

    public String getWithdrawFee() {
        return withdrawFee;
    }

    public void setWithdrawFee(String withdrawFee) {
        this.withdrawFee = withdrawFee;
    }
}
