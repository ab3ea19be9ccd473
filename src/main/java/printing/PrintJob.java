/*
 * Wraps one androidx PrintHelper created for an activity. The setters pass their settings straight
 * to it and must be called before printBitmap, which hands the image to the system print service.
 */
package printing;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.print.PrintHelper;

/**
 * One bitmap print job with its colour, orientation and scale settings, handed to the system
 * print manager through androidx.print.
 */
public class PrintJob {

    public interface PrintCallback {
        void onFinish();
    }

    private final PrintHelper helper;

    public PrintJob(Activity activity) {
        helper = new PrintHelper(activity);
    }

    public static boolean isSupported() {
        return PrintHelper.systemSupportsPrint();
    }

    public void setColorMode(int colorMode) {
        helper.setColorMode(colorMode);
    }

    public void setOrientation(int orientation) {
        helper.setOrientation(orientation);
    }

    public void setScaleMode(int scaleMode) {
        helper.setScaleMode(scaleMode);
    }

    public void printBitmap(String jobName, Bitmap bitmap) {
        helper.printBitmap(jobName, bitmap);
    }

    public void printBitmap(String jobName, Bitmap bitmap, PrintCallback callback) {
        // The method reference adapts PrintCallback to PrintHelper's own finish callback, so
        // onFinish runs when the helper reports the job done.
        helper.printBitmap(jobName, bitmap, callback::onFinish);
    }
}
