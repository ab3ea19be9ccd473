/*
 * Computes a bitmap's pixel memory as row bytes times height.
 */
package app.util;

import android.graphics.Bitmap;

public abstract class BitmapUtils {

    public static int getBitmapSize(Bitmap b) {
        return b.getRowBytes() * b.getHeight();
    }
}
