/*
 * Evaluates a condition that is true or false depending on whether a given app package appears
 * among the running packages reported by AppInstallUtils. The label holds "package|status", and
 * the check runs in stop(), while start() only reports back. On Android M and later, when usage
 * access is still needed, stop() shows a permission dialog instead of checking and returns early.
 * In that case the result is dispatched later from onDialogResult once the dialog closes, and the
 * dialog field set in stop() is read again there.
 */
package app.automation;

import android.os.Build;
import android.os.Bundle;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.ui.InputDialogFragment;
import app.util.AppInstallUtils;
import app.util.DialogBuilder;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class AppUsageCondition extends BaseAction {

    // Variables
    private DialogBuilder dialog;

    public AppUsageCondition() {
        super(ActionType.CONDITION);
    }

    /**
     * Handle result from dialogs
     */
    private void onDialogResult(Bundle data) {
        // A null event is ignored and nothing is dispatched.
        DialogBuilder.DialogEvent eventState = DialogBuilder.getEvent(data);
        if (eventState != null) {
            switch (eventState) {
                case ON_CANCEL:
                case ON_FINISHED:
                // Cancel, finish and "no" all close the dialog and report back without opening
                // settings; setActive is not called on this path.
                case ON_SELECT_NO: {
                    dialog.dismissExisting();
                    dispatchResult(AppUsageCondition.this);
                    break;
                }

                case ON_SELECT_YES: {
                    dialog.dismissExisting();
                    // The "yes" choice opens the system usage access screen before reporting, so
                    // the user can grant the permission for a later run.
                    AppInstallUtils.openUsageAccessSettings();
                    dispatchResult(AppUsageCondition.this);
                    break;
                }

                default:
                    break;
            }
        }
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
            // The label is split on a literal pipe, e.g. "pkg|1" gives the package "pkg" and the
            // status "1".
            String[] workData = this.getLabel().split("\\|");

            if (workData.length == 2) {
                String appPackage = workData[0];
                String status = workData[1];

                // Below Android M the permission step is skipped and the running-app check runs
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (AppInstallUtils.needsUsageAccessPermission()) {
                        androidx.appcompat.app.AppCompatActivity activity = this.getActivity();
                        // Without an activity no dialog can be shown, so the condition reports
                        // back at once without a check.
                        if (activity != null) {
                            dialog = new DialogBuilder(activity, InputDialogFragment.class, "CondAppRunningExecutor.DialogAlertFragment.dialogRequiredPermission");
                            dialog.setResultListener(data -> AppUsageCondition.this.onDialogResult(data));
                            dialog.addArguments(
                                    InputDialogFragment.createBundleFromResourcesWithIcon(
                                            R.string.warning_usage_stats_title,
                                            R.string.warning_usage_stats_message,
                                            R.string.warning_usage_stats_go,
                                            R.string.warning_usage_stats_cancel,
                                            R.drawable.error
                                    )
                            );
                            dialog.show();
                        } else {
                            dispatchResult(this);
                        }

                        // Returning skips the dispatch at the end of stop(); on the dialog path
                        // that dispatch comes from onDialogResult, so each path reports once.
                        return;
                    }
                }

                // Check if app is running
                if (AppInstallUtils.getRunningAppPackages().contains(appPackage)) {
                    // Status "1" means active while the app runs; any other status inverts this,
                    // e.g. "pkg|0" is active only when pkg is not running.
                    setActive(status.equals("1"));
                } else {
                    setActive(!status.equals("1"));
                }

            } else {
                // A label without exactly one pipe ends in the catch below, which logs it;
                // setActive is skipped but the final dispatch still runs.
                throw new Exception("Incorrect data");
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }

        dispatchResult(this);
    }

}
