package com.cn.zalsarex.entities;

/**
 * Reply of the WeChat order call; callers read nothing from it.
 */
public class WxpayBean {
}
