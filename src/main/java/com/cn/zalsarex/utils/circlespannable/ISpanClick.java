/*
 * Declares a single-method callback that receives an int position.
 */
package com.cn.zalsarex.utils.circlespannable;

public interface ISpanClick {
  void onClick(int position);
}
