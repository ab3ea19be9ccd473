/*
 * Condition that compares the clipboard text with a string from the label, after placeholders are
 * resolved, and activates on a match or a mismatch as the equality flag says. start() only
 * reports. stop() evaluates and dispatches once.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.FileUtils;

/**
 * Condition comparing the clipboard text to a string. The label is "text|equality".
 */
public class ClipboardCondition extends BaseAction {

    public ClipboardCondition() {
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
            // Split data
            String[] parameters = getLabel().split("\\|");
            // Any other part count leaves the active state unchanged.
            if (parameters.length == 2) {
                // Placeholders are resolved only in the compared text, not in the flag.
                String compareTo = resolvePlaceholders(parameters[0]);
                // Equality "1" wants a match, and any other value wants a mismatch. Example: with
                // clipboard "abc", label "abc|0" makes the condition inactive.
                String equality = parameters[1];

                // Check if clipboard content is equal to the given string
                String text = FileUtils.getClipboardText();
                // The comparison is exact and case-sensitive. A null clipboard never matches.
                if (compareTo == null || !compareTo.equals(text)) {
                    // Set condition status
                    setActive(!equality.equals("1"));
                } else {
                    // Set condition status
                    setActive(equality.equals("1"));
                }
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        // Reached on every path, including after a logged exception.
        dispatchResult(this);
    }
}
