/*
 * Snapshot of one listed file or storage-tree document. Both constructors read the path, name,
 * URI, type, flags and size from storage up front, so they must run on the listing thread, and the
 * getters afterwards only return the stored fields. For a folder the size is its child count
 * instead of a byte count.
 */
package files;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.util.FileUtils;

/**
 * One entry of a folder listing: a plain file, or a document of the storage tree. Everything is
 * read when the entry is made (on the listing thread), so the getters touch no storage.
 */
public class FileEntry {

    private final String path;
    private final String name;
    private final String type;
    private final Uri uri;
    private final long size;
    private final boolean file;
    private final boolean directory;
    private final boolean readable;

    /**
     * A plain file; its path is the absolute one.
     */
    public FileEntry(File source) {
        this.path = source.getAbsolutePath();
        this.name = source.getName();
        this.uri = Uri.fromFile(source);
        this.file = source.isFile();
        this.directory = source.isDirectory();
        this.readable = source.canRead();
        // FileUtils gives the MIME type that getExtension later returns.
        this.type = FileUtils.getMimeType(source);
        String[] children = directory ? source.list() : null;
        // A folder with 3 children gives 3; a folder that cannot be listed (list() is null) gives
        // 0; a 1024-byte file gives 1024.
        this.size = directory ? ((children != null) ? children.length : 0) : source.length();
    }

    /**
     * A document of the storage tree; its path is the slash path from the tree's root that
     * DocumentFileUtils.findFile resolves.
     */
    public FileEntry(DocumentFile source, String path) {
        this.path = path;
        this.name = source.getName();
        this.uri = source.getUri();
        this.file = source.isFile();
        this.directory = source.isDirectory();
        this.readable = source.canRead();
        // DocumentFile reports the MIME type the provider gives.
        this.type = source.getType();
        // Listing a folder's children here costs one provider query per folder entry.
        this.size = directory ? source.listFiles().length : source.length();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * The MIME type ("" or null when unknown, and for folders), which the icon lookup reads.
     */
    public String getExtension() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Bytes for a file, number of items for a folder.
     */
    public long getSize() {
        return size;
    }

    public boolean isFile() {
        return file;
    }

    public boolean isDirectory() {
        return directory;
    }

    /**
     * A folder whose content can be listed.
     */
    public boolean canOpen() {
        // Unlike isAccessible, a readable plain file returns false.
        return directory && readable;
    }

    public boolean isAccessible() {
        return readable;
    }

    /**
     * Only entries that can be read get the menu (select, open).
     */
    public boolean hasMenu() {
        return readable;
    }
}
