package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * Business card sent as a type 120 message.
 */
public class IdBean implements Serializable {
}
