/*
 * Performs file work through Android's Storage Access Framework, where paths are slash-separated
 * strings resolved from a root DocumentFile. findFile walks such a path one child name at a time,
 * and findOrCreatePath uses createDirectories to build any missing folders the same way. Copy,
 * move, append, zip, unzip and download resolve their source and destination, create the target
 * with createFile, then stream 4 KiB chunks between streams opened through the application's
 * ContentResolver. Recursive directory operations turn each child back into a path with
 * getFullPath and call themselves or the file variant. Caught errors go to AppCore.printException
 * and come back as null, false or integer codes.
 */
package app.util;

import android.content.Intent;
import android.util.Base64;

import com.zendeno.libs.core.AppCore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import androidx.documentfile.provider.DocumentFile;

/**
 * Document file utility class
 */
public abstract class DocumentFileUtils {

    /**
     * Open an outputstream to a specified file
     *
     * @param file file
     * @return the outputstream
     */
    public static OutputStream openOutputStream2(DocumentFile file) {
        // Returns null when file is null or the ContentResolver cannot open it, so callers must
        // null-check. Mode "rw" opens the document for reading and writing; appendBytes depends on
        // this when it writes existing content back before the new bytes.
        OutputStream os = null;
        if (file != null) {
            try {
                os = AppCore.getInstance().getApplicationContext().getContentResolver().openOutputStream(file.getUri(), "rw");
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
        return os;
    }

    /**
     * Returns the content of a file in a byte array
     *
     * @param startPath   initial path
     * @param contentPath content path
     * @return the byte array
     */
    public static byte[] readFileBytes(DocumentFile startPath, String contentPath) {
        // Returns null unless the path resolves and the document reports canWrite. Only a writable
        // file is read here, so fileContains also answers false for read-only files.
        byte[] bytes = null;
        try {
            if (startPath != null && contentPath != null && !contentPath.isEmpty()) {
                DocumentFile file = findFile(startPath, contentPath);
                if (file != null && file.canWrite()) {
                    InputStream fis = openInputStream2(file);

                    // The whole document is collected in memory in 4 KiB reads, so the result is
                    // exactly as long as the file. If no stream opens, the method still returns
                    // null rather than an empty array.
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    if (fis != null) {
                        int nRead;
                        byte[] data = new byte[1024 * 4];

                        while ((nRead = fis.read(data)) != -1)
                            buffer.write(data, 0, nRead);

                        closeInputStream(fis);
                        // Closing a ByteArrayOutputStream has no effect on its contents, so
                        // toByteArray still returns every byte written before it.
                        closeOutputStream(buffer);
                        bytes = buffer.toByteArray();
                    }
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return bytes;
    }

    /**
     * Unzip file
     */
    public static int extractZip(DocumentFile startPath, String zipPath, String destPath) {
        // Return codes: 1 once every entry has been visited, -2 when the zip is missing or not
        // writable, and -1 for bad arguments, a destination that cannot be made, or any exception.
        // A file entry that fails to write does not change the result, because its exception is
        // caught inside the loop.
        int res = -1;
        try {
            if (startPath != null && zipPath != null && destPath != null &&
                    !zipPath.isEmpty() && !destPath.isEmpty()) {
                DocumentFile zipFile = findFile(startPath, zipPath);
                if (zipFile != null && zipFile.canWrite()) {
                    DocumentFile destFile = findOrCreatePath(startPath, destPath);
                    if (destFile != null && destFile.canWrite()) {
                        InputStream is = openInputStream2(zipFile);
                        if (is != null) {
                            try {
                                // getNextEntry closes the current entry before moving on. Entries
                                // that are skipped, or whose output could not be opened, are
                                // therefore passed over without being read.
                                ZipInputStream zipStream = new ZipInputStream(is);
                                ZipEntry zEntry;

                                while ((zEntry = zipStream.getNextEntry()) != null) {
                                    // Entry names with a ".." segment are dropped, so nothing is
                                    // written outside destPath. For example, "a/../b.txt" is
                                    // skipped, while "a..b/c.txt" is kept.
                                    if (hasParentSegment(zEntry.getName())) {
                                        zipStream.closeEntry();
                                        continue;
                                    }
                                    // Builds the path relative to startPath. destPath "out" with
                                    // entry "sub/a.txt" gives "out/sub/a.txt", whose parent
                                    // "out/sub" is created on demand and whose name is "a.txt".
                                    String fPath = destPath + File.separator + zEntry.getName();

                                    if (zEntry.isDirectory()) {
                                        // Directory entries are created on their own. This matters
                                        // for empty folders, which have no file entries whose
                                        // parent would create them.
                                        createDirectories(startPath, fPath);
                                    } else {
                                        String fParentPath = getParentPath(fPath);
                                        String fCurrentPath = getFileName(fPath);
                                        // An entry with no parent component returns null from
                                        // getParentPath and is skipped. Because destPath is
                                        // prefixed, this only happens when destPath itself has no
                                        // parent part.
                                        if (fParentPath != null) {
                                            DocumentFile fParent = findOrCreatePath(startPath, fParentPath);
                                            if (fParent != null && fParent.canWrite() && !fCurrentPath.isEmpty()) {
                                                // createFile picks a MIME type from the name. If a
                                                // file with this name already exists, the provider
                                                // decides what happens.
                                                DocumentFile fAux = createFile(fParent, fCurrentPath);
                                                if (fAux != null) {
                                                    OutputStream os = openOutputStream2(fAux);
                                                    if (os != null) {
                                                        try {
                                                            byte[] buffer = new byte[1024 * 4];
                                                            int count;
                                                            // read returns -1 at the end of the current entry,
                                                            // not the end of the archive, so this copies exactly
                                                            // one entry's bytes.
                                                            while ((count = zipStream.read(buffer)) != -1) {
                                                                os.write(buffer, 0, count);
                                                            }
                                                            zipStream.closeEntry();
                                                        } catch (Exception e) {
                                                            AppCore.printException(e);
                                                        } finally {
                                                            closeOutputStream(os);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                res = 1; // Decompression Success
                            } catch (Exception e1) {
                                AppCore.printException(e1);
                            }
                        }
                    }
                } else {
                    res = -2; // Origin file not found or read-only
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return res;
    }

    /**
     * Splits on both forward and back slashes so either separator style is checked. A null name
     * counts as having no parent segment.
     */
    private static boolean hasParentSegment(String entryName) {
        if (entryName == null) {
            return false;
        }
        for (String part : entryName.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Append bytes to a file
     *
     * @param startPath   initial path
     * @param contentPath content path
     * @param bytes       the byte array
     * @param existBehav  behaviour if the file exists (0 = override, 1 = append, 2 = stop)
     */
    public static boolean appendBytes(DocumentFile startPath, String contentPath, byte[] bytes, int existBehav) {
        // Returns true when bytes were written, when the file exists and existBehav is 2, or when
        // the target was resolved but its streams did not open. filePath needs a parent part: a
        // bare "a.txt" has a null parent and returns false.
        boolean res = false;
        try {
            if (startPath != null && contentPath != null && !contentPath.isEmpty()) {
                String filePath = getParentPath(contentPath);
                String fileName = getFileName(contentPath);
                if (filePath != null && !filePath.isEmpty() && !fileName.isEmpty()) {
                    DocumentFile fileParent = findOrCreatePath(startPath, filePath);
                    if (fileParent != null && fileParent.canWrite() && fileParent.isDirectory()) {
                        DocumentFile fileContent;
                        // findFile is called again in each branch rather than reusing this result,
                        // so the lookup runs up to twice for an existing file.
                        if (fileParent.findFile(fileName) != null) {
                            if (existBehav == 2) {
                                return true;    // Indicates that the operation has been completed correctly
                            } else if (existBehav == 1) {
                                // Keeps the file and open outputstream
                                fileContent = fileParent.findFile(fileName);
                            } else if (existBehav == 0) {
                                // For existBehav 0, a new file with the same name is requested
                                // only if the existing one is readable. The provider decides how
                                // the name clash is resolved.
                                DocumentFile tmpFile = fileParent.findFile(fileName);
                                if (tmpFile != null && tmpFile.canRead()) {
                                    fileContent = createFile(fileParent, fileName);
                                } else {
                                    fileContent = null;
                                }
                            } else {
                                // An existBehav outside 0–2 on an existing file leaves fileContent
                                // null, so the method returns false without writing.
                                fileContent = null;
                            }
                        } else {
                            fileContent = createFile(fileParent, fileName);
                        }
                        if (fileContent != null) {
                            // The same document is opened twice. The "rw" output stream starts at
                            // offset 0, so copying the input back chunk by chunk rewrites the old
                            // content in place. The new bytes are then written after it.
                            InputStream is = openInputStream2(fileContent);
                            OutputStream os = openOutputStream2(fileContent);
                            if (is != null && os != null) {
                                int nRead;
                                byte[] data = new byte[1024 * 4];
                                while ((nRead = is.read(data)) != -1)
                                    os.write(data, 0, nRead);

                                // Bytes are written one at a time. A null array throws here, and
                                // the catch below turns that into false.
                                for (byte aByte : bytes)
                                    os.write(aByte);

                                closeInputStream(is);
                                closeOutputStream(os);
                            }
                            res = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return res;
    }

    /**
     * Compress origin folder to a zip file
     */
    public static int compressToZip(DocumentFile startPath, String srcPath, String destPath, String filename) {
        // Returns 1 once zipDirectory returns and -1 on bad arguments, a missing or non-writable
        // source folder, a destination that cannot be made, or an exception, including IOException
        // from zipping.
        try {
            if (startPath != null && srcPath != null && destPath != null && filename != null &&
                    !srcPath.isEmpty() && !destPath.isEmpty() && !filename.isEmpty()) {
                DocumentFile file = findFile(startPath, srcPath);
                if (file != null && file.canWrite() && file.isDirectory()) {
                    DocumentFile destFile = findOrCreatePath(startPath, destPath);
                    if (destFile != null && destFile.canWrite()) {
                        String destFilename = filename + ".zip";
                        // Picks the first free name. If "backup.zip" and "backup-1.zip" already
                        // exist in destFile, the loop tries "backup-1.zip", then settles on
                        // "backup-2.zip".
                        int count = 1;
                        DocumentFile file2 = null;
                        while (destFile.findFile(destFilename) != null) {
                            destFilename = filename + "-" + (count++) + ".zip";
                        }
                        file2 = createFile(destFile, destFilename);
                        if (file2 != null) {
                            // Both paths are rebuilt with getFullPath so that findFile can resolve
                            // them from startPath. The zip path is also passed on, so the archive
                            // can be skipped if it lies inside the folder being compressed.
                            zipDirectory(startPath, getFullPath(file), getFullPath(file2));
                            return 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return -1;
    }

    /**
     * destPath must name an existing file, such as the one compressToZip just created. Entries are
     * written into it through the "rw" output stream.
     */
    public static void zipDirectory(DocumentFile startPath, String srcPath, String destPath) throws IOException {
        if (startPath != null) {
            DocumentFile file = findFile(startPath, destPath);
            if (file != null) {
                OutputStream fout = openOutputStream2(file);
                // Closing zout also closes fout, which writes the central directory and makes the
                // archive complete. Without the close the file is not a valid zip.
                ZipOutputStream zout = new ZipOutputStream(fout);
                // create zip from initial directory
                addChildrenToZip(startPath, "", srcPath, zout, destPath);
                // finish operations and close streams
                zout.flush();
                zout.close();
            }
        }
    }

    /**
     * path is the entry-name prefix, and filePath is the startPath-relative location of the
     * document. Directories recurse through addChildrenToZip, and files become entries named path
     * + "/" + name.
     */
    public static void addToZip(DocumentFile startPath, String path, String filePath, ZipOutputStream zout, String destPath) throws IOException {
        if (startPath != null) {
            DocumentFile file = findFile(startPath, filePath);
            if (file != null) {
                if (file.isDirectory()) {
                    addChildrenToZip(startPath, path, filePath, zout, destPath);
                } else if (file.isFile() && !filePath.equals(destPath)) {
                    byte[] buffer = new byte[1024 * 4];
                    InputStream in = openInputStream2(file);
                    if (in != null) {
                        // putNextEntry closes the previous entry, so no explicit closeEntry is
                        // needed between files. Zip entry names always use "/", whatever the
                        // platform separator.
                        zout.putNextEntry(new ZipEntry(path + "/" + file.getName()));
                        int len;
                        try {
                            while ((len = in.read(buffer)) > 0) {
                                zout.write(buffer, 0, len);
                            }
                        } finally {
                            closeInputStream(in);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds each child's entry prefix from the directory's name. Trace for "/docs" holding a.txt
     * and sub/b.txt: a.txt gets prefix "docs" and entry "docs/a.txt"; sub recurses with path
     * "docs", and b.txt gets prefix "docs/sub" and entry "docs/sub/b.txt". Empty directories
     * produce no entries.
     */
    public static void addChildrenToZip(DocumentFile startPath, String path, String filePath, ZipOutputStream zout, String destPath) throws IOException {
        if (startPath != null) {
            DocumentFile file = findFile(startPath, filePath);
            if (file != null) {
                for (DocumentFile f : file.listFiles()) {
                    String fName = f.getName();
                    // At the top level, path is empty. Using it as-is would give a leading "/", so
                    // the directory name alone starts the prefix.
                    if (path.isEmpty()) {
                        addToZip(startPath, file.getName(), filePath + "/" + fName, zout, destPath);
                    } else {
                        addToZip(startPath, path + "/" + file.getName(), filePath + "/" + fName, zout, destPath);
                    }
                }
            }
        }
    }

    /**
     * Close input stream
     *
     * @param is input stream
     */
    public static void closeInputStream(InputStream is) {
        // Accepts null, so callers can pass a stream that failed to open. A failing close is
        // reported rather than thrown.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                AppCore.printException(e);
            }
        }
    }

    /**
     * Same contract as closeInputStream, for output streams.
     */
    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                AppCore.printException(e);
            }
        }
    }

    /**
     * Copy a file to a specified path
     *
     * @param startPath    initial path
     * @param srcPath      source path
     * @param dstPath      destination path
     * @param existBehav  behaviour if the file exists (0=stop with error, 1=rename, 2=override)
     */
    public static int copyFile(DocumentFile startPath, String srcPath, String dstPath, int existBehav) {
        // dstPath names the destination folder, created if missing, and the copy keeps the
        // source's file name. Return codes: 1 copied, -2 source missing or not writable, -3 same
        // path or name taken with existBehav 0, -1 anything else.
        int res = -1;
        try {
            if (startPath != null && srcPath != null && dstPath != null && !srcPath.isEmpty() && !dstPath.isEmpty()) {
                // The paths are compared as plain strings before lookup, so two different
                // spellings of the same location are not caught here.
                if (!srcPath.equals(dstPath)) {
                    DocumentFile startDocumentFile = findFile(startPath, srcPath);
                    if (startDocumentFile != null && startDocumentFile.canWrite()) {
                        String filename = startDocumentFile.getName();
                        DocumentFile destDocumentFile = findOrCreatePath(startPath, dstPath);
                        if (destDocumentFile != null && destDocumentFile.canWrite() && filename != null && !filename.isEmpty()) {
                            DocumentFile tmpDocumentFile = null;
                            if (destDocumentFile.findFile(filename) == null) {
                                tmpDocumentFile = createFile(destDocumentFile, filename);
                            } else {    // File already exists on destination
                                if (existBehav == 0) {        // Do nothing
                                    AppCore.printException(new Exception());
                                    return -3;
                                } else if (existBehav == 1) {    // Rename copied file
                                    // Get extension
                                    String ext = "";
                                    // Only a dot after the first character starts an extension.
                                    // "report.pdf" splits into "report" and ".pdf", while
                                    // ".bashrc" has no extension and becomes ".bashrc-1".
                                    int j = filename.lastIndexOf(".");
                                    if (j > 0) {
                                        String filenameWO = filename.substring(0, j);
                                        ext = filename.replace(filenameWO, "");
                                        filename = filenameWO;
                                    }
                                    // The suffix goes before the extension. If "report-1.pdf" is
                                    // taken, the loop checks "-1" again and then "report-2.pdf",
                                    // continuing until a name is free.
                                    int k = 1;
                                    String filenameAux = filename + "-1" + ext;
                                    while (destDocumentFile.findFile(filenameAux) != null) {
                                        filenameAux = filename + "-" + k++ + ext;
                                    }
                                    tmpDocumentFile = createFile(destDocumentFile, filenameAux);
                                } else if (existBehav == 2) {    // Override file
                                    DocumentFile tmpDocumentFile2 = destDocumentFile.findFile(filename);
                                    // For override, the existing file must be writable and
                                    // readable, and a new file with the same name is then
                                    // requested. How the clash resolves is up to the provider. An
                                    // existBehav outside 0–2 leaves the target null and the result
                                    // -1.
                                    if (tmpDocumentFile2 != null && tmpDocumentFile2.canWrite() && tmpDocumentFile2.canRead()) {
                                        tmpDocumentFile = createFile(destDocumentFile, filename);
                                    }
                                }
                            }
                            if (tmpDocumentFile != null) {
                                InputStream source = openInputStream2(startDocumentFile);
                                OutputStream dest = openOutputStream2(tmpDocumentFile);
                                // The result is 1 only when both streams opened and the copy ran
                                // to the end. An exception during the copy is caught below, and
                                // the result stays -1.
                                if (source != null && dest != null) {
                                    int nRead;
                                    byte[] data = new byte[1024 * 4];
                                    while ((nRead = source.read(data)) != -1)
                                        dest.write(data, 0, nRead);
                                    closeInputStream(source);
                                    closeOutputStream(dest);
                                    res = 1;
                                }
                            }
                        }
                    } else {
                        res = -2;       // Origin file not found or read-only
                    }
                } else {
                    AppCore.printException(new Exception("Source and destination are the same"));
                    return -3;
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return res;
    }

    /**
     * Copy a directory to a specified path
     *
     * @param startPath   initial path
     * @param srcPath     source path
     * @param dstPath     destination path
     * @param existBehav  behaviour if the directory exists (0=stop with error, 1=rename, 2=override)
     */
    public static int copyDirectory(DocumentFile startPath, String srcPath, String dstPath, int existBehav) {
        // Same codes and conflict rules as copyFile, but a folder is created under dstPath. The
        // source's contents are copied into it recursively, and existing conflicts use the suffix
        // "-1", "-2" and so on, with no extension handling.
        int res = -1;
        try {
            if (startPath != null && srcPath != null && dstPath != null && !srcPath.isEmpty() && !dstPath.isEmpty()) {
                if (!srcPath.equals(dstPath)) {
                    DocumentFile startDocumentFile = findFile(startPath, srcPath);
                    if (startDocumentFile != null && startDocumentFile.canWrite()) {
                        DocumentFile destDocumentFile = findOrCreatePath(startPath, dstPath);
                        String dirName = startDocumentFile.getName();
                        if (destDocumentFile != null && destDocumentFile.canWrite() && dirName != null && !dirName.isEmpty()) {
                            DocumentFile childDir = null;
                            if (destDocumentFile.findFile(dirName) == null) {
                                // copy with the same name
                                childDir = destDocumentFile.createDirectory(dirName);
                            } else {    // Child directory already exists on destination
                                if (existBehav == 0) {        // Do nothing
                                    AppCore.printException(new Exception());
                                    return -3;
                                } else if (existBehav == 1) {    // Rename copied directory
                                    String dirNameAux = dirName + "-1";
                                    int k = 1;
                                    while (destDocumentFile.findFile(dirNameAux) != null) {
                                        dirNameAux = dirName + "-" + k++;
                                    }
                                    childDir = destDocumentFile.createDirectory(dirNameAux);
                                } else if (existBehav == 2) {    // Override directory
                                    DocumentFile tmpDocumentFile2 = destDocumentFile.findFile(dirName);
                                    if (tmpDocumentFile2 != null && tmpDocumentFile2.canRead()) {
                                        childDir = destDocumentFile.createDirectory(dirName);
                                    }
                                }
                            }
                            if (childDir != null) {
                                // Each child is copied with existBehav 0, so a name clash inside
                                // the new folder is skipped. Children that are not writable are
                                // skipped too. The result is still 1 whatever the children's
                                // outcomes.
                                ArrayList<DocumentFile> children = listChildren(startDocumentFile);
                                for (DocumentFile child : children) {
                                    if (child != null && child.canWrite()) {
                                        // Paths are rebuilt with getFullPath so that the recursive
                                        // calls resolve them from startPath again. The new
                                        // folder's own path is the child's destination directory.
                                        String newSrcFilePath = getFullPath(child);
                                        String newDstFilePath = getFullPath(childDir);
                                        if (child.isFile()) {
                                            copyFile(startPath, newSrcFilePath, newDstFilePath, 0); // Copy file, stop if it exists
                                        } else if (child.isDirectory()) {
                                            copyDirectory(startPath, newSrcFilePath, newDstFilePath, 0);  // Copy directory, stop if it exists
                                        }
                                    }
                                }
                                res = 1;
                            }
                        }
                    } else {
                        res = -2;       // Origin file not found or read-only
                    }
                } else {
                    AppCore.printException(new Exception("Source and destination are the same"));
                    return -3;
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return res;
    }

    /**
     * Create a file
     *
     * @param parentDocumentFile parent
     * @param name               file name
     * @return DocumentFile created
     */
    public static DocumentFile createFile(DocumentFile parentDocumentFile, String name) {
        // Returns null for a missing or non-writable parent. The MIME type comes from
        // FileUtils.getMimeTypeFromPath applied to the name.
        if (parentDocumentFile != null && parentDocumentFile.canWrite()) {
            String mime = FileUtils.getMimeTypeFromPath(name);
            return parentDocumentFile.createFile(mime, name);
        }
        return null;
    }

    /**
     * Create a file if a parent directory exists
     *
     * @param startPath initial path
     * @param filePath  file path
     * @return DocumentFile created
     */
    public static DocumentFile createFileIfParentExists(DocumentFile startPath, String filePath) {
        // filePath is handed to File before any check, so it must not be null. Missing parent
        // directories are created by findOrCreatePath, so the parent need not exist beforehand.
        String fileParentPath = getParentPath(filePath);
        String fileCurrentPath = getFileName(filePath);
        if (startPath != null && fileParentPath != null && !fileParentPath.isEmpty() && !fileCurrentPath.isEmpty()) {
            DocumentFile fileParent = findOrCreatePath(startPath, fileParentPath);
            if (fileParent != null && fileParent.canWrite() && fileParent.isDirectory()) {
                return createFile(fileParent, fileCurrentPath);
            }
        }
        return null;
    }

    /**
     * Create a folder in the destination path
     *
     * @param startPath   initial path
     * @param parentPath  the path
     * @param name        folder name
     */
    public static int createFolder(DocumentFile startPath, String parentPath, String name) {
        // Returns 1 when the folder was created, -4 when any entry with that name already exists,
        // and -1 otherwise. parentPath is created if it is missing.
        int res = -1;
        if (startPath != null && parentPath != null && name != null && !parentPath.isEmpty() && !name.isEmpty()) {
            DocumentFile parentDF = findOrCreatePath(startPath, parentPath);
            if (parentDF != null && parentDF.canWrite()) {
                if (parentDF.findFile(name) == null) {
                    DocumentFile directory = parentDF.createDirectory(name);
                    res = directory != null ? 1 : -1;
                } else {
                    res = -4; // Directory already exists
                }
            }
        }
        return res;
    }

    /**
     * Determines if a file exists and has write permissions
     *
     * @param startPath   initial path
     * @param contentPath content path
     * @return -2 if not found or no write permissions <p> -1 if error or no read permissions <p> 1 if it has write and read permissions
     */
    public static int checkWritable(DocumentFile startPath, String contentPath) {
        // A writable document that cannot be read returns -1, the same value as bad input or an
        // exception. Only 1 means both readable and writable.
        int res = -1;
        try{
            if (startPath != null && contentPath != null && !contentPath.isEmpty()) {
                DocumentFile file = findFile(startPath, contentPath);
                res = file == null || !file.canWrite() ? -2 : file.canRead() ? 1 : -1;
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return res;
    }

    public static int isWritable(DocumentFile startPath, String contentPath) {
        // Gives the same result as checkWritable, including the three-way code.
        return checkWritable(startPath, contentPath);
    }

    public static boolean downloadFile(String uri, DocumentFile folder) {
        // Passing null credentials means no Authorization header is sent.
        return downloadFileWithAuth(uri, folder, null, null);
    }

    /**
     * Download a file to a specified path
     *
     * @param uri      URL
     * @param folder   destination folder
     * @param username username
     * @param password password
     * @return True if the operation is performed correctly
     */
    public static boolean downloadFileWithAuth(String uri, DocumentFile folder, String username, String password) {
        boolean res = false;

        // Returns true only after the whole response body has been streamed into a new file in
        // folder. Any failure, including a URL whose connection is not HTTP (which fails the cast
        // below), yields false.
        if (folder != null && folder.canWrite()) {
            try {
                URL url = new URL(uri);
                HttpURLConnection urlConnection = null;
                HttpsURLConnection urlsConnection = null;
                boolean isHttps = false;
                URLConnection urlb = url.openConnection();
                // HttpsURLConnection is a subclass of HttpURLConnection. The instanceof test is
                // made first, so https URLs take this branch and plain http URLs take the other.
                if (urlb instanceof HttpsURLConnection) {
                    isHttps = true;
                    urlsConnection = (HttpsURLConnection) urlb;
                } else {
                    urlConnection = (HttpURLConnection) urlb;
                }

                if (isHttps) {
                    urlsConnection.setRequestMethod("GET");
                    urlsConnection.setConnectTimeout(1000 * 10); // timeout 10 seconds
                    urlsConnection.setReadTimeout(1000 * 10);
                } else {
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(1000 * 10); // 10 seconds
                    urlConnection.setReadTimeout(1000 * 10);
                }
                // authorization header
                if (username != null && password != null) {
                    // Builds an HTTP Basic credential from "username:password". NO_WRAP keeps the
                    // Base64 text on one line, so the header value has no line breaks.
                    StringBuilder builder = new StringBuilder();
                    builder.append(username);
                    builder.append(":");
                    builder.append(password);
                    String authheader = "Basic " + Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP);
                    if (isHttps) {
                        urlsConnection.setRequestProperty("Authorization", authheader);
                    } else {
                        urlConnection.setRequestProperty("Authorization", authheader);
                    }
                }
                if (isHttps) {
                    urlsConnection.setDoInput(true);
                } else {
                    urlConnection.setDoInput(true);
                }

                InputStream inputStream;
                if (isHttps) {
                    // getInputStream sends the request. A connect or read wait over 10 seconds, or
                    // an HTTP error status, throws and ends up in the catch.
                    inputStream = new BufferedInputStream(urlsConnection.getInputStream());
                } else {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }

                // The file name is the last "/" segment of the URL string. A URL ending in
                // "/files/report.pdf" gives "report.pdf", and any query string stays part of the
                // name.
                File file = new File(uri);
                DocumentFile dFile = createFile(folder, file.getName());
                if (dFile != null && dFile.canWrite()) {
                    OutputStream output = openOutputStream2(dFile);
                    if (output != null) {
                        int nRead;
                        byte[] data = new byte[1024 * 4];
                        while ((nRead = inputStream.read(data)) != -1)
                            output.write(data, 0, nRead);

                        closeInputStream(inputStream);
                        closeOutputStream(output);

                        res = true;
                    }
                }

                if (isHttps) {
                    // Disconnecting is skipped when an exception is thrown earlier, because the
                    // catch only reports it.
                    urlsConnection.disconnect();
                } else {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
        return res;
    }

    /**
     * filePath must be non-null, and startPath must be non-null unless the path has no segments.
     * An empty or all-slash path returns startPath itself.
     */
    public static DocumentFile findFile(DocumentFile startPath, String filePath) {
        // Strip the /storage/emulated/N prefix
        Pattern p = Pattern.compile("(/storage/emulated/\\d).*");
        // find matches the prefix anywhere in the string, and replace removes every occurrence.
        // "/storage/emulated/0/Download/a.txt" becomes "/Download/a.txt" and is then walked from
        // startPath.
        Matcher m = p.matcher(filePath);
        if (m.find()) {
            String rootPath = m.group(1);
            if (rootPath != null) {
                filePath = filePath.replace(rootPath, "");
            }
        }
        // Read the path from the initial directory
        DocumentFile tmpAux = startPath;
        String[] parts = filePath.split("/");
        // Empty segments from leading or doubled slashes are skipped. Each other segment must name
        // an existing child, and the first missing one makes the whole lookup null.
        for (String part : parts) {
            if (!part.isEmpty()) {
                tmpAux = tmpAux.findFile(part);
                if (tmpAux == null) {
                    return null;
                }
            }
        }
        return tmpAux;
    }

    public static String getFileName(String filePath) {
        // Uses java.io.File path rules: "a/b.txt" gives "b.txt", and a trailing slash is ignored.
        File file = new File(filePath);
        return file.getName();
    }

    public static String getParentPath(String path) {
        // Returns null when the path has no parent component. For example, "b.txt" gives null and
        // "a/b.txt" gives "a", which is why callers check for null.
        File file = new File(path);
        return file.getParent();
    }

    public static Intent createOpenDocumentTreeIntent() {
        // setFlags replaces any existing flags. These ask for read and write grants on the chosen
        // tree that can be persisted and that also cover documents under it.
        return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    }

    /**
     * Creates the required directories (if they do not exists) and returns the last directory.
     * If 'dir' exists, returns itself.
     *
     * @param startPath  initial path
     * @param contentPath content path
     * @return DocumentFile
     */
    public static DocumentFile findOrCreatePath(DocumentFile startPath, String contentPath) {
        // Returns null for null or empty input. When the path already exists, it is returned
        // without checking that it is a directory.
        if (startPath != null && contentPath != null && !contentPath.isEmpty()) {
            DocumentFile documentFile = findFile(startPath, contentPath);
            if (documentFile == null) {
                // createDirectories can return true after stopping early, so the second lookup is
                // what decides whether a document comes back.
                boolean res = createDirectories(startPath, contentPath);
                if (res) {
                    documentFile = findFile(startPath, contentPath);
                }
            }
            return documentFile;
        }
        return null;
    }

    /**
     * Returns file path.
     * @param documentFile file
     * @return full path
     */
    public static String getFullPath(DocumentFile documentFile) {
        // Walks up the parents while each is writable and prepends its name. A parent named "0",
        // or the topmost one, adds an empty name. A file under "Download" under the tree root
        // gives "/Download/a.txt", which findFile accepts because empty segments are skipped.
        StringBuilder result = new StringBuilder();
        String name = documentFile.getName();
        if (name != null) {
            result = new StringBuilder(name);
            DocumentFile parent = documentFile.getParentFile();
            while (parent != null && parent.canWrite()) {
                name = parent.getName();
                if ("0".equals(name) || parent.getParentFile() == null) {
                    name = "";
                }
                result.insert(0, name + "/");
                parent = parent.getParentFile();
            }
        }
        return result.toString();
    }

    /**
     * Check if the specified file contains a specified string
     *
     * @param startPath   initial path
     * @param filePath    file path
     * @param chain       string
     * @param exactChain  if true match exact result
     * @return if the file value is the same as the string (for exact chain) or contains the string (for not exact chain)
     */
    public static boolean fileContains(DocumentFile startPath, String filePath, String chain, boolean exactChain) {
        // readFileBytes returns null for missing or non-writable files, so those give false. chain
        // must be non-null once bytes are read.
        if (startPath != null & filePath != null && !filePath.isEmpty()) {
            byte[] bytes = readFileBytes(startPath, filePath);
            if (bytes != null) {
                // Bytes are decoded with the platform default charset and trimmed at both ends.
                // With exactChain, "yes\n" in the file therefore matches "yes".
                String value = new String(bytes).trim();
                if (exactChain && chain.equals(value)) {
                    return true;
                }
                if (!exactChain && value.contains(chain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if a file exists
     *
     * @param startPath initial path
     * @param filePath  file path
     * @return if the file exists as specified from the initial URI
     */
    public static boolean fileExists(DocumentFile startPath, String filePath) {
        // A file that exists but reports no write permission counts as absent.
        if (startPath != null && filePath != null && !filePath.isEmpty()) {
            DocumentFile file = findFile(startPath, filePath);
            if (file != null) {
                return file.canWrite();
            }
        }
        return false;
    }

    /**
     * Returns a list of files inside the folder
     */
    public static ArrayList<DocumentFile> listChildren(DocumentFile directoryFile) {
        // A null directory gives an empty list, so callers can iterate without checking.
        ArrayList<DocumentFile> res = new ArrayList<>();
        if (directoryFile != null) {
            DocumentFile[] children = directoryFile.listFiles();
            res.addAll(Arrays.asList(children));
        }
        return res;
    }

    /**
     * Create directories under a specified 'dir'.
     * Returns True or False if operation was successful or not.
     *
     * @param startPath  initial path
     * @param filePath path to create
     * @return True or False confirming operation status.
     */
    public static boolean createDirectories(DocumentFile startPath, String filePath) {
        // Returns false only for a null startPath. Otherwise it returns true even if a directory
        // could not be created, so callers re-check by lookup.
        if (startPath != null) {
            // create dir list in case doesn't exist
            ArrayList<String> dirList = new ArrayList<>();
            File file = new File(filePath);
            // Names are collected up to the root, whose empty name is not added. Example: "/a/b"
            // collects b, then a, because "/" ends the loop, and reversing gives [a, b]. A
            // relative "a/b" gives the same.
            do {
                dirList.add(file.getName());
                file = file.getParentFile();
            } while (file != null && !file.getName().isEmpty());
            if (!dirList.isEmpty()) {
                Collections.reverse(dirList);
            } else {
                return false;
            }

            // create individual directories
            DocumentFile documentFile = startPath;

            for (String dir : dirList) {
                // An existing child is reused only if it is writable. Otherwise a directory with
                // the same name is requested, and the provider decides how that clash resolves.
                DocumentFile aux = documentFile.findFile(dir);
                if (aux != null && aux.canWrite()) {
                    documentFile = aux;
                } else {
                    documentFile = documentFile.createDirectory(dir);
                    if (documentFile == null) {
                        // stop if null, this exits for loop
                        break;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Move a specified file to a destination path.
     *
     * @param startPath   initial path
     * @param srcPath     source path
     * @param dstPath     destination path
     * @param existBehav  behaviour if the file exists (0=stop with error, 1=rename, 2=override)
     */
    public static int moveFile(DocumentFile startPath, String srcPath, String dstPath, int existBehav) {
        // Same conflict handling and codes as copyFile, except that 1 also requires the source to
        // be deleted. A copy whose source cannot be deleted returns -1 and leaves both files in
        // place.
        int res = -1;
        if (startPath != null && srcPath != null && dstPath != null) {
            try {
                if (!srcPath.isEmpty() && !dstPath.isEmpty()) {
                    if (!srcPath.equals(dstPath)) {
                        DocumentFile startDocumentFile = findFile(startPath, srcPath);
                        if (startDocumentFile != null && startDocumentFile.canWrite()) {
                            DocumentFile destDocumentFile = findOrCreatePath(startPath, dstPath);
                            String filename = startDocumentFile.getName();
                            if (destDocumentFile != null && destDocumentFile.canWrite() && filename != null && !filename.isEmpty()) {
                                DocumentFile tmpDocumentFile = null;
                                if (destDocumentFile.findFile(filename) == null) {
                                    tmpDocumentFile = createFile(destDocumentFile, filename);
                                } else {    // File already exists on destination
                                    if (existBehav == 0) {        // Do nothing
                                        AppCore.printException(new Exception());
                                        return -3;
                                    } else if (existBehav == 1) {    // Rename copied file
                                        // Get extension
                                        String ext = "";
                                        int j = filename.lastIndexOf(".");
                                        if (j > 0) {
                                            String filenameWO = filename.substring(0, j);
                                            ext = filename.replace(filenameWO, "");
                                            filename = filenameWO;
                                        }
                                        int k = 1;
                                        String filenameAux = filename + "-1" + ext;
                                        while (destDocumentFile.findFile(filenameAux) != null) {
                                            filenameAux = filename + "-" + k++ + ext;
                                        }
                                        tmpDocumentFile = createFile(destDocumentFile, filenameAux);
                                    } else if (existBehav == 2) {    // Override file
                                        DocumentFile tmpDocumentFile2 = destDocumentFile.findFile(filename);
                                        if (tmpDocumentFile2 != null && tmpDocumentFile2.canRead()) {
                                            tmpDocumentFile = createFile(destDocumentFile, filename);
                                        }
                                    }
                                }
                                if (tmpDocumentFile != null) {
                                    InputStream source = openInputStream2(startDocumentFile);
                                    OutputStream dest = openOutputStream2(tmpDocumentFile);
                                    if (source != null && dest != null) {
                                        int nRead;
                                        byte[] data = new byte[1024 * 4];
                                        while ((nRead = source.read(data)) != -1)
                                            dest.write(data, 0, nRead);
                                        closeInputStream(source);
                                        closeOutputStream(dest);
                                        // After the copy the source is deleted: success when that
                                        // works.
                                        if (startDocumentFile.delete()) {
                                            res = 1;
                                        }
                                    }
                                }
                            }
                        } else {
                            res = -2;       // Origin file not found or read-only
                        }
                    } else {
                        AppCore.printException(new Exception("Source and destination are the same"));
                        return -3;
                    }
                }
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
        return res;
    }

    /**
     * Move a specified directory to a destination path.
     *
     * @param startPath   initial path
     * @param srcPath     source path
     * @param dstPath     destination path
     * @param existBehav  behaviour if the directory exists (0=stop with error, 1=rename, 2=override)
     */
    public static int moveDirectory(DocumentFile startPath, String srcPath, String dstPath, int existBehav) {
        // Same layout as copyDirectory, but each child is moved and the source folder is removed
        // at the end. Children that are not writable, or whose names clash in the new folder, stay
        // behind. The source folder then keeps them, and the result is -1.
        int res = -1;
        if (startPath != null && srcPath != null && dstPath != null) {
            try {
                if (!srcPath.isEmpty() && !dstPath.isEmpty()) {
                    if (!srcPath.equals(dstPath)) {
                        DocumentFile startDocumentFile = findFile(startPath, srcPath);
                        if (startDocumentFile != null && startDocumentFile.canWrite()) {
                            DocumentFile destDocumentFile = findOrCreatePath(startPath, dstPath);
                            String dirName = startDocumentFile.getName();
                            if (destDocumentFile != null && destDocumentFile.canWrite() && dirName != null && !dirName.isEmpty()) {
                                DocumentFile childDir = null;
                                if (destDocumentFile.findFile(dirName) == null) {
                                    // copy with the same name
                                    childDir = destDocumentFile.createDirectory(dirName);
                                } else {    // Child directory already exists on destination
                                    if (existBehav == 0) {        // Do nothing
                                        AppCore.printException(new Exception());
                                        return -3;
                                    } else if (existBehav == 1) {    // Rename moved directory
                                        String dirNameAux = dirName + "-1";
                                        int k = 1;
                                        while (destDocumentFile.findFile(dirNameAux) != null) {
                                            dirNameAux = dirName + "-" + k++;
                                        }
                                        childDir = destDocumentFile.createDirectory(dirNameAux);
                                    } else if (existBehav == 2) {    // Override directory
                                        DocumentFile tmpDocumentFile2 = destDocumentFile.findFile(dirName);
                                        if (tmpDocumentFile2 != null && tmpDocumentFile2.canRead()) {
                                            childDir = destDocumentFile.createDirectory(dirName);
                                        }
                                    }
                                }
                                if (childDir != null) {
                                    ArrayList<DocumentFile> children = listChildren(startDocumentFile);
                                    for (DocumentFile child : children) {
                                        if (child != null && child.canWrite()) {
                                            String newSrcFilePath = getFullPath(child);
                                            String newDstFilePath = getFullPath(childDir);
                                            if (child.isFile()) {
                                                // existBehav 0 means a clash leaves this child in
                                                // the source, which later stops the source folder
                                                // from being deleted.
                                                moveFile(startPath, newSrcFilePath, newDstFilePath, 0); // Move file, stop if it exists
                                            } else if (child.isDirectory()) {
                                                moveDirectory(startPath, newSrcFilePath, newDstFilePath, 0);  // Move directory, stop if it exists
                                            }
                                        }
                                    }
                                    // The source directory is deleted once all its children have
                                    // moved out: the result is 1 only then.
                                    if (listChildren(startDocumentFile).isEmpty() && startDocumentFile.delete()) {
                                        res = 1;
                                    }
                                }
                            }
                        } else {
                            res = -2;       // Origin file not found or read-only
                        }
                    } else {
                        AppCore.printException(new Exception("Source and destination are the same"));
                        return -3;
                    }
                }
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
        return res;
    }

    /**
     * Open an inputstream to a specified file
     *
     * @param file the file
     * @return the inputstream
     */
    public static InputStream openInputStream2(DocumentFile file) {
        // Returns null when file is null or the ContentResolver cannot open it. Callers check for
        // null before reading.
        InputStream input = null;
        if (file != null) {
            try {
                input = AppCore.getInstance().getApplicationContext().getContentResolver().openInputStream(file.getUri());
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
        return input;
    }
}
