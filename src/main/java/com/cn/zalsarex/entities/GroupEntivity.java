package com.cn.zalsarex.entities;

/**
 * A friend group shown in the sectionalization list.
 */
public class GroupEntivity {
}
