package com.cn.zalsarex.entities;

/**
 * Reply of the open red packet call; callers read nothing from it.
 */
public class OpenRedPacketEntity {
}
