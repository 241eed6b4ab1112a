package com.cn.zalsarex.mvp.modle;

import java.io.Serializable;

/**
 * One picture of a moment: its address.
 */
public class PhotoInfo implements Serializable {
    public String url;
}
