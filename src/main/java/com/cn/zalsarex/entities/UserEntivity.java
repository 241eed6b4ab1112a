/*
 * Extends ImFriendEntivity with a password, a login state, the phone area code, and the same
 * wallet flags and withdrawal fee that ReadyEntivity carries under identical names. Only password
 * and loginState carry @Expose. When Gson is built to require that annotation, every other field
 * here is left out of both writing and parsing.
 */
package com.cn.zalsarex.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserEntivity extends ImFriendEntivity implements Serializable{


    @Expose
    private String password;
    @Expose
    private int loginState;
    private String mobilePrefix;//区号
    private boolean redpacketLock;//红包是否锁定
    private boolean traderPwdTip;//设置交易密码弹窗
    private boolean autoRedpacket;//是否抢红包
    /**
     * When a parsed payload omits one of these keys, the boolean flag stays at its default false.
     */
    private boolean bindBank;//是否绑定银行卡
    private String withdrawFee;//提现手续费
    private boolean checkBank;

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
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public String getMobilePrefix() {
        return mobilePrefix;
    }

    public void setMobilePrefix(String mobilePrefix) {
        this.mobilePrefix = mobilePrefix;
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

    public String getWithdrawFee() {
        return withdrawFee;
    }

    public void setWithdrawFee(String withdrawFee) {
        this.withdrawFee = withdrawFee;
    }
}
