/*
 * User variables stored in the "user_variables" preferences file, with each entry turned into a
 * Variable. It also adds lookup of a single variable by name.
 */
package data;

import android.content.Context;

import app.dialog.contract.DialogViewModel;
import app.model.Variable;

/**
 * The user variables, name to value.
 */
public class VariableStore extends KeyValueStore<Variable> implements DialogViewModel {

    public VariableStore(Context context) {
        super(context, "user_variables");
    }

    @Override
    protected Variable newItem(String key, String value) {
        return new Variable(key, value);
    }

    @Override
    public Variable getItemByKey(String key) {
        // Null when the name is null or not stored.
        return getItem(key);
    }
}
