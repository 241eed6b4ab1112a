/*
 * Declares click and long-click callbacks by position; the long-click one returns a boolean.
 */
package com.cn.zalsarex.utils.circleutils;

public interface RecycleViewItemListener {
  public void onItemClick(int position);

  public boolean onItemLongClick(int position);
}
