/*
 * Shows a popup dialog built from the action's label. start only reports a skipped result. stop
 * splits an optional bracketed title off the label, fills in placeholders, and launches the dialog
 * activity with title and message as extras before reporting.
 */
package app.automation;

import android.content.Context;
import android.content.Intent;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.dialogs.DialogActivity;

public class DialogTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public DialogTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_dialog_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String label = getLabel();
        String title = "";
        // A label like "[Alarm]Wake up" yields title "Alarm" and message "Wake up". A label
        // without a leading "[" or without any "]" is shown whole with an empty title.
        if(label.startsWith("[") && label.contains("]")){
            title = label.substring(1, label.indexOf("]"));
            label = label.substring(label.indexOf("]")+1);
        }

        // Placeholders are resolved after the split, so brackets produced by a placeholder value
        // cannot move the title boundary.
        title = resolvePlaceholders(title);
        label = resolvePlaceholders(label);

        Context context = getContext();
        if (context != null) {
            Intent it = new Intent(
                    context,
                    DialogActivity.class
            );
            it.putExtra("DialogTitle", title);
            it.putExtra("DialogMessage", label);
            // The platform requires this flag when startActivity is called from a context that is
            // not an activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } else {
            NotificationUtils.showToast(strings.getString(R.string.error));
        }
        setMessage(strings.getString(R.string.task_dialog));
        dispatchResult(this);
    }
}
