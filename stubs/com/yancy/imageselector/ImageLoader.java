// Stand-in for yancy ImageSelector's ImageLoader (com.yancy.imageselector), which is not served
// here: the app's way of loading a picture into an ImageView, handed to the selector's config.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView);
}
