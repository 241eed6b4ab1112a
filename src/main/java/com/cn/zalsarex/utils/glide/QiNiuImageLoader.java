/*
 * Declares a class with no members, so its instances carry no state.
 */
package com.cn.zalsarex.utils.glide;

public class QiNiuImageLoader {
}
