/*
 * Serves a folder on disk as a document tree. install stores the folder, registers the provider
 * under AUTHORITY and points AppSettings at the tree; after that, query, call and openFile map
 * each document id to a File through file. The folder is kept in a static field because
 * Robolectric makes the provider instance, not install, so install must run before anything reads
 * through the tree.
 */
package com.zendeno.nfctasks.views;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

import app.settings2.AppSettings;

/**
 * The storage tree the user grants on a phone, for the tests: a provider that answers the
 * DocumentsContract calls DocumentFile makes (query, children, create, open) over a folder, set
 * as AppSettings' storage document. Document ids are "root" and "root/relative/path".
 */
public class TestStorage extends ContentProvider {
    static final String AUTHORITY = "com.zendeno.nfctasks.test.documents";
    private static File root;

    public static void install(File dir) {
        root = dir;
        Robolectric.buildContentProvider(TestStorage.class).create(AUTHORITY);
        AppSettings.getInstance().setStorageUri(DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root"));
    }

    private static File file(String id) {
        // Ids other than "root" lose their five-character "root/" prefix, so "root/a/b.txt"
        // becomes "a/b.txt" under the folder.
        return id.equals("root") ? root : new File(root, id.substring(5));
    }

    private static void addRow(MatrixCursor cursor, String id) {
        File f = file(id);
        // A missing file gives no row, so querying a deleted document returns an empty cursor.
        if (!f.exists()) return;
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE)
                .add(Document.COLUMN_SIZE, f.length()).add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String id = DocumentsContract.getDocumentId(uri);
        // Child listings are recognised by a URI path ending in "/children"; list() is null for a
        // plain file, which yields an empty cursor.
        if (!uri.getPath().endsWith("/children")) {
            addRow(cursor, id);
        } else if (file(id).list() != null) {
            for (String name : file(id).list()) addRow(cursor, id + "/" + name);
        }
        return cursor;
    }

    /**
     * The method name is not read: every call creates a document named by the display name, under
     * the parent given in the "uri" extra.
     */
    @Override public Bundle call(String method, String arg, Bundle extras) {
        Uri parent = extras.getParcelable("uri");
        String id = DocumentsContract.getDocumentId(parent) + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
        try {
            // If the name already exists, mkdir or createNewFile returns false and the answer
            // holds a null uri; no other name is tried.
            boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                    ? file(id).mkdir() : file(id).createNewFile();
            Bundle out = new Bundle();
            out.putParcelable("uri", made ? DocumentsContract.buildDocumentUriUsingTree(parent, id) : null);
            return out;
        } catch (Exception e) {
            // IO failures surface as unchecked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the mode string, such as "r" or "rw", into the open flags.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Requests outside the DocumentsContract paths above get null or zero and change nothing.
     */
    @Override public String getType(Uri uri) { return null; }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
