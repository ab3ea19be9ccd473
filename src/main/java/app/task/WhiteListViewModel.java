/*
 * Exposes the store's tag list and two event streams, one for screen actions and one for errors,
 * each value wrapped in a UiEvent so it is handled once. The view calls setTagName, waits for
 * REQUIRE_SCAN, scans, then calls addTag. tagName carries the name between those calls and stays
 * set until resetScan. Store failures are never thrown; they are only posted as ErrorEvent values.
 */
package app.task;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.contract.DialogDataSource;
import app.event.UiEvent;
import data.TagData;
import nfc.NfcTag;

import java.util.List;

/**
 * The tag white list. Adding a tag takes two steps: setTagName keeps the name and asks for a scan,
 * then addTag stores the scanned tag's id under that name.
 */
public class WhiteListViewModel extends ViewModel {

    /**
     * Ignores modelClass and hands every WhiteListViewModel it builds the same store.
     */
    public static class ViewModelFactory implements ViewModelProvider.Factory {

        private DialogDataSource store;

        public ViewModelFactory(DialogDataSource store) {
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new WhiteListViewModel(store);
        }
    }

    public enum ViewEvent {
        REQUIRE_SCAN,
        CANCEL_AND_CLOSE
    }

    public enum ErrorEvent {
        TAG_NAME_IS_EMPTY,
        UNABLE_TO_ADD_TAG,
        UNABLE_TO_DELETE_TAG
    }

    private final MutableLiveData<UiEvent<ViewEvent>> viewEvents = new MutableLiveData<>();
    private final MutableLiveData<UiEvent<ErrorEvent>> errorEvents = new MutableLiveData<>();
    private final LiveData<List<TagData>> tags;
    private final DialogDataSource store;

    /**
     * The name waiting for its tag; null when no scan is asked for.
     */
    private String tagName;

    WhiteListViewModel(DialogDataSource store) {
        this.store = store;
        // The list the screen sees is the LiveData the store returns, and this class never sets
        // it.
        this.tags = store.getLiveData();
    }

    public LiveData<List<TagData>> getTags() {
        return tags;
    }

    public LiveData<UiEvent<ViewEvent>> getViewEvents() {
        return viewEvents;
    }

    public LiveData<UiEvent<ErrorEvent>> getErrorEvents() {
        return errorEvents;
    }

    public void cancel() {
        viewEvents.setValue(new UiEvent<>(ViewEvent.CANCEL_AND_CLOSE));
    }

    /**
     * An empty name is refused; any other one waits for the next scanned tag.
     */
    public void setTagName(String name) {
        // A name made only of spaces counts as empty. A valid name is kept untrimmed.
        if (name == null || name.trim().isEmpty()) {
            errorEvents.setValue(new UiEvent<>(ErrorEvent.TAG_NAME_IS_EMPTY));
            return;
        }
        // tagName is set before REQUIRE_SCAN is posted, so an observer that starts the scan
        // already finds isWaitingForTag true.
        tagName = name;
        viewEvents.setValue(new UiEvent<>(ViewEvent.REQUIRE_SCAN));
    }

    public boolean isWaitingForTag() {
        return tagName != null;
    }

    /**
     * The same state as isWaitingForTag: a scan runs from the name until resetScan.
     */
    public boolean isScanInProgress() {
        return tagName != null;
    }

    public void resetScan() {
        tagName = null;
    }

    /**
     * addTag does not clear tagName, so scans in a row store each tag under the same name until
     * resetScan. A false from updateValue becomes UNABLE_TO_ADD_TAG.
     */
    public void addTag(NfcTag tag) {
        if (!store.updateValue(tag.getTagId(), tagName)) {
            errorEvents.setValue(new UiEvent<>(ErrorEvent.UNABLE_TO_ADD_TAG));
        }
    }

    /**
     * A false from the store's setMessage is reported as UNABLE_TO_DELETE_TAG.
     */
    public void deleteTag(String tagId) {
        if (!store.setMessage(tagId)) {
            errorEvents.setValue(new UiEvent<>(ErrorEvent.UNABLE_TO_DELETE_TAG));
        }
    }
}
