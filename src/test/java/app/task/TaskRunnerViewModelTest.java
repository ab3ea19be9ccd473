/*
 * Runs a whole tag's task list through TaskRunnerViewModel to check that condition, else and end
 * tasks select which tasks run, including nested blocks. Each task is an NfcMessage carrying its
 * type's MIME type and a payload. Edit-variable tasks act as markers, since each one creates a
 * variable named after its block. The runner takes the list with startTasks, executes it after
 * startExecution, and signals the end through a UiEvent, which the test waits for by idling the
 * main looper.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.event.UiEvent;
import app.permissions.TaskType;
import di.AppContainer;
import nfc.NfcMessage;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerViewModelTest {

    /**
     * The messages in run order; each helper call appends one task.
     */
    private final ArrayList<NfcMessage> tasks = new ArrayList<>();

    private void add(TaskType type, String payload) {
        NfcMessage message = new NfcMessage();
        message.setData(type.mimeType, payload.getBytes());
        tasks.add(message);
    }

    /**
     * a|a compares equal and a|b does not, so the condition passes or fails as asked.
     */
    private void condition(boolean passes) { add(TaskType.TASK_COND_IS_VAR_EQUAL, passes ? "a|a|1" : "a|b|1"); }
    /**
     * Creates the named variable with value 1; whether it exists afterward shows whether this task
     * ran.
     */
    private void set(String name) { add(TaskType.TASK_MISC_EDITVAR, "[{VAR_" + name + "}]1"); }

    @Test
    public void conditionsElseAndEndDecideWhichTasksRunAtEveryNestingLevel() throws Exception {
        AppContainer container = AppContainer.getInstance();
        // Built from the container's shared store and repositories, so variables it sets are
        // visible to the check below.
        TaskRunnerViewModel runner = new TaskRunnerViewModel(container.store, container.tagRepository, container.variableRepository);
        // if (true) { if (false) { a } else { b } end; c } else { d } end
        condition(true); condition(false); set("a"); add(TaskType.TASK_COND_ELSE, ""); set("b");
        add(TaskType.TASK_COND_END, ""); set("c"); add(TaskType.TASK_COND_ELSE, ""); set("d"); add(TaskType.TASK_COND_END, "");
        // if (false) { if (true) { e } else { f } end; g } else { h } end; i
        condition(false); condition(true); set("e"); add(TaskType.TASK_COND_ELSE, ""); set("f");
        add(TaskType.TASK_COND_END, ""); set("g"); add(TaskType.TASK_COND_ELSE, ""); set("h"); add(TaskType.TASK_COND_END, ""); set("i");

        ArrayList<Object> events = new ArrayList<>();
        // Records each event's content once; the first one is the run's outcome.
        runner.getEvents().observeForever(event -> events.add(((UiEvent) event).getContentIfNotHandled()));
        runner.startTasks("04:11", tasks);
        runner.startExecution(RuntimeEnvironment.getApplication());
        // The tasks run off the main thread, so this idles the looper and sleeps until an event
        // arrives, for up to about 5 seconds.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(TaskRunnerViewModel.TaskRunOutcome.SHOW_INFO_AND_CLOSE, events.get(0));
        String ran = "";
        for (String name : new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i" }) {
            // setTitle returns true for the variables this run created, which collects the names
            // of the tasks that ran.
            ran += container.variableRepository.setTitle(name) ? name : "";
        }
        // First block: the outer condition passes and the inner one fails, so b and c run and d is
        // skipped. Second block: the outer condition fails, so e, f and g are skipped and h runs.
        // i follows both blocks. The result is "bchi".
        assertEquals("bchi", ran);
        // Four, matching the four variables set: b, c, h and i.
        assertEquals(4, runner.getTaskCount());
        // Tasks on a branch not taken are still logged, as ignored.
        assertTrue(runner.getMessageLog().contains("Edit variable ignored"));
    }
}
