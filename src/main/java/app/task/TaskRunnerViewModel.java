/*
 * Runs the tasks read from an NFC tag one after another and reports the outcome. startTasks or
 * startFromRequest resets the counters, records the tag and prepends confirmation dialog tasks.
 * startExecution then builds one BaseAction per task and starts the chain. Each executor reports
 * back through onExecutorStep, which updates the log, the task count and the if/else branch state,
 * removes the executor and starts the next, so the queue is drained head first. Once the queue is
 * empty, CounterStore is stopped, the results are reported and a SHOW_INFO_AND_CLOSE event is
 * posted.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.base.BaseAction;
import app.base.CounterStore;
import base.ResultListener;
import app.base.ActionType;
import app.base.TaskFactory;
import app.base.TaskOptions;
import app.dialog.contract.DialogActions;
import app.dialog.contract.DialogDataSource;
import app.dialog.contract.DialogViewModel;
import app.event.UiEvent;
import nfc.NfcMessage;
import nfc.NfcTag;
import app.permissions.TaskType;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DateUtils;
import app.util.PermissionChecker;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskRunnerViewModel extends ViewModel implements ResultListener {

  /**
   * Ignores the requested class and always builds a TaskRunnerViewModel, so it must only be used
   * for that type. The three collaborators are passed through unchanged.
   */
  public static class TaskRunnerViewModelFactory implements ViewModelProvider.Factory {
    private DialogActions notifier;
    private DialogDataSource whiteListChecker;
    private DialogViewModel taskContext;

    public TaskRunnerViewModelFactory(DialogActions notifier, DialogDataSource whiteListChecker, DialogViewModel taskContext) {
      this.notifier = notifier;
      this.whiteListChecker = whiteListChecker;
      this.taskContext = taskContext;
    }

    @Override
    public ViewModel create(Class taskListener) {
      return new TaskRunnerViewModel(notifier, whiteListChecker, taskContext);
    }
  }

  public enum TaskRunOutcome {
    SHOW_INFO_AND_CLOSE
  }

  private MutableLiveData<UiEvent<TaskRunOutcome>> busyState = new MutableLiveData<>();

  private DialogActions notifier;
  private DialogDataSource whiteListChecker;
  private DialogViewModel taskContext;

  /**
   * Carries the end-of-run event that runNextExecutor posts when the queue is empty.
   */
  private MutableLiveData<UiEvent<TaskRunOutcome>> eventLiveData = new MutableLiveData<>();

  /**
   * Executor queue for the current run. The head is the executor being run, and onExecutorStep
   * removes it once it reports.
   */
  private ArrayList pendingExecutors = new ArrayList();

  /**
   * NfcMessage tasks for the current tag, including any confirmation dialogs prepended by
   * addConfirmationSteps.
   */
  private ArrayList taskEntries = new ArrayList();
  private String currentTag = null;

  private int taskCount = 0;
  /**
   * Labels of reported TASK executors, one per line, sent by reportResults.
   */
  private String messageLog = "";

  /**
   * Branch state. conditionNesting counts CONDITION executors started and not yet closed by
   * END_CONDITION. conditionIndex counts only the conditions that reported as not skipped. ELSE
   * and END change conditionPassed only when the two are equal.
   */
  private int conditionNesting = 0;
  private int conditionIndex = 0;
  private boolean conditionPassed = true;

  private SharedPreferences preferences;

  /**
   * Package-private, so code outside this package obtains instances through the factory. Every
   * settings getter below reads the app's default shared preferences loaded here.
   */
  TaskRunnerViewModel(DialogActions notifier, DialogDataSource whiteListChecker, DialogViewModel taskContext) {
    this.notifier = notifier;
    this.whiteListChecker = whiteListChecker;
    this.taskContext = taskContext;
    preferences = PreferenceManager.getDefaultSharedPreferences(AppCore.getInstance().getApplicationContext());
  }

  /**
   * Prepends up to two yes/no dialog tasks. Unless "bypass_valid_file_operations" is set, each
   * file or folder operation among the tasks adds its title to a list, and a non-empty list
   * becomes a dialog message; for example, titles "Copy file" and "Delete file" give "copy file,
   * delete file". Then, if "show_confirmation_before" is set, a dialog with the user's configured
   * message is also inserted at index 0, so it runs before the file-operation dialog.
   */
  private void addConfirmationSteps() {
    ResourceHelper resources = AppCore.getInstance().getManager();

    final boolean bypassConfirmation = preferences.getBoolean("bypass_valid_file_operations", false);
    if (!bypassConfirmation) {
      ArrayList<String> nameList = new ArrayList<>();
      for (Object taskObject : taskEntries) {
        NfcMessage message = (NfcMessage) taskObject;
        String taskKeyValue = message.getKey();
        if (taskKeyValue != null) {
          TaskType taskKey = TaskType.fromKey(taskKeyValue);
          if (taskKey != null) {
            switch (taskKey) {
              case TASK_FOLDER_CREATE:
                nameList.add(resources.getString(R.string.task_folder_create_title));
                break;
              case TASK_FILE_COPY:
                nameList.add(resources.getString(R.string.task_file_copy_title));
                break;
              case TASK_FOLDER_COPY:
                nameList.add(resources.getString(R.string.task_folder_copy_title));
                break;
              case TASK_FILE_MOVE:
                nameList.add(resources.getString(R.string.task_file_move_title));
                break;
              case TASK_FOLDER_MOVE:
                nameList.add(resources.getString(R.string.task_folder_move_title));
                break;
              case TASK_FILE_DELETE:
                nameList.add(resources.getString(R.string.task_file_delete_title));
                break;
              case TASK_FOLDER_DELETE:
                nameList.add(resources.getString(R.string.task_folder_delete_title));
                break;
              case TASK_FOLDER_ZIP:
                nameList.add(resources.getString(R.string.task_folder_zip_title));
                break;
              case TASK_FILE_UNZIP:
                nameList.add(resources.getString(R.string.task_file_unzip_title));
                break;
              case TASK_MISC_WRITE_FILE:
                nameList.add(resources.getString(R.string.task_write_file_title));
                break;
            }
          }
        }
      }
      if (!nameList.isEmpty()) {
        StringBuilder listBuilder = new StringBuilder();
        for (String name : nameList) {
          listBuilder.append(", ").append(name);
        }
        // Each name is preceded by ", ", so substring(2) drops the leading separator before the
        // joined list is lowercased.
        String message = String.format(resources.getString(R.string.task_file_operations_dialog_message), listBuilder.substring(2).toLowerCase());

        StringBuilder finalTaskEntry = new StringBuilder(message);

        NfcMessage finalTask = new NfcMessage();
        // The payload joins the message, a "1" field and the dialog title with "|"; getBytes
        // encodes it in the platform default charset.
        finalTask.setData(TaskType.TASK_COND_YES_NO_DIALOG.key, (finalTaskEntry + "|1|" + resources.getString(R.string.task_file_operations_dialog_title)).getBytes());

        /* Add the specific message at the top of the task's list. */
        taskEntries.add(0, finalTask);
      }
    }

    final boolean showConfirmationBefore = preferences.getBoolean("show_confirmation_before", false);
    if (showConfirmationBefore) {
      String finalTaskEntry = preferences.getString("confirmation_execute_message", resources.getString(R.string.confirmation_execute_message_default));

      NfcMessage finalTask = new NfcMessage();
      // This payload has only the message and the "1" field, with no title.
      finalTask.setData(TaskType.TASK_COND_YES_NO_DIALOG.key, (finalTaskEntry + "|1").getBytes());

      taskEntries.add(0, finalTask);
    }
  }

  /**
   * Reads the head of the queue without removing it; onExecutorStep removes it after it reports. A
   * CONDITION raises conditionNesting before it runs, so that ELSE and END can compare depths.
   * When conditionPassed is true and CounterStore is enabled, the executor gets stopAsync; in
   * every other case it gets startAsync.
   */
  private void runNextExecutor() {
    if (!pendingExecutors.isEmpty()) {
      BaseAction executor = (BaseAction) pendingExecutors.get(0);
      if (executor.getSettings() == ActionType.CONDITION) {
        conditionNesting++;
      }
      if (conditionPassed && CounterStore.getInstance().isEnabled()) {
        executor.stopAsync();
      } else {
        executor.startAsync();
      }
    } else {
      // With the queue empty, the run ends. postValue is used, so this branch can also be reached
      // from a background thread.
      CounterStore.getInstance().stop();
      reportResults();
      eventLiveData.postValue(new UiEvent(TaskRunOutcome.SHOW_INFO_AND_CLOSE));
    }
  }

  /**
   * Maps the stored strings "0", "1" and "2" to top, center and bottom. Any other stored value
   * returns the plain integer 1 parsed from a string.
   */
  public int getToastGravity() {
    String toastPosition = "1";
    toastPosition = preferences.getString("toast_position_config", toastPosition);
    switch (toastPosition) {
      case "0" :
        return Gravity.TOP;
      case "1" :
        return Gravity.CENTER_VERTICAL;
      case "2" :
        return Gravity.BOTTOM;
      default :
        return Integer.parseInt("1");
    }
  }

  public boolean isToastLogoEnabled() {
    return preferences.getBoolean("toast_logo_enabled_config", true);
  }

  /**
   * True when no tag is set, when the white list is off, or when whiteListChecker.setTitle accepts
   * the tag. Short-circuit evaluation means the checker is consulted only in the last case.
   */
  public boolean isAllowedByWhiteList() {
    return (currentTag == null) || (
        !preferences.getBoolean("white_list_enabled", false) || whiteListChecker.setTitle(currentTag)
    );
  }

  /**
   * The log is sent only when it is longer than one character; for example, one label "A" plus its
   * newline has length 2 and is sent. A null or empty tag is reported as an empty label. Counted
   * tasks are added to the running total stored under "tasks_counter_view".
   */
  public void reportResults() {
    if (messageLog.length() > 1) {
      String label = "";
      if (currentTag != null && !currentTag.isEmpty()) {
        label = currentTag;
      }
      notifier.submitChoice(label, messageLog, taskCount);
    }

    if (taskCount > 0) {
      int counter = preferences.getInt("tasks_counter_view", 0);
      preferences.edit().putInt("tasks_counter_view", counter + taskCount).apply();
    }
  }

  /**
   * Must be called before startExecution, which iterates the list stored here. The caller's list
   * is kept by reference, and the confirmation steps are inserted into it.
   */
  public void startTasks(String tagId, ArrayList taskList) {
    /* Reset global executor counters and status. */
    messageLog = "";
    taskCount = 0;

    currentTag = tagId;
    taskEntries = taskList;

    CounterStore.getInstance().reset();
    CounterStore.getInstance().setTag(currentTag);

    addConfirmationSteps();
  }

  public void startFromRequest(NfcTag tag) {
    startTasks(tag.getTagId(), tag.getTasks());
  }

  /**
   * Stores the current local date-time as the last execution and, when a tag is known, records the
   * current epoch milliseconds in that tag's scan history.
   */
  public void saveExecution() {
    /* Save last execution data. */
    preferences.edit().putString("tasks_last_execution", DateUtils.formatLocalDateTime()).apply();

    if (currentTag != null) {
      AppSettings.getInstance().putScanHistory(currentTag, String.valueOf(DateUtils.currentTimeMillis()));
    }
  }

  @Override
  public void onExecutorStep(BaseAction executor) {
    TaskOptions taskOptions = executor.getState();
    // For TASK, a non-empty label is always logged, but taskCount grows only when the task is not
    // skipped.
    switch (executor.getSettings()) {
      case UNKNOWN:
        AppCore.logError("Unknown TaskExecutorType!");
        break;
      case TASK:
        if (!taskOptions.getLabel().isEmpty()) {
          messageLog += taskOptions.getLabel() + "\n";
          if (!taskOptions.isSkipped()) {
            taskCount++;
          }
        }
        break;
      // A condition that was not skipped raises conditionIndex and sets the branch from its
      // result. For example, an outer condition passes (nesting 1, index 1) and an inner one is
      // skipped (nesting 2, index 1). The inner ELSE and END then leave conditionPassed alone
      // because 1 differs from 2, and the inner END only lowers nesting to 1, so a following outer
      // ELSE flips the branch.
      case CONDITION:
        if (!taskOptions.isSkipped()) {
          conditionIndex++;
          conditionPassed = taskOptions.isEnabled();
        }
        break;
      case ELSE_CONDITION:
        if (conditionIndex == conditionNesting) {
          conditionPassed = !conditionPassed;
        }
        break;
      case END_CONDITION:
        if (conditionIndex == conditionNesting) {
          conditionPassed = true;
          conditionIndex--;
        }
        conditionNesting--;
        break;
    }
    // Removing the executor first puts the next one at index 0 for runNextExecutor; the chain
    // continues this way until the queue is empty.
    pendingExecutors.remove(executor);
    runNextExecutor();
  }

  /**
   * A tag with no stored flag gets false on its first toggle rather than a flip, so successive
   * calls go absent, false, true, false.
   */
  public void toggleTagCounter() {
    if (currentTag != null) {
      boolean enabled;
      if (preferences.contains("TAG_COUNTER_" + currentTag)) {
        enabled = preferences.getBoolean("TAG_COUNTER_" + currentTag, false);
        enabled = !enabled;
      } else {
        enabled = false;
      }
      preferences.edit().putBoolean("TAG_COUNTER_" + currentTag, enabled).apply();
    }
  }

  /**
   * Rebuilds the executor queue from taskEntries in order. Entries without a key, or for which the
   * factory returns no runner, are dropped. If any task text contains "{SENSOR", CounterStore is
   * started and the first executor is delayed by 500 ms on a Handler bound to the calling thread's
   * Looper.
   */
  public void startExecution(Context context) {
    pendingExecutors = new ArrayList();
    boolean isSensor = false;

    for (Object taskObject : taskEntries) {
      NfcMessage message = (NfcMessage) taskObject;
      String taskKeyValue = message.getKey();
      String taskDescription = message.toString();
      if (taskKeyValue != null) {
        TaskType taskKey = TaskType.fromKey(taskKeyValue);
        BaseAction runner = TaskFactory.createTask(taskKey);
        if (runner != null) {
          runner.setListener(this);
          runner.setLabel(taskDescription);
          runner.setContext(context);
          runner.setVariables(taskContext);
          if (taskDescription.contains("{SENSOR")) {
            isSensor = true;
          }
          pendingExecutors.add(runner);
        }
      }
    }

    if (isSensor) {
      /* Start the counter. */
      CounterStore.getInstance().start();
      /* Run after half a second. */
      new Handler().postDelayed(() -> {
        runNextExecutor();
      }, 500);
    } else {
      runNextExecutor();
    }
  }

  public LiveData getEvents() {
    return eventLiveData;
  }

  /**
   * Accepts only "0", "1" or "2"; any other stored value falls back to "1".
   */
  public String getNotificationMode() {
    String notificationMode = "1";
    notificationMode = preferences.getString("notifications_config", notificationMode);
    switch (notificationMode) {
      case "0" :
      case "1" :
      case "2" :
        return notificationMode;
      default :
        return "1";
    }
  }

  /**
   * Returns a wait message only while repetition prevention is on and the tag's last scan is newer
   * than the delay. For example, with a delay of 30 and a last scan 12500 ms ago, 12500/1000 = 12
   * seconds, 12 < 30, so it returns "12/30s". It returns null otherwise, including when no delay
   * is stored (default -1).
   */
  public String getRepetitionMessage() {
    if (currentTag != null && preferences.getBoolean("key_prevent_repetition", false)) {
      int delayTime = preferences.getInt("key_delay_time", -1);
      HashMap history = AppSettings.getInstance().getScanHistory(currentTag);
      if (delayTime > 0 && history != null) {
        String lastScan = (String) history.get("TIMESTAMP");
        if (lastScan != null) {
          long secondsFromNow = (DateUtils.currentTimeMillis() - Long.parseLong(lastScan)) / 1000;
          if (secondsFromNow < delayTime) {
            return ((int) secondsFromNow) + "/" + delayTime + "s";
          }
        }
      }
    }
    return null;
  }

  /**
   * Collects the distinct names of permission groups still missing for the tasks' keys, in
   * first-seen order, so an empty list means no permission is missing.
   */
  public List getTaskTitles() {
    ArrayList<String> userGroups = new ArrayList<>();
    for (Object taskObject : taskEntries) {
      NfcMessage message = (NfcMessage) taskObject;
      String taskKeyValue = message.getKey();
      if (taskKeyValue != null && !taskKeyValue.isEmpty()) {
        ArrayList<String> groups = PermissionChecker.getMissingGroupNames(TaskType.getPermissions(taskKeyValue));
        if (!groups.isEmpty()) {
          for (String group : groups) {
            if (!(userGroups.contains(group))) {
              userGroups.add(group);
            }
          }
        }
      }
    }
    return userGroups;
  }

  public String getMessageLog() {
    return messageLog;
  }

  public int getTaskCount() {
    return taskCount;
  }

  /**
   * Stored values below 1 are raised to 1 (0 gives 1); the default is 2.
   */
  public int getNotificationDisplayTime() {
    int notificationDisplayTime = 2;
    notificationDisplayTime = preferences.getInt("notifications_display_time", notificationDisplayTime);
    if (notificationDisplayTime < 1) {
      notificationDisplayTime = 1;
    }
    return notificationDisplayTime;
  }

  /**
   * Themes "1" through "8" pick toast_layout2 through toast_layout9, one above the theme number;
   * "0" and any other value pick toast_layout.
   */
  public int getToastLayout() {
    String toastTheme = "0";
    toastTheme = preferences.getString("toast_theme_config", toastTheme);
    switch (toastTheme) {
      case "1" :
        return R.layout.toast_layout2;
      case "2" :
        return R.layout.toast_layout3;
      case "3" :
        return R.layout.toast_layout4;
      case "4" :
        return R.layout.toast_layout5;
      case "5" :
        return R.layout.toast_layout6;
      case "6" :
        return R.layout.toast_layout7;
      case "7" :
        return R.layout.toast_layout8;
      case "8" :
        return R.layout.toast_layout9;
      default :
        return R.layout.toast_layout;
    }
  }
}
