/*
 * getStatus checks in turn for Tasker's package, its run-tasks permission and a receiver for the
 * task action; NotEnabled and AccessBlocked are never returned.
 */
package com.zendeno.libs.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for Tasker's public TaskerIntent helper, which Tasker hands out as source and no
 * registry serves: written from this app's calls. It is the broadcast that asks Tasker to run a
 * named task, and the check that Tasker is there to take it.
 */
public class TaskerIntent extends Intent {

    public enum Status { OK, NotInstalled, NoPermission, NotEnabled, AccessBlocked, NoReceiver }

    static final String TASKER_PACKAGE = "net.dinglisch.android.taskerm";
    static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
    static final String PERMISSION_RUN_TASKS = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS";
    static final String EXTRA_TASK_NAME = "task_name";

    public TaskerIntent(String taskName) {
        super(ACTION_TASK);
        putExtra(EXTRA_TASK_NAME, taskName);
    }

    public static Status getStatus(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(TASKER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Status.NotInstalled;
        }
        if (context.checkCallingOrSelfPermission(PERMISSION_RUN_TASKS) != PackageManager.PERMISSION_GRANTED) {
            return Status.NoPermission;
        }
        if (pm.queryBroadcastReceivers(new Intent(ACTION_TASK), 0).isEmpty()) {
            return Status.NoReceiver;
        }
        return Status.OK;
    }
}
