package com.cn.zalsarex.entities;

/**
 * Reply of the group search call; callers read nothing from it.
 */
public class GroupBean {
}
