/*
 * Checks the behavior every task shares through BaseAction. When run live, a task expands the
 * {TAGID}, {VAR_name} and {DATE} placeholders in its label before acting; when skipped, it reports
 * "ignored" and has no effect. The clipboard copy task stands in as a task whose effect can be
 * read back. The tag id comes from CounterStore and the variable from the shared repository, both
 * set before the run.
 */
package app.automation;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.base.CounterStore;
import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class TaskEngineTest {

    /**
     * Reads the first clip item. It fails with an exception if nothing was ever copied, so the
     * skip test checks hasPrimaryClip instead.
     */
    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void liveTaskExpandsPlaceholdersDoesItsWorkAndReports() {
        AppContainer.getInstance().variableRepository.updateValue("city", "Paris");
        CounterStore.getInstance().setTag("04:A2:19");
        // Built with the same yyyy-MM-dd pattern and default locale so it matches what {DATE}
        // expands to.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        String message = TaskRun.run(new ClipboardCopyTask(), "{TAGID} {VAR_city} {DATE} {VAR_unknown}");

        assertEquals("Text copied to the clipboard", message);
        // A placeholder for a variable that does not exist is left in the text unchanged.
        assertEquals("04:A2:19 Paris " + today + " {VAR_unknown}", clipboard());
    }

    @Test
    public void skippedTaskReportsIgnoredAndDoesNothing() {
        // The skipped path must neither expand nor copy the label, so the clipboard stays empty.
        assertEquals("Copy to clipboard ignored", TaskRun.skip(new ClipboardCopyTask(), "secret"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(false, clipboard.hasPrimaryClip());
    }
}
