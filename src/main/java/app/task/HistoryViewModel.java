/*
 * Exposes the history list held by a DialogActions store and turns the screen's cancel and clear
 * buttons into HistoryAction events on events. requestClearHistory only posts CLEAR_HISTORY; the
 * store is emptied only when clearHistory is called.
 */
package app.task;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.contract.DialogActions;
import app.event.UiEvent;

public class HistoryViewModel extends ViewModel {

    public static class HistoryViewModelFactory implements ViewModelProvider.Factory {

        private DialogActions store;

        public HistoryViewModelFactory(DialogActions store) {
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new HistoryViewModel(store);
        }
    }

    public enum HistoryAction {
        CANCEL_AND_CLOSE,
        CLEAR_HISTORY
    }

    private MutableLiveData messages = new MutableLiveData();
    private MutableLiveData events = new MutableLiveData();
    private LiveData items;
    private DialogActions store;

    /**
     * items is fetched from the store once, at construction, and getItems keeps returning that
     * same object.
     */
    HistoryViewModel(DialogActions store) {
        this.store = store;
        this.items = store.getLiveData();
    }

    public LiveData getEvents() {
        return events;
    }

    public LiveData getItems() {
        return items;
    }

    /**
     * Returns the result of store.clear() unchanged.
     */
    public boolean clearHistory() {
        return store.clear();
    }

    public void cancel() {
        events.setValue(new UiEvent(HistoryAction.CANCEL_AND_CLOSE));
    }

    public void requestClearHistory() {
        events.setValue(new UiEvent(HistoryAction.CLEAR_HISTORY));
    }

}
