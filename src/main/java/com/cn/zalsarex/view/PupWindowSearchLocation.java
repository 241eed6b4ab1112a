/*
 * Declares a class with no members, so its instances carry no state.
 */
package com.cn.zalsarex.view;

public class PupWindowSearchLocation {
}
