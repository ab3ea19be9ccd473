/*
 * Copies a loaded Variable's name and value into a VariableEditViewModel's edit fields and turns
 * off its duplicate check. This object is itself that model's name field and listens to the
 * model's variable LiveData.
 */
package app.task;

import androidx.lifecycle.MediatorLiveData;

import app.model.Variable;

class SelectedVariableObserver extends MediatorLiveData {
    final VariableEditViewModel viewModel;
    SelectedVariableObserver(VariableEditViewModel viewModel) {
        super();
        this.viewModel = viewModel;
        addSource(VariableEditViewModel.getVariable(viewModel), item -> {
            updateFields((Variable) item);
        });
    }
    private void updateFields(Variable item) {
        if (item != null) {
            String itemName = item.getName();
            String itemValue = item.getValue();
            // A null variable, or one with an empty name, changes nothing. Otherwise the duplicate
            // check is switched off first, so save() will not flag the variable's own name as
            // already existing.
            if (itemName != null && !itemName.isEmpty()) {
                VariableEditViewModel.getCheckDuplicate(viewModel).setValue(false);
                VariableEditViewModel.getName(viewModel).setValue(itemName);
                VariableEditViewModel.getValue(viewModel).setValue(itemValue);
            }
        }
    }
}
