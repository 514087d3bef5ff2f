/*
 * Load-complete callback; the file task calls the view form, the network task the bitmap-only
 * form.
 */
package com.talvolin.app.sisunapp.Task;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IBitmapLodingListener {
    void lodingBitmap(ImageView imageView, Bitmap bitmap);
    void lodingBitmap(Bitmap bitmap);
}
