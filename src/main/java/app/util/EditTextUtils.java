/*
 * Replaces an EditText's text, clears any error shown on it and puts the cursor after the last
 * character; a null argument does nothing.
 */
package app.util;

import android.widget.EditText;

import com.zendeno.libs.core.AppCore;

public abstract class EditTextUtils {

    public static void setTextAndCursor(EditText text, String value) {
        if (null != text && null != value) {
            text.setError(null);
            text.setText(value);
            try {
                text.setSelection(value.length());
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
    }
}
