/*
 * Provider that answers a single query: the check_permissions path under its authority. Each entry
 * of selectionArgs is treated as a permission name, and the result holds one row per name with the
 * name and 1 or 0 for granted. Insert, update, delete and getType do nothing and return 0 or null.
 */
package com.zendeno.nfctasks.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.util.PermissionHelper;

import app.settings2.AppSettings;

public class AppContentProvider extends ContentProvider {


    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Path check_permissions maps to code 1, the only case query handles.
        uriMatcher.addURI("com.zendeno.nfctasks.provider",
                "check_permissions",
                1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        switch (uriMatcher.match(uri)) {
            case 1:
                // Without selectionArgs the switch breaks and query returns null rather than an
                // empty cursor.
                if (selectionArgs != null && selectionArgs.length > 0) {
                    final MatrixCursor result = new MatrixCursor(new String[]{
                            "PERMISSION_NAME",
                            "PERMISSION_GRANTED",
                    });
                    // Rows follow the input order; a repeated name gives a repeated row. For
                    // example, ["android.permission.CAMERA", "zendeno.permission.OTHER"] yields
                    // CAMERA with PermissionHelper's answer, then OTHER with 0.
                    for (String p_str: selectionArgs) {
                        // Check for custom zendeno permissions
                        boolean permissionGranted = false;
                        if (p_str.startsWith("zendeno.permission")) {
                            if ("zendeno.permission.STORAGE_ROOT_PATH".equals(p_str)) {
                                // The storage root path entry counts as granted when storage is
                                // writable or scoped storage is off. Every other
                                // zendeno.permission name gets 0.
                                permissionGranted = AppSettings.getInstance().canWriteStorage() || !AppSettings.getInstance().isScopedStorageEnabled();
                            } else {
                                permissionGranted = false;
                            }
                        } else {
                            // READ_PHONE_STATE is always reported as 1. Any other platform name
                            // gets 1 only if PermissionHelper says it is granted.
                            permissionGranted = "android.permission.READ_PHONE_STATE".equals(p_str);
                            if (PermissionHelper.isPermissionGranted(p_str)) {
                                permissionGranted = true;
                            }
                        }
                        result.newRow()
                                .add(p_str)
                                .add((permissionGranted)? 1 : 0);
                    }
                    return result;
                }
                break;
        }
        // Any URI other than check_permissions also gets null.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
