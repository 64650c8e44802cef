/*
 * Stand-in for the image picker library (com.lzy.imagepicker.view), written by this project from
 * the calls the app makes; it is not the library's code. Holds the crop frame Style that callers
 * hand to ImagePicker.setStyle; this stand-in's picker does not crop.
 */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
