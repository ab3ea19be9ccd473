/*
 * Resolves the placeholders in the label, copies the result to the clipboard and reports the
 * copied message; start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.FileUtils;

public class ClipboardCopyTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public ClipboardCopyTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_copy_clipboard_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        FileUtils.copyToClipboard(resolvePlaceholders(getLabel()));
        // The success text is reported without checking the outcome of the copy.
        setMessage(resources.getString(R.string.task_copy_clipboard));
        dispatchResult(this);
    }
}
