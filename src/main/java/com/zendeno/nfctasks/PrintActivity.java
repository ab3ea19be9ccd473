/*
 * An activity that prints one image file. onCreate checks the four required intent extras,
 * converts them to the option map ImagePrinter.printImage expects, and passes itself as both
 * context and finish callback. The activity closes on a missing intent or extra, on a null file
 * path, on any exception, and when the print finishes through onFinish.
 */
package com.zendeno.nfctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;

import com.zendeno.libs.commons.ImagePrinter;

import java.util.HashMap;

public class PrintActivity extends Activity implements PrintHelper.OnPrintFinishCallback {
    /**
     * Called when the print finishes; closing here ends the activity once its single job is done.
     */
    @Override
    public void onFinish() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // All four extras must be present even though each int read has a default; any missing one
        // ends the activity before printing.
        if (!intent.hasExtra("kIntentImageFile") || !intent.hasExtra("kIntentColorMode") || !intent.hasExtra("kIntentScaleMode") || !intent.hasExtra("kIntentOrientation")) {
            finish();
            return;
        }
        try {
            String stringExtra = intent.getStringExtra("kIntentImageFile");
            if (stringExtra == null) {
                finish();
                return;
            }
            int intExtra = intent.getIntExtra("kIntentColorMode", 0);
            int intExtra2 = intent.getIntExtra("kIntentScaleMode", 0);
            int intExtra3 = intent.getIntExtra("kIntentOrientation", 0);
            // Translate the intent options into print color, scale and orientation modes
            HashMap hashMap = new HashMap();
            // Each option is a two-way choice. Color 0 maps to 2 and any other value to 1, while
            // scale and orientation map 0 to 1 and anything else to 2. For example, extras (1, 0,
            // 5) give kColorMode 1, kScaleMode 1 and kOrientation 2.
            Object valueOf = intExtra == 0 ? Integer.valueOf(2) : Integer.valueOf(1);
            hashMap.put("kColorMode", valueOf);
            valueOf = intExtra2 == 0 ? Integer.valueOf(1) : Integer.valueOf(2);
            hashMap.put("kScaleMode", valueOf);
            valueOf = intExtra3 == 0 ? Integer.valueOf(1) : Integer.valueOf(2);
            hashMap.put("kOrientation", valueOf);
            ImagePrinter.printImage(stringExtra, this, hashMap, this);
        } catch (Exception e) {
            finish();
        }
    }
}
