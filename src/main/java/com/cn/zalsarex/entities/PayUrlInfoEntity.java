package com.cn.zalsarex.entities;

/**
 * Reply of the PayPal URL call; callers read nothing from it.
 */
public class PayUrlInfoEntity {
}
