/*
 * Checks the static permission tables. Each permission maps to the code of the group it falls in
 * on the permissions screen, and -1 means none. Each task type id maps to the permissions that
 * task needs, including the app's own storage-root pseudo-permission. An unknown task id gives an
 * empty list rather than null.
 */
package app.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskPermissionsTest {

    @Test
    public void permissionsFallInTheScreensGroups() {
        // Each platform permission maps to the number of its group; the app-defined storage-root
        // name gets a code like any platform permission.
        assertEquals(1, TaskPermissions.getPermissionCode(Manifest.permission.WRITE_CALENDAR));
        assertEquals(3, TaskPermissions.getPermissionCode(Manifest.permission.GET_ACCOUNTS));
        assertEquals(6, TaskPermissions.getPermissionCode(Manifest.permission.READ_PHONE_STATE));
        assertEquals(10, TaskPermissions.getPermissionCode(Manifest.permission.WRITE_SECURE_SETTINGS));
        assertEquals(14, TaskPermissions.getPermissionCode("zendeno.permission.STORAGE_ROOT_PATH"));
        assertEquals(15, TaskPermissions.getPermissionCode(Manifest.permission.NEARBY_WIFI_DEVICES));
        assertEquals(16, TaskPermissions.getPermissionCode(Manifest.permission.POST_NOTIFICATIONS));
        // BLUETOOTH belongs to no group, so it gets -1.
        assertEquals(-1, TaskPermissions.getPermissionCode(Manifest.permission.BLUETOOTH));
    }

    @Test
    public void aTaskNamesThePermissionsItNeeds() {
        assertTrue(TaskPermissions.getRequiredPermissions(TaskType.TASK_SOUND_PLAY_FILE.id)
                .contains("zendeno.permission.STORAGE_ROOT_PATH"));
        // An id with no task type gives an empty list, so callers can iterate without a null
        // check.
        assertTrue(TaskPermissions.getRequiredPermissions(-12345).isEmpty());
    }
}
