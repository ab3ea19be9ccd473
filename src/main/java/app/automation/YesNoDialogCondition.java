/*
 * A condition whose state is set by the user. When stopped, it shows a yes/no dialog built from
 * the label, and only when the user answers does it set the active flag and dispatch the result.
 * Start dispatches at once without touching the state.
 */
package app.automation;

import android.os.Bundle;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.ui.InputDialogFragment;
import app.settings2.ResourceHelper;
import app.util.DialogBuilder;

public class YesNoDialogCondition extends BaseAction {

    /**
     * Kept as a field so the result listener can dismiss the dialog it belongs to.
     */
    private DialogBuilder dialog;


    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public YesNoDialogCondition() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        try {
            // The label is either content|value or content|value|title; for example,
            // "Proceed?|1|Confirm" shows "Proceed?" under the title "Confirm".
            String[] datas = getLabel().split("\\|");
            if (datas.length != 2 && datas.length != 3) {
                throw new Exception("Data are incorrect!");
            }
            final String strContent = datas[0];
            // With value "1", Yes makes the condition active and No clears it; any other value
            // reverses this, so Yes clears it and No sets it.
            final String strValue = datas[1];

            String strTitle = strings.getString(R.string.question);
            if (datas.length == 3) {
                strTitle = datas[2];
            }


            androidx.appcompat.app.AppCompatActivity activity = getActivity();
            // Without an activity the dialog cannot be shown, so an exception is thrown and
            // handled below.
            if (activity != null) {
                dialog = new DialogBuilder(activity, InputDialogFragment.class, "CondYesNoDialogExecutor.DialogAlertFragment.dialogYesNo");
                dialog.setResultListener(bundle -> {
                    DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
                    if (event != null) {
                        switch (event) {
                            case ON_SELECT_YES -> {
                                dialog.dismissExisting();
                                setActive(strValue.equals("1"));
                                dispatchResult(this);
                            }
                            // Cancel and finish events are handled the same way as No.
                            case ON_CANCEL, ON_FINISHED, ON_SELECT_NO -> {
                                dialog.dismissExisting();
                                setActive(!strValue.equals("1"));
                                dispatchResult(this);
                            }
                        }
                    }
                });
                Bundle dialogBundle = InputDialogFragment.createBundleWithIcon(
                        strTitle,
                        resolvePlaceholders(strContent),
                        strings.getString(R.string.yes),
                        strings.getString(R.string.no),
                        R.drawable.ic_launcher
                );
                dialog.addArguments(dialogBundle);
                dialog.show();
            } else {
                throw new Exception("Unable to show dialog!");
            }
        } catch (Exception e) {
            // Bad label data or a missing activity dispatches the result without calling
            // setActive, so the condition's state stays as it was.
            AppCore.printException(e);
            dispatchResult(this);
        }
    }
}
