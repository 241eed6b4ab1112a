package com.cn.zalsarex.entities;

/**
 * Reply of the post moment call; callers read nothing from it.
 */
public class SendCircleEntivity {
}
