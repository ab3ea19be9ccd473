/*
 * Checks which permission groups and permissions the view model reports as denied, against the
 * shadowed application's granted set. getDeniedPermissions gives the permissions of one group as
 * an array, or null once every one of them is granted. getDeniedGroups lists the codes of groups
 * still missing something. The test grants the permissions of two groups and then expects exactly
 * those groups to drop out. The storage group stays last because no writable folder is configured.
 */
package app.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsViewModelTest {

    @Test
    public void deniedGroupsAndPermissions() {
        PermissionsViewModel viewModel = new PermissionsViewModel();
        // Nothing is granted yet, so every location permission of group 4 is returned, in this
        // order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                viewModel.getDeniedPermissions(4));
        // READ_PHONE_STATE is asked for by the phone row but never marks it as missing.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                viewModel.getDeniedPermissions(6));
        // Grants only the phone call and location permissions; the others, such as group 5's, stay
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // With all of its permissions granted, a group yields null rather than an empty array.
        assertNull(viewModel.getDeniedPermissions(4));

        // A raw list of Integer codes, so contains and the 14 comparison go through boxing.
        List groups = viewModel.getDeniedGroups();
        assertFalse(groups.contains(4));
        assertFalse(groups.contains(6));
        assertTrue(groups.contains(5));
        // No writable storage folder is set.
        assertEquals(14, groups.get(groups.size() - 1));
    }
}
