/*
 * Declares a dialog contract with a LiveData getter, choice submission and clearing, each
 * returning a boolean.
 */
package app.dialog.contract;

import androidx.lifecycle.LiveData;

public interface DialogActions {
    LiveData getLiveData();
    boolean submitChoice(String key, String value, int r);
    boolean clear();
}
