/*
 * Shows a list dialog built from the label and stores the picked item's value in a named variable.
 * The label is "title|variable|entries", where entries is a semicolon-separated list of
 * "display=value" pairs, each side URL-decoded and then placeholder-resolved. stop() only builds
 * and shows the dialog; the result is dispatched later from the click or cancel listener, so each
 * run reports once, after the user acts. Malformed labels show an error toast and report the task
 * as ignored straight away.
 */
package app.automation;

import android.content.DialogInterface;
import android.net.Uri;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.ArrayList;
import java.util.List;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.contract.DialogViewModel;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;

public class MultipleInputTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public MultipleInputTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_multiple_input2var_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // Parallel lists: the item at index i in displayValues is shown, and realValues at the
        // same index is saved when it is picked.
        List<String> displayValues = new ArrayList<>();
        List<String> realValues = new ArrayList<>();

        String[] workData = this.getLabel().split("\\|");
        if (workData.length == 3) {
            String title = resolvePlaceholders(workData[0]);
            // The variable name is used as written, without placeholder resolution.
            String outputVariable = workData[1];
            String valuesString = workData[2];

            // At least one semicolon is required, so a single pair such as "A=1" is rejected,
            // while "A=1;B=2" yields two items.
            if (!valuesString.isEmpty() && valuesString.contains(";")) {
                String[] values = valuesString.split(";");
                for (String value: values) {
                    if (value.contains("=")) {
                        // Pairs that do not split into exactly two parts are skipped, e.g.
                        // "a=b=c"; since decoding happens after splitting, an encoded '=' or ';'
                        // inside a side survives.
                        String[] parts = value.split("=");
                        if (parts.length == 2) {
                            parts[0] = Uri.decode(parts[0]);
                            parts[1] = Uri.decode(parts[1]);
                            displayValues.add(resolvePlaceholders(parts[0]));
                            realValues.add(resolvePlaceholders(parts[1]));
                        }
                    }
                }

                // A label whose entries hold no valid pair, such as ";", still shows a dialog with
                // no items.
                CharSequence[] displayCharSequences = displayValues.toArray(new CharSequence[displayValues.size()]);

                // Display dialog
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(this.getContext(), R.style.Theme_Wdstyle));
                builder.setTitle(title);
                // Cancelling reports the task as ignored without touching the variable.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setMessage(resources.getString(R.string.task_multiple_input2var_ignored));
                        dispatchResult(MultipleInputTask.this);
                    }
                });
                builder.setItems(displayCharSequences, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index check keeps a stray position from reading past realValues.
                        if (which >= 0 && which < realValues.size()) {
                            DialogViewModel variables = getVariables();
                            // Without a variable store nothing is saved, but the task is still
                            // reported as done.
                            if (variables != null) {
                                String valueToBeSaved = realValues.get(which);
                                variables.updateValue(outputVariable, valueToBeSaved);
                            }
                        }
                        setMessage(resources.getString(R.string.task_multiple_input2var));
                        dispatchResult(MultipleInputTask.this);
                    }
                });
                // stop() returns here without dispatching; one of the two listeners above does it.
                builder.create().show();

            } else {
                NotificationUtils.showToast(resources.getString(R.string.task_multiple_input2var_error));
                setMessage(resources.getString(R.string.task_multiple_input2var_ignored));
                dispatchResult(MultipleInputTask.this);
            }

        } else {
            // Reached when the label does not have exactly three parts.
            NotificationUtils.showToast(resources.getString(R.string.task_multiple_input2var_error));
            setMessage(resources.getString(R.string.task_multiple_input2var_ignored));
            dispatchResult(MultipleInputTask.this);
        }
    }

}
