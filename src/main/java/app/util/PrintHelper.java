/*
 * Turns an image into a print job: a file path or a document stream is decoded to an ARGB_8888
 * bitmap and handed to printBitmap. printBitmap reads color, orientation and scale options from a
 * map, applies them to a new PrintJob bound to the activity, and submits the bitmap under the
 * title "Print job". The callback is passed on only when one is given.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.documentfile.provider.DocumentFile;
import printing.PrintJob;

import java.io.InputStream;
import java.util.HashMap;

public abstract class PrintHelper {

    /**
     * Delegates to PrintJob's static check, so callers can ask before decoding any bitmap.
     */
    public static boolean isPrintSupported() {
        return PrintJob.isSupported();
    }

    public static void printBitmap(Bitmap printBitmap, Activity printActivity, HashMap printOptions, PrintJob.PrintCallback printCallback) {
        // Defaults: color mode 2, orientation 1, scale mode 1
        int printColorMode = 2;
        int printOrientation = 1;

        int printScaleMode = 1;

        PrintJob printJob = new PrintJob(printActivity);

        // With a non-empty map, a setting is applied only when its key is present with a non-null
        // value, and an absent key leaves that setting as the job has it. With no map or an empty
        // one, all three defaults are set.
        if (printOptions != null && !printOptions.isEmpty()) {
            if (printOptions.containsKey("kColorMode")) {
                // The cast assumes an Integer, and any other value type throws ClassCastException
                // here.
                Integer printColorModeInput = (Integer) printOptions.get("kColorMode");
                if (printColorModeInput != null) {
                    // A value other than 1 or 2, such as 5, keeps the default 2, and that default
                    // is still set on the job.
                    if (printColorModeInput == 2 ||
                            printColorModeInput == 1) {
                        printColorMode = printColorModeInput;
                    }
                    printJob.setColorMode(printColorMode);
                }
            }

            if (printOptions.containsKey("kOrientation")) {
                Integer printOrientationInput = (Integer) printOptions.get("kOrientation");
                if (printOrientationInput != null) {
                    if (printOrientationInput == 1 ||
                            printOrientationInput == 2) {
                        printOrientation = printOrientationInput;
                    }
                    printJob.setOrientation(printOrientation);
                }
            }

            if (printOptions.containsKey("kScaleMode")) {
                Integer printScaleModeInput = (Integer) printOptions.get("kScaleMode");
                if (printScaleModeInput != null) {
                    if (printScaleModeInput == 2 ||
                            printScaleModeInput == 1) {
                        printScaleMode = printScaleModeInput;
                    }
                    printJob.setScaleMode(printScaleMode);
                }
            }
        } else {
            printJob.setColorMode(printColorMode);
            printJob.setOrientation(printOrientation);
            printJob.setScaleMode(printScaleMode);
        }

        // Picks the overload so a null callback is never handed to the job.
        if (printCallback != null) {
            printJob.printBitmap("Print job", printBitmap, printCallback);
        } else {
            printJob.printBitmap("Print job", printBitmap);
        }
    }

    public static void printFile(String printPath, Activity printActivity, HashMap printOptions, PrintJob.PrintCallback printCallback) {
        BitmapFactory.Options printTempOptions = new BitmapFactory.Options();
        printTempOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null for a file it cannot decode, and the result is passed on as is.
        Bitmap printTempBitmap = BitmapFactory.decodeFile(printPath, printTempOptions);

        printBitmap(printTempBitmap, printActivity, printOptions, printCallback);
    }

    public static void printStream(DocumentFile printDocumentFile, Activity printActivity, HashMap printOptions, PrintJob.PrintCallback printCallback) {
        BitmapFactory.Options printTempOptions = new BitmapFactory.Options();
        printTempOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        InputStream inputStream = DocumentFileUtils.openInputStream2(printDocumentFile);
        // When no stream is opened, nothing is printed and the callback is never called.
        if(inputStream != null) {
            final Bitmap printTempBitmap = BitmapFactory.decodeStream(inputStream, null, printTempOptions);

            printBitmap(printTempBitmap, printActivity, printOptions, printCallback);
        }

    }
}
