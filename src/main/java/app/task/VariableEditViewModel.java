/*
 * Backs the create/edit dialog for one variable. loadVariable fetches a Variable from the
 * DialogViewModel store into variable; the SelectedVariableObserver held in name then copies its
 * name and value into the editable fields and disables the duplicate check. save validates those
 * fields, asks the store about the name, writes through store.updateValue and posts
 * SAVE_AND_CLOSE, or posts VariableEditError events on errors. The package-private static
 * accessors let the observer reach these private fields.
 */
package app.task;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.contract.DialogViewModel;
import app.event.UiEvent;
import app.model.Variable;

public class VariableEditViewModel extends ViewModel {

    public static class VariableEditViewModelFactory implements ViewModelProvider.Factory {
        private DialogViewModel store;

        public VariableEditViewModelFactory(DialogViewModel store) {
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new VariableEditViewModel(store);
        }
    }

    public enum VariableEditError {
        NAME_IS_EMPTY,
        VALUE_IS_EMPTY,
        ALREADY_EXISTS
    }

    public enum VariableEditAction {
        CANCEL_AND_CLOSE,
        SAVE_AND_CLOSE
    }

    private MutableLiveData variable = new MutableLiveData();
    /**
     * Must stay after variable: the observer's constructor reads variable through getVariable,
     * which would still be null if this line came first. value and checkDuplicate are assigned
     * later, but the observer touches them only when variable emits while name is observed.
     */
    private MediatorLiveData name = new SelectedVariableObserver(this);
    private MutableLiveData value = new MutableLiveData();
    private MutableLiveData checkDuplicate = new MutableLiveData();
    private MutableLiveData errors = new MutableLiveData();
    private MutableLiveData actions = new MutableLiveData();
    private DialogViewModel store;

    VariableEditViewModel(DialogViewModel store) {
        this.store = store;
        // Defaults to true, so a new variable is checked against existing names; loading an
        // existing variable sets it to false.
        this.checkDuplicate.setValue(true);
    }

    static MutableLiveData getVariable(VariableEditViewModel viewModel) {
        return viewModel.variable;
    }

    static MediatorLiveData getName(VariableEditViewModel viewModel) {
        return viewModel.name;
    }

    static MutableLiveData getCheckDuplicate(VariableEditViewModel viewModel) {
        return viewModel.checkDuplicate;
    }

    static MutableLiveData getValue(VariableEditViewModel viewModel) {
        return viewModel.value;
    }

    /**
     * Null fields read as empty strings, and a null checkDuplicate counts as true. All checks run,
     * so one call can post several errors in a row: an empty name with value "x" posts only
     * NAME_IS_EMPTY, because the existence check is skipped for an empty name. An empty name and
     * an empty value post NAME_IS_EMPTY, then VALUE_IS_EMPTY, and errors keeps the last one.
     */
    public void save() {
        boolean canSave = true;
        String sName = "";
        String sValue = "";
        if (this.name.getValue() != null)
            sName = (String) this.name.getValue();
        if (this.value.getValue() != null)
            sValue = (String) this.value.getValue();
        boolean checkDuplicateName = true;
        if (this.checkDuplicate.getValue() != null)
            checkDuplicateName = (boolean) this.checkDuplicate.getValue();
        if (sName.isEmpty()) {
            errors.setValue(new UiEvent(VariableEditError.NAME_IS_EMPTY));
            canSave = false;
        }
        if (sValue.isEmpty()) {
            errors.setValue(new UiEvent(VariableEditError.VALUE_IS_EMPTY));
            canSave = false;
        }
        // store.setTitle is called for every non-empty name, even when the duplicate check is off;
        // a true result counts as an existing name only while checkDuplicate is true.
        if (!sName.isEmpty() && store.setTitle(sName) && checkDuplicateName) {
            errors.setValue(new UiEvent(VariableEditError.ALREADY_EXISTS));
            canSave = false;
        }
        if (canSave) {
            store.updateValue(sName, sValue);
            actions.setValue(new UiEvent(VariableEditAction.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        actions.setValue(new UiEvent(VariableEditAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActions() {
        return actions;
    }

    public LiveData getErrors() {
        return errors;
    }

    public MutableLiveData getName() {
        return name;
    }

    public LiveData getCheckDuplicate() {
        return checkDuplicate;
    }

    /**
     * Filters run in array order. The first rejects a whole insertion if any character is not a
     * letter or digit, by returning "" (null keeps the input). AllCaps then upper-cases whatever
     * is accepted. Typing or pasting "ab1" yields "AB1", while pasting "ab-1" inserts nothing.
     */
    public InputFilter[] getNameFilters() {
        return new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++)
                        if (!Character.isLetterOrDigit(source.charAt(i)))
                            return "";
                    return null;
                }
            },
            new InputFilter.AllCaps()
        };
    }

    public MutableLiveData getValue() {
        return value;
    }

    /**
     * A null or empty key, or a key the store does not find, leaves variable and the edit fields
     * untouched.
     */
    public void loadVariable(String key) {
        if (key != null && !key.isEmpty()) {
            Variable item = this.store.getItemByKey(key);
            if (item != null)
                this.variable.setValue(item);
        }
    }

}
