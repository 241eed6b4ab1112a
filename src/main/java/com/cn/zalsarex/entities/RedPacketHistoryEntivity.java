/*
 * Groups one red packet's info, a time string and the list of user entries recorded against it.
 * Java serialization of an instance succeeds only if RedPacketInfoEntivity, RedPacketUserEntivity
 * and the list implementation are serializable as well.
 */
package com.cn.zalsarex.entities;

import java.io.Serializable;
import java.util.List;

public class RedPacketHistoryEntivity implements Serializable{


    private RedPacketInfoEntivity redPacket;
    private String time;
    private List<RedPacketUserEntivity> redPacketHistory;


    public RedPacketInfoEntivity getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacketInfoEntivity redPacket) {
        this.redPacket = redPacket;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<RedPacketUserEntivity> getRedPacketHistory() {
        return redPacketHistory;
    }

    public void setRedPacketHistory(List<RedPacketUserEntivity> redPacketHistory) {
        this.redPacketHistory = redPacketHistory;
    }

}
