package com.cn.zalsarex.entities;

/**
 * Reply of the favourites list call; callers read nothing from it.
 */
public class ColactionEntity {
}
