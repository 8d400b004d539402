/*
 * Small working replacement for the Banner library's image loader (com.youth.banner.loader),
 * written from this app's calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Fills the ImageView of one Banner page from the image given to Banner.setImages.
 */
public abstract class ImageLoader {

    /**
     * Shows path (one element of the Banner's image list) in imageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
