package com.cn.zalsarex.entities;

/**
 * Reply of the identity check call; callers read nothing from it.
 */
public class AcutocheckEntity {
}
