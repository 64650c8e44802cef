/*
 * Stand-in for the image picker library (com.lzy.imagepicker), written by this project from the
 * calls the app makes; it is not the library's code. How the picker's grid loads a picture into a
 * cell; the app gives its own (util.GlideImageLoader) to ImagePicker.setImageLoader.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    /** Shows the image file at path in imageView, sized about width x height pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
