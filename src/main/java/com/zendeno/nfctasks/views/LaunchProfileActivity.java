/*
 * Runs a saved profile of tasks without scanning a tag: each entry of the "TasksProfile" intent
 * extra is turned into an NfcMessage with one MIME record, and the list is handed to the view
 * model. The inherited onCreate sets up the view model, dialog and NFC helper first. The tasks
 * then go through the same counter, save and permission-warning steps as a scanned tag. With no
 * valid entries the activity closes at once.
 */
package com.zendeno.nfctasks.views;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import nfc.NfcMessage;
import app.permissions.TaskType;

import java.util.ArrayList;
import java.util.HashMap;

public class LaunchProfileActivity extends LaunchNfcActivity {

    /**
     * Returns a message with one record whose MIME type comes from the task type and whose payload
     * is the task text's bytes, or null when the type id is unknown or a Wi-Fi extra is invalid.
     */
    @Nullable
    public NfcMessage buildTaskRequest(int requestType, String itemTask, @Nullable String itemTaskExtra) {
        NfcMessage message = new NfcMessage();

        try {
            TaskType tt = TaskType.fromId(requestType);
            // An unknown id is turned into an exception so that the outer catch logs it and
            // returns null.
            if (tt == null) {
                throw new Exception();
            }

            // Special cases
            if (tt == TaskType.TASK_WIFI_NETWORK) {
                try {
                    int numNetworkType = -1;
                    // A null or empty extra leaves -1, which falls to the default branch and
                    // fails; a non-numeric extra fails in parseInt instead.
                    if (itemTaskExtra != null && !itemTaskExtra.isEmpty()) {
                        numNetworkType = Integer.parseInt(itemTaskExtra);
                    }

                    String mimeType;
                    // The extra picks the Wi-Fi variant: "0" gives the open type, "1" WEP and "2"
                    // WPA, so itemTaskExtra "2" stores the task with the WPA MIME type.
                    switch (numNetworkType) {
                        case 0:
                            mimeType = TaskType.TASK_WIFI_NETWORK_OPEN.mimeType;
                            break;
                        case 1:
                            mimeType = TaskType.TASK_WIFI_NETWORK_WEP.mimeType;
                            break;
                        case 2:
                            mimeType = TaskType.TASK_WIFI_NETWORK_WPA.mimeType;
                            break;
                        default:
                            throw new Exception();
                    }

                    message.addRecord(mimeType, itemTask.getBytes());
                } catch (Exception e) {
                    AppCore.printException(e);
                    message = null;
                }
            } else {
                message.addRecord(tt.mimeType, itemTask.getBytes());
            }

        } catch (Exception e) {
            AppCore.printException(e);
            message = null;
        }

        return message;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // The tasks run once, when the activity is created, as a scanned tag's do.
        super.onCreate(savedInstanceState);

        java.util.ArrayList<NfcMessage> listMessagesNfc = new java.util.ArrayList<>();

        // Plan the execution of all tasks
        try {
            // Extract our list of tasks (one HashMap per task)
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("TasksProfile")) {
                // The extra is expected to be a list of string maps with the keys requestType,
                // itemTask and optionally itemTaskExtra.
                ArrayList<HashMap<String, String>> listTasksProfil = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("TasksProfile");

                if (listTasksProfil != null) {
                    for (HashMap<String, String> map : listTasksProfil) {
                        String ReqType = map.get("requestType");
                        String ItemTask = map.get("itemTask");
                        String itemTaskExtra = map.get("itemTaskExtra");

                        // Entries missing a type or task text are skipped without being logged.
                        if (ReqType != null && ItemTask != null) {
                            // create NFC message
                            try {
                                // A non-numeric requestType throws here and only that entry is
                                // dropped; the rest of the list is still processed.
                                NfcMessage tempMessage = buildTaskRequest(Integer.parseInt(ReqType), ItemTask, itemTaskExtra);
                                if (tempMessage != null) {
                                    listMessagesNfc.add(tempMessage);
                                }
                            } catch (Exception e) {
                                AppCore.printException(e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Mirrors the steps after the checks in the parent's onTagDiscovered: counter, save, then
        // a permission warning or execution.
        if (!listMessagesNfc.isEmpty()) {
            tasksViewModel.startTasks("00:00:00:00:00:00", listMessagesNfc);

            tasksViewModel.toggleTagCounter();
            tasksViewModel.saveExecution();

            java.util.List<String> taskTitles = tasksViewModel.getTaskTitles();

            if (!taskTitles.isEmpty()) {
                String requiredTasks = android.text.TextUtils.join(", ", taskTitles);
                String message = getString(R.string.perm_default_warning_description) + "\n\n" +
                                 getString(R.string.perm_default_warning_required) + " " + requiredTasks;
                showPermissionWarning(message);
            } else {
                tasksViewModel.startExecution(this);
            }
        } else {
            // Nothing valid to run, so the activity closes.
            closeActivity();
        }
    }
}
