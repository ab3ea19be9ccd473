/*
 * Hosts one NFC task run: NfcHelper reads the launch intent or a tag and reports back through the
 * NfcListener callbacks, and onTagDiscovered hands the tag to TaskRunnerViewModel. The view model
 * then checks the white list and repetition rules, records the execution and lists tasks still
 * missing permissions. If any are missing, a warning dialog is shown; otherwise execution starts.
 * When the view model later emits SHOW_INFO_AND_CLOSE, the message log is shown as a toast or
 * notification and the activity finishes. The scan progress dialog only exists when the activity
 * was started with the scan-and-execute action.
 */
package com.zendeno.nfctasks.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import di.AppContainer;
import app.dialog.ui.InputDialogFragment;
import nfc.NfcHelper;
import nfc.NfcListener;
import nfc.NfcTag;
import app.event.ObserverFactory;
import app.settings2.AppSettings;
import app.task.TaskRunnerViewModel;
import app.util.ActivityTheme;
import app.util.DialogBuilder;
import app.util.NotificationUtils;
import app.util.ProgressDialog;
import app.util.ToastUtils;

public class LaunchNfcActivity extends AppCompatActivity implements NfcListener {

    @Nullable private static final String extraTag = null;
    protected DialogBuilder dialogHelper;
    public NfcHelper nfcReader;
    /**
     * Stays null unless onCreate received the scan-and-execute action, so closeActivity and the
     * cancel handler only touch it in that case.
     */
    @Nullable private ProgressDialog scanDialog = null;
    protected TaskRunnerViewModel tasksViewModel;

    /**
     * Handles the result of the permission dialog.
     */
    private void handleDialogResult(Bundle bundle) {
        // Bundles that carry no recognised dialog event are ignored.
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        if (event == null) return;

        switch (event) {
            case ON_SELECT_YES:
                 dialogHelper.dismissExisting();
                try {
                    // The package is set so that only this app's own component can receive the
                    // permission-request action; a failure to start it is logged and the activity
                    // still closes.
                    Intent intent = new Intent("com.zendeno.nfctasks.REQUEST_PERMISSIONS");
                    intent.setPackage(AppCore.getInstance().getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    AppCore.printException(e);
                }

                // The activity closes either way, so the user can come back after granting
                // permissions instead of waiting on this screen.
                closeActivity();
                break;
            case ON_SELECT_NO:
            case ON_CANCEL:
            case ON_FINISHED:
                dialogHelper.dismissExisting();
                closeActivity();
                break;
        }
    }

    /**
     * Other outcomes are ignored here; only SHOW_INFO_AND_CLOSE ends the run from the view model
     * side.
     */
    private void handleViewModelEvent(TaskRunnerViewModel.TaskRunOutcome outcome) {
        if (outcome == TaskRunnerViewModel.TaskRunOutcome.SHOW_INFO_AND_CLOSE) {
            showScanResult();
            closeActivity();
        }
    }

    /**
     * Closes the activity when the progress dialog is cancelled.
     */
    private void onScanDialogDismiss(android.content.DialogInterface dialogInterface) {
        closeActivity();
    }

    /**
     * Cancels the progress dialog.
     */
    private void onScanCancelClicked(android.view.View view) {
        // Only registered as the dialog's action button, so scanDialog is set whenever this runs;
        // cancel triggers onScanDialogDismiss, which closes the activity.
        scanDialog.cancel();
    }

    private void setupDialogCallback() {
        // Registered in onCreate before any show() call, so results from a dialog recreated after
        // a configuration change are also delivered.
        dialogHelper.setResultListener(this::handleDialogResult);
    }

    /**
     * Display message log from toast or notification.
     */
    private void showScanResult() {
        String messageLog = tasksViewModel.getMessageLog();
        String notificationMode = tasksViewModel.getNotificationMode();

        // A log of one character or less is treated as empty, and mode "0" turns all output off;
        // for a log "Wifi on\n" the trailing newline is dropped before display.
        if (messageLog.length() > 1 && !notificationMode.equals("0")) {
            // delete the last \n
            String messageLogFinal = messageLog.substring(0, messageLog.length() - 1);

            // Mode "1" shows a custom toast whose position, layout and duration come from the view
            // model's settings.
            if (notificationMode.equals("1")) {
                int gravity = tasksViewModel.getToastGravity();
                int layout = tasksViewModel.getToastLayout();
                int notificationDisplayTime = tasksViewModel.getNotificationDisplayTime();
                ToastUtils.showCustomToast(this, messageLogFinal, gravity, 0, tasksViewModel.isToastLogoEnabled(), layout, notificationDisplayTime);
            }

            if (notificationMode.equals("2")) {
                // The title uses the plural resource with the task count; for 3 tasks it is the
                // app name, " : ", then the plural text formatted with 3.
                String titleNotification = getString(R.string.app_name) + " : " +
                    getResources().getQuantityString(R.plurals.tasks_executed, tasksViewModel.getTaskCount(), tasksViewModel.getTaskCount());
                NotificationUtils.showNotification(R.drawable.ic_notification, titleNotification,
                    messageLogFinal, titleNotification);
            }
        }
    }

    /**
     * Close the activity and dismiss the progress dialog if shown.
     */
    public void closeActivity() {

        // Dismissing before finish() keeps the dialog from outliving its window.
        if (scanDialog != null) {
            scanDialog.dismiss();
        }

        finish();
    }

    @Override
    public void onScanProgress(int step) { }

    @Override
    public void onTagScanned(NfcTag tag) {
        // A null tag is ignored here, while onTagDiscovered closes the activity for one.
        if (tag != null) {
            nfcReader.processTag(tag);
        }
    }

    protected void showPermissionWarning(String message) {
        dialogHelper.addArguments(InputDialogFragment.createBundleWithIcon(
                getString(R.string.perm_default_title),
                message,
                getString(R.string.perm_default_warning_button_fix),
                getString(R.string.perm_default_warning_button_close),
                R.drawable.police_icon
        ));
        dialogHelper.show();
    }

    @Override
    public void onAdapterError(int errorCode) {
        // Error code -3 gets the adapter-disabled text; every other code gets the generic adapter
        // message.
        if (errorCode == -3) {
            NotificationUtils.showToastInActivity(this, getString(R.string.err_adapter_disable));
        } else {
            NotificationUtils.showToastInActivity(this, getString(R.string.err_adapter_unknow));
        }
    }

    @Override
    public void onReadError(int errorCode) {
        NotificationUtils.showToastInActivity(this, getString(R.string.err_nfc_reading));
    }

    @Override
    public void onTagDiscovered(NfcTag tag) {
        if (tag != null) {
            // Loads the tag into the view model first, since the white-list, repetition and
            // permission checks below all read from that state.
            tasksViewModel.startFromRequest(tag);

            if (!tasksViewModel.isAllowedByWhiteList()) {
                NotificationUtils.showToastInActivity(this, getString(R.string.white_list_error_not_allowed));
                closeActivity();
                return;
            }

            // A non-null message means this scan falls inside the repetition window, so nothing is
            // counted or saved.
            String repetitionMessage = tasksViewModel.getRepetitionMessage();
            if (repetitionMessage != null) {
                NotificationUtils.showToastInActivity(this, getString(R.string.scan_ignored_for_prevent_repetition) + " : " + repetitionMessage);
                closeActivity();
            } else {
                // The counter and execution record are written before the permission check, so a
                // run that stops at the warning dialog is still recorded.
                tasksViewModel.toggleTagCounter();
                tasksViewModel.saveExecution();

                java.util.List<String> taskTitles = tasksViewModel.getTaskTitles();

                // Non-empty titles are tasks lacking a permission; their names are joined with ",
                // " into the warning text instead of starting execution.
                if (!taskTitles.isEmpty()) {
                    String requiredTasks = android.text.TextUtils.join(", ", taskTitles);
                    String message = getString(R.string.perm_default_warning_description) + "\n\n" +
                                     getString(R.string.perm_default_warning_required) + " " + requiredTasks;
                    showPermissionWarning(message);
                } else {
                    tasksViewModel.startExecution(this);
                }
            }
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        ActivityTheme.apply(this);

        // The factory passes the shared store and repositories, and ViewModelProvider returns the
        // same instance across configuration changes.
        tasksViewModel = new ViewModelProvider(this, new TaskRunnerViewModel.TaskRunnerViewModelFactory(
            AppContainer.getInstance().store,
            AppContainer.getInstance().tagRepository,
            AppContainer.getInstance().variableRepository
        )).get(TaskRunnerViewModel.class);

        // The tag string identifies this activity's dialog fragment so its result can be matched
        // back to this helper.
        dialogHelper = new DialogBuilder(this, InputDialogFragment.class, "LaunchNfcActivity.DialogAlertFragment.dialogRequirePerms");
        setupDialogCallback();

        // Events from the view model go to handleViewModelEvent only while this activity's
        // lifecycle is active.
        tasksViewModel.getEvents().observe(this, ObserverFactory.create(this::handleViewModelEvent));

        // Create Read NFC Helper
        nfcReader = new NfcHelper(this);
        nfcReader.setListener(this);
        nfcReader.setExtraTag(extraTag);
        nfcReader.start();
        // The launching intent is handed over right after start(), so a tag that started the
        // activity is processed at creation.
        nfcReader.handleIntent(intent);

        // Set Settings mark
        AppSettings.getInstance().markConfigured();

        // Dialog Progress
        if (intent != null && "com.zendeno.nfctasks.SCAN_AND_EXECUTE".equals(intent.getAction())) {
            // The dialog is themed through a wrapper context so it uses its own style instead of
            // the activity's theme.
            scanDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.Theme_Wdstyle));
            scanDialog.setTitle(R.string.dialog_title_scan_execute);
            scanDialog.setMessage(R.string.approach_nfc_tag);
            scanDialog.setOnCancelListener(this::onScanDialogDismiss);
            scanDialog.setActionButton(getString(R.string.cancel_button), this::onScanCancelClicked);
            scanDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogHelper != null) {
            dialogHelper.clearResult();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents arrive here when the activity is already running, for example when a second
        // tag is scanned.
        nfcReader.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Reading is paused before super.onPause and resumed after super.onResume, so it is only
        // active while the activity is in the foreground.
        nfcReader.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nfcReader.resume();
    }

}
