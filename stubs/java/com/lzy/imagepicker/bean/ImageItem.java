package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** Stand-in for ImagePicker's picked image (the library is not served): the picture's file path. */
public class ImageItem implements Serializable {
    public String path;
}
