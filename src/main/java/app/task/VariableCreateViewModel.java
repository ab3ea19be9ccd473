/*
 * Backs a variable list screen. It exposes the variables LiveData of a DialogViewModel store,
 * posts VariableCreateAction events on actions for cancel and create requests, and forwards
 * deletion to the store by name.
 */
package app.task;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.contract.DialogViewModel;
import app.event.UiEvent;

public class VariableCreateViewModel extends ViewModel {

    public static class VariableCreateViewModelFactory implements ViewModelProvider.Factory {
        private DialogViewModel store;

        public VariableCreateViewModelFactory(DialogViewModel store) {
            this.store = store;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new VariableCreateViewModel(store);
        }
    }

    public enum VariableCreateAction {
        CANCEL_AND_CLOSE,
        CREATE_VARIABLE
    }

    private MutableLiveData messages = new MutableLiveData();
    private MutableLiveData actions = new MutableLiveData();
    private LiveData variables;
    private DialogViewModel store;

    VariableCreateViewModel(DialogViewModel store) {
        this.store = store;
        // variables is taken from the store once, at construction.
        this.variables = store.getLiveData();
    }

    public LiveData getActions() {
        return actions;
    }

    public LiveData getVariables() {
        return variables;
    }

    public void cancel() {
        actions.setValue(new UiEvent(VariableCreateAction.CANCEL_AND_CLOSE));
    }

    /**
     * Only emits CREATE_VARIABLE; the screen it opens saves the new variable.
     */
    public void requestCreateVariable() {
        actions.setValue(new UiEvent(VariableCreateAction.CREATE_VARIABLE));
    }

    /**
     * A null name is ignored. Any other name, including an empty one, goes to store.setMessage,
     * and nothing is posted on actions.
     */
    public void deleteVariable(String name) {
        if (name != null)
            store.setMessage(name);
    }

}
