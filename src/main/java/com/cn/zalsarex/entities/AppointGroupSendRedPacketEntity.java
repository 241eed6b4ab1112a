package com.cn.zalsarex.entities;

/**
 * A group where red packets may be sent, as listed in ReadyEntivity.
 */
public class AppointGroupSendRedPacketEntity {
}
