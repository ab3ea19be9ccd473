/*
 * Queries the app's permission-check content provider through the content resolver. Permission
 * names go in as selection arguments, and each returned row pairs a name with a 0 or 1 flag.
 * query() flattens the cursor into "name=flag" pairs, so a whole answer is compared as one string.
 * The second test asks PermissionChecker which permission groups a task type still lacks and
 * watches the list shrink after a grant.
 */
package com.zendeno.nfctasks.providers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.permissions.TaskType;
import app.util.PermissionChecker;

@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest {

    /**
     * A name the provider answers from settings: 0 by default, 1 once key_disable_scoped_storage
     * is true.
     */
    private static final String ROOT = "zendeno.permission.STORAGE_ROOT_PATH";

    private String query(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder rows = new StringBuilder();
        // The selection is null and the permissions travel as selectionArgs. try-with-resources
        // closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(PermissionChecker.PERMISSION_CHECK_URI,
                PermissionChecker.PROJECTION, null, permissions, null)) {
            while (cursor.moveToNext()) {
                // Column 0 is the name and column 1 the flag, giving for example
                // "android.permission.CAMERA=1 ". The trailing space is trimmed on return.
                rows.append(cursor.getString(0)).append('=').append(cursor.getInt(1)).append(' ');
            }
        }
        return rows.toString().trim();
    }

    @Test
    public void answersOneRowPerAskedPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Rows come back in the asked order. READ_PHONE_STATE reads 1 although only CAMERA was
        // granted, and the unknown name reads 0.
        assertEquals(Manifest.permission.CAMERA + "=1 " + Manifest.permission.RECORD_AUDIO + "=0 "
                        + Manifest.permission.READ_PHONE_STATE + "=1 " + ROOT + "=0 zendeno.permission.OTHER=0",
                query(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE, ROOT, "zendeno.permission.OTHER"));

        // Without scoped storage no root folder is needed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_disable_scoped_storage", true).commit();
        // commit() writes synchronously, so this query already sees the change.
        assertEquals(ROOT + "=1", query(ROOT));
    }

    @Test
    public void missingGroupNamesOfATaskComeFromTheProvider() {
        int recording = TaskType.TASK_SOUND_START_MIC_RECORDING.id;
        // Before any grant, both groups are missing for the recording task. Granting RECORD_AUDIO
        // removes Microphone and leaves only the root folder.
        assertEquals(Arrays.asList("Microphone", "Storage root folder"), PermissionChecker.getMissingGroupNames(recording));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(Arrays.asList("Storage root folder"), PermissionChecker.getMissingGroupNames(recording));
    }
}
