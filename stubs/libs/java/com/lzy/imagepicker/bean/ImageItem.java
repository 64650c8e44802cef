/*
 * Stand-in for the image picker library (com.lzy.imagepicker.bean), written by this project from
 * the calls the app makes; it is not the library's code. One picked picture.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** The picture's file path on the device. */
    public String path;

    @Override
    public String toString() {
        return "ImageItem{path='" + path + "'}";
    }
}
