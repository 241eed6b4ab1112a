package com.cn.zalsarex.entities;

/**
 * Reply of the translate call, stored whole as JSON.
 */
public class FanYiBean {
}
