/*
 * Resolves the launcher activity through the package manager and builds it through the full
 * Robolectric lifecycle. It then walks the activity's decor view to print visible texts and
 * renders the view into a PNG file. A dialog still showing afterwards goes through the same two
 * helpers. Native graphics mode is what lets the draw produce real pixels.
 */
package com.zendeno.nfctasks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the app as a launcher does: the activity the manifest names under MAIN/LAUNCHER. Prints
 * the texts on its screen and draws it to target/start-screen.png (a dialog on top of it, such as
 * the first-start disclaimer, to target/start-dialog.png).
 * Run alone: mvn -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so no other package's launcher activity can
        // answer.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launcher);
        // The intent gets an explicit component, so the activity's getIntent() looks like the one
        // a launcher sends.
        launch.setClassName(context, launcher.activityInfo.name);
        // Class.forName plus asSubclass turns the manifest name into a typed class, throwing
        // ClassCastException if it is not an Activity. setup() runs create, start, postCreate,
        // resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), launch).setup().get();

        System.out.println("Started " + launcher.activityInfo.name + ", its screen shows:");
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        draw(screen, "target/start-screen.png");

        // Returns the last dialog created in this test, or null. The isShowing check skips one
        // that was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("On top of it, a dialog shows:");
            printTexts(dialog.getWindow().getDecorView());
            draw(dialog.getWindow().getDecorView(), "target/start-dialog.png");
        }
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone hides its whole subtree, so recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. A TextView's children are never visited because it is not a
        // ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void draw(View view, String file) throws Exception {
        // Uses the laid-out size. A view with zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws. PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
