package com.cn.zalsarex.entities;

/**
 * Reply of the single moment call; callers read nothing from it.
 */
public class CircleItemEntity {
}
