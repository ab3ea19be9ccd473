/*
 * Base for the string stores, one private preferences file per subclass. Every write commits
 * synchronously and then republishes all items, sorted by key, to the LiveData. The constructor
 * also publishes, so the list is filled before anyone observes it. Subclasses only turn a key and
 * value into an item via newItem.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Key/value items kept in a private preferences file, so they last across restarts, with a
 * LiveData of the items sorted by key. Repository names: updateValue puts, setTitle tells whether
 * a key exists, setMessage deletes.
 */
abstract class KeyValueStore<T> {

    private final SharedPreferences preferences;
    private final MutableLiveData<List<T>> items = new MutableLiveData<>();

    KeyValueStore(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Calls the subclass's newItem while the subclass constructor has not finished yet;
        // newItem must not depend on subclass fields.
        publish();
    }

    protected abstract T newItem(String key, String value);

    public LiveData getLiveData() {
        return items;
    }

    public boolean updateValue(String key, String value) {
        // A null or empty key, or a null value, is refused with false and nothing is written.
        if (key == null || key.isEmpty() || value == null) {
            return false;
        }
        preferences.edit().putString(key, value).commit();
        publish();
        return true;
    }

    public boolean setTitle(String key) {
        // True only for a non-null key that is present in the file.
        return key != null && preferences.contains(key);
    }

    public boolean setMessage(String key) {
        // An absent key returns false without a write or a publish.
        if (!setTitle(key)) {
            return false;
        }
        preferences.edit().remove(key).commit();
        publish();
        return true;
    }

    public List getItems() {
        List<T> list = new ArrayList<>();
        // The TreeMap sorts by natural String order, so "b", "A", "a" come out as "A", "a", "b".
        // String.valueOf also turns non-String values into text.
        for (Map.Entry<String, ?> entry : new TreeMap<>(preferences.getAll()).entrySet()) {
            list.add(newItem(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return list;
    }

    T getItem(String key) {
        // A null key or an absent key gives null instead of an item.
        String value = (key != null) ? preferences.getString(key, null) : null;
        return (value != null) ? newItem(key, value) : null;
    }

    private void publish() {
        post(items, getItems());
    }

    /**
     * Sets the value at once on the main thread; from another thread, posts it there.
     */
    static <V> void post(MutableLiveData<V> liveData, V value) {
        // setValue only works on the main thread; elsewhere postValue hands the value over to it,
        // and if several posts come before it runs only the last is delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
