package com.cn.zalsarex.entities;

/**
 * Send red packet reply; info.redPacketId names the new packet.
 */
public class SendRedPacketEntity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String redPacketId;

        public String getRedPacketId() {
            return redPacketId;
        }
    }
}
