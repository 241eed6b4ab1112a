/*
 * Declares one callback taking an untyped Object, so implementers must cast it.
 */
package com.cn.zalsarex.utils.circleutils;

public interface IDataRequestListener {
  void loadSuccess(Object obj);
}
