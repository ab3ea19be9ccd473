/*
 * Holds the state of one file picker item dialog. setDialogData feeds a single map, and four
 * mapped LiveData values for title, description and button visibility are derived from it. Button
 * clicks push the item reference set earlier into the open or select stream. Cancel and outside
 * dismissal go through dialogAction with different values, so the view knows whether it must still
 * dismiss the dialog.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

import app.event.EventLiveData;
import app.event.UiEvent;

/**
 * The file picker's dialog for one entry: title, description and which of the open and select
 * buttons show come from the dialog data ("kDialogTitle", "kDialogDescription", "kDialogShowOpen",
 * "kDialogShowSelect" as "true"/"false"); open and select hand on the item reference once.
 */
public class FilePickerViewModel extends ViewModel {

    public enum DialogAction {
        ON_CANCEL,
        ON_FINISHED
    }

    /**
     * The single source for the four mapped values below; each one recomputes when a new map is
     * set here while it is observed.
     */
    private final MutableLiveData<HashMap> dialogData = new MutableLiveData<>();
    private final MutableLiveData<UiEvent<DialogAction>> dialogAction = new MutableLiveData<>();
    private final EventLiveData openItem = new EventLiveData();
    private final EventLiveData selectItem = new EventLiveData();
    /**
     * Must be set before a click; otherwise the open or select stream emits null.
     */
    private String itemReference;

    /**
     * Only the String "true" shows a button. Null data, a missing key, or any other value
     * (including a Boolean) hides it.
     */
    private final LiveData<Boolean> openButtonVisible = Transformations.map(dialogData, data -> data != null && "true".equals(data.get("kDialogShowOpen")));
    private final LiveData<Boolean> selectButtonVisible = Transformations.map(dialogData, data -> data != null && "true".equals(data.get("kDialogShowSelect")));
    /**
     * The values are cast to String; null data gives a null title or description.
     */
    private final LiveData<String> title = Transformations.map(dialogData, data -> (data != null) ? (String) data.get("kDialogTitle") : null);
    private final LiveData<String> description = Transformations.map(dialogData, data -> (data != null) ? (String) data.get("kDialogDescription") : null);

    public void setDialogData(HashMap data) {
        // setValue, so this must be called on the main thread.
        dialogData.setValue(data);
    }

    public void setItemReference(String itemReference) {
        this.itemReference = itemReference;
    }

    public void onOpenButtonClick() {
        // Emits whatever reference is current at click time.
        openItem.setValue(itemReference);
    }

    public void onSelectButtonClick() {
        selectItem.setValue(itemReference);
    }

    /**
     * The cancel button: the dialog still has to be dismissed.
     */
    public void onCancelButtonClick() {
        dialogAction.setValue(new UiEvent<>(DialogAction.ON_CANCEL));
    }

    /**
     * Back or a touch outside: the dialog is already going.
     */
    public void onDialogCanceled() {
        dialogAction.setValue(new UiEvent<>(DialogAction.ON_FINISHED));
    }

    public LiveData<Boolean> getOpenButtonVisible() {
        return openButtonVisible;
    }

    public LiveData<Boolean> getSelectButtonVisible() {
        return selectButtonVisible;
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public LiveData<String> getDescription() {
        return description;
    }

    public LiveData<UiEvent<DialogAction>> getDialogAction() {
        return dialogAction;
    }

    public LiveData getOpenItem() {
        return openItem;
    }

    public LiveData getSelectItem() {
        return selectItem;
    }
}
