/*
 * Each displayImage call starts a thread of its own, so downloads are neither queued nor cached.
 * The activity given to the constructor is the one whose UI thread sets each bitmap.
 */
package de.jallavel.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from URLs into image views: each image is fetched on its own thread and set on
 * the UI thread.
 */
public class ImageLoader {

    private Activity activity = null;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public void displayImage(final String url, final ImageView imageView) {
        new Thread() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the UI thread, hence the hop through
                    // runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // A failed download or read is only logged, and the view keeps whatever image
                    // it had.
                    Log.i("Jallavel ImageLoader", e.toString());
                }
            }
        }.start();
    }

}
