/*
 * Answers permission-status queries from other apps or processes. query accepts only the
 * check_permissions path, reads permission names from the selection arguments, checks each through
 * PermissionsHelper and returns the results in an in-memory two-column cursor. The other provider
 * operations change nothing and return zero or null.
 */
package com.zendeno.nfctasks;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zendeno.libs.commons.PermissionsHelper;

public class AppContentProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;

    static {
        // Unmatched URIs give -1, so only the registered path yields code 1 in query.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.zendeno.nfctasks.provider", "check_permissions", 1);
    }

    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public boolean onCreate() {
        return true;
    }

    // Returns one row per requested permission with its grant state (1 = granted, 0 = not granted).
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        // Projection, selection and sort order are ignored. An unknown URI, or a null or empty
        // argument array, returns a null cursor rather than an empty one.
        if (uriMatcher.match(uri) != 1 || strArr2 == null || strArr2.length <= 0) {
            return null;
        }
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"PERMISSION_NAME", "PERMISSION_GRANTED"});
        for (String str3 : strArr2) {
            int i;
            if (PermissionsHelper.isPermissionGranted(str3)) {
                i = 1;
            } else {
                i = 0;
            }
            // For arguments {"android.permission.CAMERA"} with camera granted, the cursor holds
            // one row: that name and 1. Rows follow the argument order, and a repeated name gives
            // a repeated row.
            matrixCursor.newRow().add(str3).add(Integer.valueOf(i));
        }
        return matrixCursor;
    }

    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }
}
