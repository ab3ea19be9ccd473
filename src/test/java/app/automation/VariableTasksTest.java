/*
 * Covers the variable tasks: creating, applying functions to and deleting variables, plus the
 * input field task that asks the user for a value. Results are read back from the shared
 * repository. The input test needs a real activity because the task shows an AlertDialog. It
 * starts the task by hand rather than through TaskRun, so it can fill in the dialog and press its
 * positive button between looper idles; the listener fires only after that click.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zendeno.nfctasks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog.contract.DialogViewModel;
import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class VariableTasksTest {

    private final DialogViewModel variables = AppContainer.getInstance().variableRepository;

    @Test
    public void editComputeAndDeleteVariables() {
        // The bracket holds the variable placeholder and the rest is the value: word is created
        // with value abc, and the message names the variable.
        assertEquals("Variable created : word", TaskRun.run(new EditVariableTask(), "[{VAR_word}]abc"));
        // The label is a function code, an input and a target variable; 15 is reported as MD5, and
        // {VAR_word} is expanded to abc before hashing.
        assertEquals("Function applied: MD5", TaskRun.run(new TaskFunctionVariable(), "15|{VAR_word}|hash"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", variables.getItemByKey("hash").getValue());
        // Code 4 is reported as Increment: the input 41 is stored in answer as 42.
        assertEquals("Function applied: Increment", TaskRun.run(new TaskFunctionVariable(), "4|41|answer"));
        assertEquals("42", variables.getItemByKey("answer").getValue());

        assertEquals("Variable deleted : word", TaskRun.run(new DeleteVariableTask(), "{VAR_word}"));
        assertNull(variables.getItemByKey("word"));
        // Deleting a variable that no longer exists still reports, with "variable not found" in
        // place of the name.
        assertEquals("Variable deleted : variable not found", TaskRun.run(new DeleteVariableTask(), "{VAR_word}"));
    }

    @Test
    public void inputFieldAsksOnTheScreenAndStoresTheAnswer() {
        // The dialog needs a themed activity window. The theme is set before setup, which creates
        // the views.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        InputFieldTask task = new InputFieldTask();
        AtomicBoolean reported = new AtomicBoolean();
        task.setListener(action -> reported.set(true));
        // The label is the title, the prompt and the variable that receives the answer.
        task.setLabel("Name|Who is there?|visitor");
        task.setContext(activity);
        task.setVariables(variables);

        task.stopAsync();
        // The dialog appears only once the main looper runs the task's posted work.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The input view is found by walking the dialog's views rather than by id.
        findEditText(dialog.getWindow().getDecorView()).setText("Alice");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, reported.get());
        assertEquals("Input saved", task.getState().getLabel());
        assertEquals("Alice", variables.getItemByKey("visitor").getValue());
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null when there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
