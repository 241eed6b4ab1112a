package com.cn.zalsarex.entities;

/**
 * Reply of the moments album call; callers read nothing from it.
 */
public class Circlepreview {
}
