package com.cn.zalsarex.entities;

/**
 * Reply of the feedback and report calls; callers read nothing from it.
 */
public class ErrorEnvity {
}
