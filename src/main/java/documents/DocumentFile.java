/*
 * Abstract file or directory node over Storage Access Framework document Uris, where each node
 * keeps the parent it was created under. fromTreeUri turns a tree Uri into its root document and
 * wraps it in a TreeDocumentFile that has no parent.
 */
package documents;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class DocumentFile {
    private final DocumentFile mParent;

    DocumentFile(DocumentFile documentFile) {
        this.mParent = documentFile;
    }

    public static DocumentFile fromTreeUri(Context context, Uri uri) {
        return new TreeDocumentFile(null, context, DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)));
    }

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract DocumentFile createDirectory(String name);

    public abstract DocumentFile createFile(String type, String name);

    /**
     * Scans listFiles() in order and returns the first child whose name equals the argument
     * exactly. Children with a null name never match, and no match returns null.
     */
    public DocumentFile findFile(String string) {
        DocumentFile[] documentFileArray = this.listFiles();
        int n = documentFileArray.length;
        int n2 = 0;
        while (n2 < n) {
            DocumentFile documentFile = documentFileArray[n2];
            if (string.equals(documentFile.getName())) {
                return documentFile;
            }
            ++n2;
        }
        return null;
    }

    public abstract String getName();

    /**
     * Null for the root built by fromTreeUri, because that root is constructed with a null parent.
     */
    public DocumentFile getParentFile() {
        return this.mParent;
    }

    public abstract String getType();

    public abstract Uri getUri();

    public abstract boolean isDirectory();

    public abstract boolean isFile();

    public abstract boolean isVirtual();

    public abstract long lastModified();

    public abstract DocumentFile[] listFiles();
}
