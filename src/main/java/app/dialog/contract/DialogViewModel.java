/*
 * Declares the data-source update methods again and adds item access: getItems returns a List, and
 * getItemByKey looks up one entry as a Variable.
 */
package app.dialog.contract;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.model.Variable;

public interface DialogViewModel {
    LiveData getLiveData();
    boolean updateValue(String key, String value);
    boolean setTitle(String title);
    boolean setMessage(String message);
    List getItems();
    Variable getItemByKey(String key);
}
