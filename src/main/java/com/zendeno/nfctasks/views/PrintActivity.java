/*
 * Prints an image file named in the launching intent and closes itself when printing ends or
 * anything fails. onCreate checks that all four extras exist and turns the three integer modes
 * into the option values the print helper takes. It then prints through a storage document or
 * through a plain path, depending on the scoped-storage setting. Each failure is thrown as an
 * exception, so the single catch logs it and finishes the activity; the screen sets no layout of
 * its own.
 */
package com.zendeno.nfctasks.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zendeno.libs.core.AppCore;

import java.util.HashMap;

import androidx.documentfile.provider.DocumentFile;
import app.settings2.AppSettings;
import app.util.ActivityTheme;
import app.util.DocumentFileUtils;
import app.util.PrintHelper;

public class PrintActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityTheme.apply(this);

        try {
            Intent mIntent = getIntent();

            if (mIntent == null) {
                throw new Exception("Incorrect Intent");
            }

            // Check extra
            if (!mIntent.hasExtra("kIntentImageFile")) {
                throw new Exception("Unable to get intent extra: kIntentImageFile");
            }

            if (!mIntent.hasExtra("kIntentColorMode")) {
                throw new Exception("Unable to get intent extra: kIntentColorMode");
            }

            if (!mIntent.hasExtra("kIntentScaleMode")) {
                throw new Exception("Unable to get intent extra: kIntentScaleMode");
            }

            if (!mIntent.hasExtra("kIntentOrientation")) {
                throw new Exception("Unable to get intent extra: kIntentOrientation");
            }

            // Get extra
            String printPath = mIntent.getStringExtra("kIntentImageFile");

            int colorMode = mIntent.getIntExtra("kIntentColorMode", 0);
            int scaleMode = mIntent.getIntExtra("kIntentScaleMode", 0);
            int orientation = mIntent.getIntExtra("kIntentOrientation", 0);

            if (printPath == null) {
                throw new Exception("Unable to get image path");
            }

            HashMap<String, Integer> printOptions = new HashMap<>();

            // Options
            if (colorMode == 0) {
                printOptions.put("kColorMode", 2);
            } else {
                printOptions.put("kColorMode", 1);
            }

            if (scaleMode == 0) {
                printOptions.put("kScaleMode", 1);
            } else {
                printOptions.put("kScaleMode", 2);
            }

            if (orientation == 0) {
                printOptions.put("kOrientation", 1);
            } else {
                printOptions.put("kOrientation", 2);
            }

            // Print the image
            // SCOPED STORAGE
            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                // Get storage folder document
                DocumentFile storageDocument = AppSettings.getInstance().getStorageDocument();

                if (storageDocument != null) {
                    // printPath is looked up relative to the storage folder, and a missing or
                    // non-writable document counts as failure.
                    DocumentFile file = DocumentFileUtils.findFile(storageDocument, printPath);

                    if (file != null && file.canWrite()) {
                        // The callback closes the screen once the helper is done.
                        PrintHelper.printStream(
                                file, this, printOptions, () -> PrintActivity.this.finish());
                    } else {
                        throw new Exception("Unable to find the document");
                    }
                } else {
                    throw new Exception("Unable to find the document");
                }
                // NO SCOPED STORAGE
            } else {
                // Without scoped storage, the path goes to the helper as given.
                PrintHelper.printFile(
                        printPath,
                        this,
                        printOptions,
                        () -> {
                            PrintActivity.this.finish();
                        });
            }
        } catch (Exception e) {
            // The screen is finished after logging, so it does not stay open empty after a
            // failure.
            AppCore.printException(e);
            // Finish the activity
            this.finish();
        }
    }
}
