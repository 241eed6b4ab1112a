package com.cn.zalsarex.entities;

/**
 * Payload of PhpStatusEntivity.
 */
public class PhpStatusInfo {
}
