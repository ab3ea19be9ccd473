/*
 * Declares a LiveData source whose key-value entries, title and message can be updated, each
 * update returning a boolean.
 */
package app.dialog.contract;

import androidx.lifecycle.LiveData;

public interface DialogDataSource {
    LiveData getLiveData();
    boolean updateValue(String key, String value);
    boolean setTitle(String title);
    boolean setMessage(String message);
}
