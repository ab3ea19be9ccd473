/*
 * Keeps the scan history as one JSON array string in the private "scan_history" preferences. Each
 * submit reads the array, appends an object and commits the whole array. publish then converts it,
 * newest first, into HistoryEntry objects in a LiveData, which is also filled at construction so
 * observers see stored runs at once.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.dialog.contract.DialogActions;
import app.util.DateUtils;
import model.HistoryEntry;

/**
 * The scan history: one entry per run of a tag's tasks, newest first, kept as JSON in a private
 * preferences file so it lasts across restarts.
 */
public class HistoryStore implements DialogActions {

    private static final String KEY = "history";

    private final SharedPreferences preferences;
    private final MutableLiveData<List<HistoryEntry>> entries = new MutableLiveData<>();

    public HistoryStore(Context context) {
        preferences = context.getSharedPreferences("scan_history", Context.MODE_PRIVATE);
        // Fills the LiveData at construction so observers see the stored runs without waiting for
        // a change.
        publish(read());
    }

    @Override
    public LiveData getLiveData() {
        return entries;
    }

    /**
     * Adds a run: the tag id, the run's log and the number of tasks run.
     */
    @Override
    public synchronized boolean submitChoice(String tagId, String log, int taskCount) {
        // Read, append and save happen under this instance's lock, so two concurrent submits
        // cannot lose an entry.
        JSONArray history = read();
        try {
            JSONObject entry = new JSONObject();
            entry.put("history.datetime", DateUtils.formatLocalDateTime());
            entry.put("history.tagid", tagId);
            entry.put("history.data", log);
            entry.put("history.taskcount", taskCount);
            // Appended at the end, which is the oldest-first order on disk; publish reverses it.
            history.put(entry);
        } catch (JSONException e) {
            // Nothing is written on a JSON error.
            return false;
        }
        return save(history);
    }

    @Override
    public synchronized boolean clear() {
        return save(new JSONArray());
    }

    private JSONArray read() {
        try {
            // A missing key gives "[]"; stored text that cannot be parsed also reads as an empty
            // history.
            return new JSONArray(preferences.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private boolean save(JSONArray history) {
        // commit writes synchronously and reports success; publish runs whatever it returns.
        boolean saved = preferences.edit().putString(KEY, history.toString()).commit();
        publish(history);
        return saved;
    }

    private void publish(JSONArray history) {
        List<HistoryEntry> list = new ArrayList<>();
        // Walks backwards, so a stored [A, B, C] is published as [C, B, A].
        for (int i = history.length() - 1; i >= 0; i--) {
            JSONObject entry = history.optJSONObject(i);
            // The date-time goes into the entry's name field and the log into its description.
            list.add(new HistoryEntry(entry.optString("history.tagid"), entry.optString("history.datetime"),
                    entry.optString("history.data"), entry.optInt("history.taskcount")));
        }
        // Uses the shared helper because submitChoice may run off the main thread.
        KeyValueStore.post(entries, list);
    }
}
