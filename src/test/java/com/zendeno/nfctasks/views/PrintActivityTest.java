/*
 * Checks that the print screen hands a decoded image to the system print manager with the
 * requested colour mode, and closes once the print adapter finishes. ShadowPrintManager replaces
 * PrintManager.print for every test in this class. It stores the adapter and attributes in static
 * fields, which the test then reads and drives.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintActivityTest.ShadowPrintManager.class)
public class PrintActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The system print manager, keeping what it was handed. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * Static, so the test can reach what the activity's own PrintManager instance received;
         * both keep their values until the next print call.
         */
        static PrintDocumentAdapter adapter;
        static PrintAttributes attributes;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes printAttributes) {
            adapter = documentAdapter;
            attributes = printAttributes;
            // The activity is handed null instead of a PrintJob.
            return null;
        }
    }

    @Test
    public void handsTheImageToThePrintManagerAndClosesWhenPrinted() throws Exception {
        File image = new File(tmp.newFolder("Pictures"), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40×30 PNG is written so the activity has an image file it can decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestStorage.install(tmp.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        // As PrintImageTask starts it for "Pictures/photo.png|1|0|0": colour mode 1 is monochrome
        Intent intent = new Intent(context, PrintActivity.class);
        intent.putExtra("kIntentImageFile", "Pictures/photo.png");
        intent.putExtra("kIntentColorMode", 1);
        intent.putExtra("kIntentScaleMode", 0);
        intent.putExtra("kIntentOrientation", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();

        assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, ShadowPrintManager.attributes.getColorMode());
        // The screen stays open after handing off the job and closes only when the adapter's
        // onFinish runs, which the test calls directly in place of the print framework.
        assertFalse(activity.isFinishing());
        ShadowPrintManager.adapter.onFinish();
        assertTrue(activity.isFinishing());
    }
}
