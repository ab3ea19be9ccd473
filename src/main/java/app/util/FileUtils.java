/*
 * Static helpers for Android file work: they read and write text or bytes, zip a folder, copy,
 * move and delete files and folders, use the clipboard, queue downloads, and map names to MIME
 * types, categories and size labels. Most file operations catch exceptions, pass them to
 * AppCore.printException and return a status instead of throwing: booleans, or int codes where 1
 * is success, -1 failure, -2 missing source, -3 an existing or identical target and -4 an existing
 * folder. Directory copy recurses through copyFile and itself, and deleteDirectory goes through
 * deleteRecursively. zipDirectory drives zipPath, which alternates addDirectoryToZip and addToZip
 * down the tree. The internal-file helpers append the given path directly to the app's files
 * directory path.
 */
package app.util;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.zendeno.libs.core.AppCore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Declared abstract with only static members, so it is used through the class name and never
 * instantiated directly.
 */
public abstract class FileUtils {

    /**
     * 写内部Bytes
     * @param file 文件路径
     * @param datas Bytes数据
     * @return 成功(true)或失败(false)
     */
    public static boolean writeInternalBytes(String file, byte[] datas) {
        // Passes mode 0 and keeps writeInternalFile's success or failure result.
        return writeInternalFile(file, datas, 0);
    }

    /**
     * 写内部Bytes
     * @param file 文件路径
     * @param datas Bytes数据
     * @param mode 写入模式
     * @return 成功(true)或失败(false)
     */
    public static boolean writeInternalFile(String file, byte[] datas, final int mode) {
        // The application context supplies getFilesDir(), the root that every internal path below
        // is resolved against.
        Context cContext = AppCore.getInstance().getApplicationContext();
        String cAppFolder = "";
        String cFileName = file;
        // Splits at the last slash: "/logs/a.bin" gives folder "/logs/" and name "a.bin". The
        // folder is appended to the files-dir path with no separator added, so a path like
        // "logs/a.bin" would resolve to "<files>logs/". Without any slash the folder stays "" and
        // the file goes straight into the files directory.
        int separatorCharLocation = file.lastIndexOf("/");
        if (separatorCharLocation != -1) {
            cAppFolder = file.substring(0, separatorCharLocation + 1);
            cFileName = file.substring(separatorCharLocation + 1);

            // Build the complete App Folder path
            String completeAppFolderPath = cContext.getFilesDir().getAbsolutePath() + cAppFolder;

            // Create needed folders
            File cDirs = new File(completeAppFolderPath);
            // mkdirs also returns false when the folder already exists, so its result is not
            // checked here; a real failure shows up as an exception when the stream is opened
            // below.
            cDirs.mkdirs();
        }

        // Get the file
        File cFile = new File(cContext.getFilesDir().getAbsolutePath() + cAppFolder, cFileName);

        try {
            // FileOutputStream without an append flag truncates an existing file, so earlier
            // content is replaced by datas.
            BufferedOutputStream cOutputStream = new BufferedOutputStream(new FileOutputStream(cFile));

            cOutputStream.write(datas);

            // Closing flushes the buffer; bytes still held in the BufferedOutputStream would
            // otherwise never reach the file.
            cOutputStream.close();
        } catch (Exception e) {
            // Any exception, including a missing parent folder or a null datas array, ends in
            // false.
            AppCore.printException(e);

            return false;
        }

        return true;
    }

    /**
     * 读取内部文件内容
     * @param file 文件路径
     * @return 文件内容
     */
    public static String readInternalFile(String file) {
        // Initializations
        String cAppFolder = "";
        // Same last-slash split as writeInternalFile, but no folders are created, so a missing
        // folder or file ends in the FileNotFoundException branch.
        String cFileName = file;
        int separatorCharLocation = file.lastIndexOf("/");
        if (separatorCharLocation != -1) {
            cAppFolder = file.substring(0, separatorCharLocation + 1);
            cFileName = file.substring(separatorCharLocation + 1);
        }

        // The path is resolved under getFilesDir(); a relative folder needs its leading "/" for
        // the same reason as in writeInternalFile.
        Context cContext = AppCore.getInstance().getApplicationContext();

        // Get the file content
        File cFile = new File(cContext.getFilesDir().getAbsolutePath() + cAppFolder, cFileName);

        try {
            FileInputStream cInputStream = new FileInputStream(cFile);
            // InputStreamReader without an explicit charset decodes with the platform default
            // charset.
            BufferedReader cInputStreamReader = new BufferedReader(new InputStreamReader(cInputStream));

            StringBuilder cFileContent = new StringBuilder();
            String cFileReaderLine;

            // readLine strips line terminators, and each line is re-added with "\n". The result
            // therefore ends in "\n" for any non-empty file, "\r\n" endings come back as "\n", and
            // an empty file yields "".
            while ((cFileReaderLine = cInputStreamReader.readLine()) != null)
                cFileContent.append(cFileReaderLine).append("\n");

            // Close the stream
            cInputStreamReader.close();

            return cFileContent.toString();
        } catch (FileNotFoundException e) {
            AppCore.printException(e);

            // null tells callers the file was not found, distinct from "" for an empty file.
            return null;
        } catch (IOException e) {
            AppCore.printException(e);

            // A read error after opening also yields null.
            return null;
        }
    }

    /**
     * 写文件内容
     * @param file 文件路径
     * @param content 文件内容
     * @param mode 写入模式
     * @return 成功(true)或失败(false)
     */
    public static boolean writeText(String file, String content, final int mode) {
        // Always trims the existing text when appending, so mode 1 joins old and new content
        // without the old trailing newline.
        return writeTextFile(file, content, mode, true);
    }

    /**
     * 写文件内容
     * @param file 文件路径
     * @param content 文件内容
     * @param mode 写入模式(0 覆盖; 1 追加; 2 文件已存在时不写入)
     * @param trim 去除空格
     * @return 成功(true)或失败(false)
     */
    public static boolean writeTextFile(String file, String content, final int mode, final boolean trim) {
        // Handle the file mode
        File cFile = new File(file);

        // Mode 2 leaves an existing file untouched and still reports success, so true does not
        // mean content was written.
        if (mode == 2 && cFile.exists())
            return true;

        // Append is done by reading the whole file, then rewriting it as old plus new. With trim,
        // the file "a\n" and content "b" give "ab". Without trim they give "a\nb", because
        // readText adds "\n" after every line. When the file does not exist, mode 1 simply writes
        // content.
        if (mode == 1 && cFile.exists()) {
            // Read the file content
            String cFileData = readText(file);

            // Could the file be read ?
            if (cFileData == null)
                return false;

            // Trim spaces
            if (trim)
                cFileData = cFileData.trim();

            // Append the new file content to the current file content
            content = cFileData + content;
        }

        // Mode 0, and any value other than 1 or 2, reaches this write with content unchanged and
        // replaces the file.
        try {
            // Write the new text file content
            OutputStreamWriter cOutputStream = new OutputStreamWriter(new FileOutputStream(cFile));

            // OutputStreamWriter without a charset encodes with the platform default, matching
            // readText's decoding.
            cOutputStream.write(content);
            // Closing the writer flushes its encoder buffer into the file.
            cOutputStream.close();
        } catch (IOException e) {
            AppCore.printException(e);

            return false;
        }

        return true;
    }

    /**
     * 读取文件内容
     * @param file 文件路径
     * @return 文件内容
     */
    public static String readText(String file) {
        // Catching Exception also covers a null path, since new File(null) throws
        // NullPointerException, so every failure maps to null.
        try {
            // Get the file content
            File cFile = new File(file);

            FileInputStream cInputStream = new FileInputStream(cFile);
            BufferedReader cInputStreamReader = new BufferedReader(new InputStreamReader(cInputStream));

            StringBuilder cFileContent = new StringBuilder();
            String cFileReaderLine;

            // Lines are rebuilt with "\n" exactly as in readInternalFile, so both readers return
            // text in the same shape.
            while ((cFileReaderLine = cInputStreamReader.readLine()) != null)
                cFileContent.append(cFileReaderLine).append("\n");

            // Close the stream
            cInputStreamReader.close();
            // The reader's close already closed this stream; closing a FileInputStream a second
            // time has no further effect.
            cInputStream.close();

            return cFileContent.toString();
        } catch (Exception e) {
            AppCore.printException(e);

            return null;
        }
    }

    /**
     * 压缩文件夹
     * @param zipSourceFolder 源文件夹
     * @param finalFileFolder 目标文件夹
     * @param finalName 文件名称
     * @return 1 成功; -1 失败
     */
    public static int zipDirectory(String zipSourceFolder, String finalFileFolder, String finalName) {
        // Returns 1 once zipPath completes, or -1 for a missing source folder or any exception
        // during naming, folder creation or zipping.
        try {
            // Source folder
            final File cSourceFolder = new File(zipSourceFolder);

            // Folder is valid ?
            if (!cSourceFolder.exists() || !cSourceFolder.isDirectory())
                return -1;

            // Set ZIP file
            final File cFinalFileFolder = new File(finalFileFolder);
            // Never overwrites an archive: if "backup.zip" and "backup-1.zip" both exist, the loop
            // settles on "backup-2.zip".
            File cFinalFile = new File(cFinalFileFolder, finalName + ".zip");
            // Counter for the numeric suffix, starting at 1 for the first renamed candidate.
            int i = 1;

            // If file is already exist, will be renamed
            while (cFinalFile.exists()) {
                String cNewFileName = finalName + "-" + i + ".zip";

                cFinalFile = new File(cFinalFileFolder, cNewFileName);
                i++;
            }

            // Create the Folder if not exist
            if (!cFinalFileFolder.exists() && !cFinalFileFolder.mkdirs())
                throw new Exception();

            // Zip the folder
            zipPath(cSourceFolder.getAbsolutePath(), cFinalFile.getAbsolutePath());

            // Success code; zipPath throws on any I/O error, so reaching here means the archive
            // was fully written and closed.
            return 1;
        } catch (Exception e) {
            AppCore.printException(e);

            // The catch also handles the bare Exception thrown when the output folder cannot be
            // created.
            return -1;
        }
    }

    /**
     * 压缩目录到ZIP文件
     */
    public static void zipPath(String source, String destination) throws IOException
    {
        // The destination file is created or truncated before the source is walked, so if it lies
        // inside the source folder it already exists during the walk; addToZip skips it by path.
        FileOutputStream cDestinationOutput = new FileOutputStream(destination);

        // Entries use ZipOutputStream's default method, DEFLATED.
        ZipOutputStream out = new ZipOutputStream(cDestinationOutput);

        // An empty parent marks the top level, so every entry name starts with the source folder's
        // own name.
        addDirectoryToZip("", source, out, destination);

        // Flushing pushes buffered data to the file before closing.
        out.flush();
        // Closing finishes the archive by writing the central directory; without it the ZIP could
        // not be read.
        out.close();
    }

    /**
     * 添加目录到ZIP
     */
    public static void addDirectoryToZip(String parent, String source, ZipOutputStream out, String zipDestination) throws IOException
    {
        // Also called from addToZip for each subfolder, so the two methods recurse together
        // through the tree.
        File tmpDir = new File(source);

        // list() returns null for a non-directory or an unreadable folder, in which case nothing
        // is added.
        String[] tmpDirList = tmpDir.list();

        // Builds the entry prefix. Zipping "/sd/photos", which holds "trip/a.jpg", passes "photos"
        // for "trip"; that call recurses with parent "photos", and the file ends up as
        // "photos/trip/a.jpg". Folders add no entry of their own, so empty folders are absent from
        // the archive.
        if (tmpDirList != null) {
            for (String file : tmpDirList)
                if (parent.isEmpty())
                    addToZip(tmpDir.getName(), source + "/" + file, out, zipDestination);
                else
                    addToZip(parent + "/" + tmpDir.getName(), source + "/" + file, out, zipDestination);
        }
    }

    /**
     * 添加到ZIP
     */
    public static void addToZip(String zipDirName, String srcFile, ZipOutputStream out, String zipDestination) throws IOException
    {
        // zipDirName is the entry folder prefix built by addDirectoryToZip; srcFile is the on-disk
        // path of one child.
        File file = new File(srcFile);

        // Subfolders go back to addDirectoryToZip with zipDirName as their parent, which extends
        // the entry prefix by one level.
        if (file.isDirectory()) {
            addDirectoryToZip(zipDirName, srcFile, out, zipDestination);
        } else {
            // On verifie qu'on ne se copie pas soi-meme
            if (!file.getAbsolutePath().equals(zipDestination)) {
                // Copies in 1024-byte chunks, so memory use does not grow with file size.
                byte[] buffer = new byte[1024];
                FileInputStream tmpFIS = new FileInputStream(srcFile);

                // Add the entry for this file
                out.putNextEntry(new ZipEntry(zipDirName + "/" + file.getName()));

                int len;

                // read returns -1 at end of file, which stops the loop; any positive count is
                // written to the current entry.
                while ((len = tmpFIS.read(buffer)) > 0)
                    out.write(buffer, 0, len);

                // Closed only after a full copy; an exception while reading propagates to the
                // caller.
                tmpFIS.close();
            }
        }
    }

    /**
     * 复制文件
     * @param fileSource 源文件
     * @param fileDestination 目标文件夹
     * @param fileOverwriteHandle 覆盖处理(0 不复制; 1 重命名; 2 删除后覆盖)
     * @return 成功(1), 源文件不存在(-2), 失败(-1), 已存在(-3)
     */
    public static int copyFile(String fileSource, String fileDestination, int fileOverwriteHandle) {
        // fileDestination is a folder and the copy keeps the source name, apart from the rename
        // policy. Null or empty arguments give -1 without logging.
        if (fileSource == null || fileDestination == null)
            return -1;

        // Check empty values
        if (fileSource.isEmpty() || fileDestination.isEmpty())
            return -1;

        // Overwrite own file is not allowed
        if (fileSource.equals(fileDestination)) {
            // Identical strings are logged with a new, message-less exception and rejected with
            // -3.
            AppCore.printException(new Exception());

            return -3;
        }

        try {
            // Source didn't exist
            File cSourceFile = new File(fileSource);

            // The source must be an existing regular file; folders and missing paths give -2.
            if (!cSourceFile.exists() || !cSourceFile.isFile())
                return -2;

            String cSourceFileName = cSourceFile.getName();

            File cDestinationFolder = new File(fileDestination);
            // Target path is folder plus source name, e.g. "/sd/out" and "a.txt" give
            // "/sd/out/a.txt".
            File cDestinationFile = new File(fileDestination, cSourceFileName);

            // If the final file exists, apply the overwrite handling
            if (cDestinationFile.exists()) {
                // Don't copy
                if (fileOverwriteHandle == 0) {
                    // Policy 0 keeps the existing file and reports -3.
                    AppCore.printException(new Exception());

                    return -3;
                }
                    // Rename the file
                else if (fileOverwriteHandle == 1) {
                    // Policy 1 picks a free name that keeps the extension.
                    String cDestinationFileName = cSourceFile.getName();
                    String cDestinationFileExtension = "";

                    // Is this file have an extension
                    int lastIndexOfDot = cDestinationFileName.lastIndexOf(".");
                    // A dot at index 0, as in ".profile", counts as no extension. Then the whole
                    // name is the base, and candidates become ".profile-1" and so on.
                    if (lastIndexOfDot > 0) {
                        cDestinationFileName = cDestinationFileName.substring(0, lastIndexOfDot);
                        // For "report.pdf" the base is "report", and removing it from the full
                        // name leaves the extension ".pdf".
                        cDestinationFileExtension = cSourceFile.getName().replace(cDestinationFileName, "");
                    }

                    // Get the new final name
                    int i = 1;

                    // Probes "report-1.pdf", "report-2.pdf" and so on until a name is free.
                    while (cDestinationFile.exists()) {
                        String cNewFileName = cDestinationFileName + "-" + i + cDestinationFileExtension;
                        cDestinationFile = new File(fileDestination, cNewFileName);
                        i++;
                    }
                }
                // Overwrite the file
                else if (fileOverwriteHandle == 2) {
                    // Policy 2 deletes first; deleteFile returns -2 for a directory, so a folder
                    // with the same name makes the copy fail with -1. Any other policy value skips
                    // these branches, and FileOutputStream then truncates and overwrites the
                    // existing file.
                    int cDeleteFileStatus = deleteFile(cDestinationFile.getAbsolutePath());

                    if (cDeleteFileStatus != 1)
                        throw new Exception();
                }
            }

            // If folder didn't exist, we will create it
            if (!cDestinationFolder.exists()) {
                // Created only after the checks above, which found no existing target when the
                // folder was missing.
                boolean cMakeFolderStatus = cDestinationFolder.mkdirs();

                if (!cMakeFolderStatus)
                    throw new Exception();
            }

            // Action
            FileChannel cSourceChannel = null;
            FileChannel cDestinationChannel = null;

            try {
                // FileOutputStream truncates the destination before bytes are transferred.
                cSourceChannel = new FileInputStream(cSourceFile).getChannel();
                cDestinationChannel = new FileOutputStream(cDestinationFile).getChannel();

                // Transfers from position 0 up to the source size read at this moment.
                cDestinationChannel.transferFrom(cSourceChannel, 0, cSourceChannel.size());
            } finally {
                // The finally block closes whichever channels were opened, even when opening the
                // second stream or the transfer throws; closing a stream's channel closes the
                // stream too.
                if (cSourceChannel != null)
                    cSourceChannel.close();

                if (cDestinationChannel != null)
                    cDestinationChannel.close();
            }

            // Copy ok
            return 1;
        } catch (Exception e) {
            // Bare Exceptions thrown from the delete and mkdirs checks end here as -1.
            AppCore.printException(e);

            return -1;
        }
    }

    /**
     * 复制目录
     * @param sourcePath 源文件
     * @param targetPath 目标文件夹
     * @param overwriteHandle 覆盖处理(0 不复制; 1 重命名; 2 删除后覆盖)
     * @return 成功(1); 文件夹不存在(-2); 失败(-1); 已存在(-3)
     */
    public static int copyDirectory(String sourcePath, String targetPath, int overwriteHandle) {
        // Empty values not allowed
        if (sourcePath == null || targetPath == null)
            return -1;

        // Check empty values
        if (sourcePath.isEmpty() || targetPath.isEmpty())
            return -1;

        // Overwrite own folder is not allowed
        if (sourcePath.equals(targetPath)) {
            // As in copyFile, identical strings are logged and rejected with -3.
            AppCore.printException(new Exception());

            return -3;
        }

        try {
            // Source didn't exist
            File cSourceFolder = new File(sourcePath);

            // The source must be an existing directory, otherwise -2.
            if (!cSourceFolder.exists() || !cSourceFolder.isDirectory())
                return -2;

            // The copy lands inside targetPath under the source folder's name, e.g. "/sd/a" into
            // "/sd/b" becomes "/sd/b/a".
            File cDestinationFolder = new File(targetPath, cSourceFolder.getName());

            // If the final folder exists, apply the overwrite handling
            if (cDestinationFolder.exists()) {
                // Don't copy
                if (overwriteHandle == 0) {
                    AppCore.printException(new Exception());

                    // Policy 0 keeps the existing folder and reports -3.
                    return -3;
                }
                // Rename the folder
                else if (overwriteHandle == 1) {
                    // Get the new final name
                    int i = 1;

                    // Unlike file renaming there is no extension split: "a" becomes "a-1", "a-2"
                    // and so on.
                    while (cDestinationFolder.exists()) {
                        String cNewFolderName = cSourceFolder.getName() + "-" + i;
                        cDestinationFolder = new File(targetPath, cNewFolderName);
                        i++;
                    }
                }
                // Overwrite the folder
                else if (overwriteHandle == 2) {
                    // Policy 2 removes the whole existing tree and requires status 1 before
                    // copying.
                    int cDeleteDirectoryStatus = deleteDirectory(cDestinationFolder.getAbsolutePath());

                    if (cDeleteDirectoryStatus != 1)
                        throw new Exception();
                }
            }

            // If folder didn't exist, we will create it
            if (!cDestinationFolder.exists()) {
                // Under any other policy value an existing folder skips creation, and the copy
                // merges into it.
                boolean cMakeDirectoryStatus = cDestinationFolder.mkdirs();

                if (!cMakeDirectoryStatus)
                    throw new Exception();
            }

            // Construct dir's file list
            String[] arrFileList = cSourceFolder.list();
            // list() gives null for an unreadable folder; requireNonNull then throws, and the
            // catch turns that into -1.
            Objects.requireNonNull(arrFileList);

            // foreach files & folder...
            for (String strFile : arrFileList) {
                File cFile = new File(cSourceFolder, strFile);
                // Only wraps the destination folder path; each child is copied into that folder.
                File cDestination = new File(cDestinationFolder.getAbsolutePath());

                if (cFile.isFile()) {
                    // If we cannot copy the file
                    int copyFileStatus = copyFile(cFile.getAbsolutePath(), cDestination.getAbsolutePath(), 0);
                    if (copyFileStatus != 1)
                        throw new Exception();
                }
                // Copy the sub folder
                else if (cFile.isDirectory()) {
                    // If we cannot copy the folder
                    int copyDirectoryStatus = copyDirectory(cFile.getAbsolutePath(), cDestinationFolder.getAbsolutePath(), 0);

                    if (copyDirectoryStatus != 1)
                        throw new Exception();
                }
            }

            // Reached only when every child copy returned 1.
            return 1;
        } catch (Exception e) {
            AppCore.printException(e);

            return -1;
        }
    }

    /**
     * 复制到剪贴板
     * @param text 文本
     */
    public static void copyToClipboard(String text) {
        // Uses the application context, so no Activity is needed.
        Context cContext = AppCore.getInstance().getApplicationContext();

        ClipboardManager cClipboard = (ClipboardManager) cContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The fixed "label" is only the clip's description; the text is the content.
        ClipData cClip = ClipData.newPlainText("label", text);

        // A missing clipboard service means nothing is copied and nothing is reported.
        if (cClipboard != null)
            cClipboard.setPrimaryClip(cClip);
    }

    /**
     * 创建目录
     * @param path 目录路径
     * @param name 目录名称
     * @return 成功(1); 失败(-1); 已存在(-4)
     */
    public static int createDirectory(String path, String name) {
        // Empty values not allowed
        if (path == null || name == null)
            return -1;

        // Check empty values
        if (path.isEmpty() || name.isEmpty())
            return -1;

        // Get the folder
        File cTarget = new File(path + File.separator + name);

        // Check if folder is already created
        if (cTarget.exists())
            return -4;

        // mkdirs also creates missing intermediate folders. A false result after the exists check
        // above means creation failed, and it maps to -1.
        boolean mkdirStatus = cTarget.mkdirs();

        if (mkdirStatus)
            return 1;

        // Nous ne sommes pas arrives a creer le dossier
        return -1;
    }

    /**
     * 删除文件
     * @param file 文件路径
     * @return 成功(1); 失败(-1); 文件不存在(-2)
     */
    public static int deleteFile(String file) {
        // The catch covers a null path, which throws in new File.
        try {
            File cFileToDelete = new File(file);

            // Only regular files are deleted; a folder, like a missing path, gives -2.
            if (!cFileToDelete.exists() || !cFileToDelete.isFile())
                return -2;

            // delete returning false ends at the final return -1, the same code as an exception.
            boolean delete = cFileToDelete.delete();

            if (delete)
                return 1;
        } catch (Exception e) {
            AppCore.printException(e);

            return -1;
        }

        return -1;
    }

    /**
     * 删除目录
     * @param directory 目录路径
     * @return 成功(1); 失败(-1); 不存在(-2)
     */
    public static int deleteDirectory(String directory) {
        // Requires an existing directory (otherwise -2), then hands the whole tree to
        // deleteRecursively; only true from it gives 1.
        try {
            File cDirectoryToDelete = new File(directory);

            if (!cDirectoryToDelete.exists() || !cDirectoryToDelete.isDirectory())
                return -2;

            boolean cDeleteDirectoriesStatus = deleteRecursively(cDirectoryToDelete.getAbsolutePath());

            if (cDeleteDirectoriesStatus)
                return 1;
        } catch (Exception e) {
            AppCore.printException(e);

            return -1;
        }

        return -1;
    }

    /**
     * 递归删除
     */
    public static boolean deleteRecursively(String directory)
    {
        try {
            // Also works on a plain file: listFiles returns null for it, and it is deleted
            // directly.
            File cFile = new File(directory);

            // A missing path skips the listing, and the final delete returns false.
            if (cFile.exists()) {
                // A null listing also covers an unreadable folder; the delete is still attempted.
                File[] files = cFile.listFiles();

                // If the content can't be listed...
                if (files == null)
                    return cFile.delete();

                // Go through all files...
                for (File item : files)
                    // If this is a directory?
                    if (item.isDirectory())
                        // Then delete its content recursively...
                        deleteRecursively(item.getAbsolutePath());
                        // Else simply delete the file...
                    else
                        item.delete();
            }

            // Now that everything is deleted, delete this folder...
            return cFile.delete();
        } catch (Exception e) {
            // Exceptions end in false, the same result as a failed delete.
            AppCore.printException(e);

            return false;
        }
    }

    /**
     * 删除内部文件
     * @param file 文件路径
     * @return 成功|失败
     */
    public static boolean deleteInternalFile(String file) {
        // The path is appended to the files-dir path with no separator, so it should start with
        // "/".
        Context context = AppCore.getInstance().getApplicationContext();

        File cFileToDelete = new File(context.getFilesDir().getAbsolutePath() + file);

        // A non-empty folder cannot be deleted this way, so delete returns false for it; a missing
        // path also gives false.
        if (cFileToDelete.exists())
            return cFileToDelete.delete();

        return false;
    }

    /**
     * 下载文件到指定目录
     * @param url 网络URL地址
     * @param destPath 目标文件夹路径
     * @param title 标题
     * @return 成功|失败
     */
    public static boolean downloadFile(String url, String destPath, String title) {
        try {
            // Outcome is true only when the request reached the system DownloadManager queue.
            Context cContext = AppCore.getInstance().getApplicationContext();

            DownloadManager cDM = (DownloadManager) cContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // The file name is the URL's last path segment, e.g. ".../files/a.pdf" gives "a.pdf";
            // a query string stays part of that segment.
            String cFileName = getFileName(url);

            // setDestinationInExternalPublicDir takes a folder relative to the external storage
            // root, so that root and the slash after it are cut from the front of the path. For
            // example, "<external root>/Download" becomes "Download" (from Android 10 on, only such
            // a standard folder is accepted).
            String cDownloadFolder = destPath;

            // Remove the external storage path from the destination folder
            cDownloadFolder = cDownloadFolder.replace(Environment.getExternalStorageDirectory().toString(), "");
            if (cDownloadFolder.startsWith("/"))
                cDownloadFolder = cDownloadFolder.substring(1);

            // Download the file content
            Uri cFileURI = Uri.parse(url);
            // DownloadManager.Request accepts only http and https URIs and throws
            // IllegalArgumentException otherwise, which the catch turns into false.
            DownloadManager.Request cRequest = new DownloadManager.Request(cFileURI);

            // Set the notification title
            cRequest.setTitle(title);
            // The notification shows the file name below the title.
            cRequest.setDescription(cFileName);

            // Prepare the file destination
            cRequest.setDestinationInExternalPublicDir(cDownloadFolder, cFileName);

            // Download the file
            if (cDM != null)
                cDM.enqueue(cRequest);
            else
                return false;
        } catch (Exception e) {
            AppCore.printException(e);

            return false;
        }

        // true means the request was queued, not that the download finished or succeeded.
        return true;
    }

    /**
     * 从系统剪贴板获取文本
     * @return 文本
     */
    public static String getClipboardText() {
        // Item 0 is the first item of the primary clip.
        return getClipboardItem(0);
    }

    /**
     * 从系统剪贴板获取项目
     * @param index 索引
     * @return 项目
     */
    public static String getClipboardItem(int index) {
        Context cContext = AppCore.getInstance().getApplicationContext();

        try {
            ClipboardManager cClipboard = (ClipboardManager) cContext.getSystemService(Context.CLIPBOARD_SERVICE);

            if (cClipboard != null) {
                ClipData cClipData = cClipboard.getPrimaryClip();

                // An index out of range, or an item with no text (getText returns null), throws.
                // Both end in the catch and return null, as do an empty clipboard and a missing
                // service.
                if (cClipData != null)
                    return cClipData.getItemAt(index).getText().toString();
            }

            return null;
        } catch (Exception e) {
            AppCore.printException(e);

            return null;
        }
    }

    /**
     * 获取文件扩展名
     * @param file 文件路径
     * @return 文件扩展名
     */
    public static String getFileExtension(File file) {
        // Returns "" for null, for directories and for names without a dot. Otherwise it returns
        // the text after the last dot in lower case: "Photo.JPG" gives "jpg", "archive.tar.gz"
        // gives "gz", and ".hidden" gives "hidden". isDirectory is false for missing paths, so
        // those count as files.
        if (file != null) {
            String cFullName = file.getName();

            if (!file.isDirectory() && cFullName.contains(".")) {
                String cExtension = cFullName.substring(cFullName.lastIndexOf(".") + 1);

                return cExtension.toLowerCase();
            }
        }

        return "";
    }

    /**
     * 获取文件名称
     * @param path 文件路径
     * @return 文件名称
     */
    public static String getFileName(String path) {
        // java.io.File normalises away a trailing separator, so "a/b/" gives "b"; a path without a
        // separator is returned as is.
        return new File(path).getName();
    }

    /**
     * 获取文件类别
     * @param type 文件类型
     * @return 文件类别
     */
    public static FileCategory getFileCategory(String type) {
        // Maps an exact MIME string to a category, UNKNOWN by default and for null. Matching is
        // case-sensitive and does not strip parameters, so "text/plain; charset=utf-8" stays
        // UNKNOWN; getMimeType's output fits this form.
        FileCategory category = FileCategory.UNKNOWN;

        if (type != null) {
            switch (type) {
                // Android package archives form their own category.
                case "application/vnd.android.package-archive":
                    category = FileCategory.PACKAGE;
                    break;
                case "audio/basic":
                case "audio/x-aac":
                case "audio/mpeg":
                case "audio/x-wav":
                case "audio/adpcm":
                case "audio/x-matroska":
                case "audio/x-ms-wma":
                case "audio/vnd.rn-realaudio":
                case "audio/ogg":
                // "application/ogg" is grouped with audio, while "video/ogg" below maps to VIDEO.
                case "application/ogg":
                case "application/x-flac":
                    category = FileCategory.AUDIO;
                    break;
                case "application/x-pkcs12":
                case "application/x-pkcs7-certreqresp":
                case "application/x-pkcs7-crl":
                case "application/x-pkcs7-certificates":
                case "application/x-pkcs7-signature":
                case "application/x-pkcs7-mime":
                case "application/x-x509-user-cert":
                case "application/x-x509-ca-cert":
                case "application/pgp-signature":
                case "application/pgp-keys":
                    category = FileCategory.CERTIFICATE;
                    break;
                case "application/x-deb":
                case "application/java-archive":
                case "application/mac-binhex40":
                case "application/x-ace-compressed":
                case "application/x-apple-diskimage":
                case "application/x-lzh":
                case "application/x-lzx":
                case "application/x-lha":
                case "application/x-bzip":
                case "application/x-7z-compressed":
                case "application/x-stuffit":
                case "application/x-tar":
                case "application/gzip":
                case "application/x-gzip":
                case "application/x-gtar":
                case "application/x-bzip2":
                case "application/x-rar-compressed":
                case "application/x-compress":
                case "application/rar":
                case "application/vnd.ms-cab-compressed":
                case "application/x-xz":
                case "application/x-debian-package":
                case "application/x-iso9660-image":
                case "application/x-webarchive":
                case "application/x-webarchive-xml":
                case "application/zip":
                    category = FileCategory.COMPRESSED;
                    break;
                case "text/x-vcard":
                case "text/vcard":
                    category = FileCategory.CONTACT;
                    break;
                case "text/calendar":
                case "text/x-vcalendar":
                    category = FileCategory.EVENT;
                    break;
                case "application/x-font-woff":
                case "application/font-woff":
                case "application/x-font-ttf":
                case "application/x-font-otf":
                case "application/x-font":
                case "application/x-font-linux-psf":
                    category = FileCategory.FONT;
                    break;
                case "image/vnd.dxf":
                case "image/x-pict":
                case "image/prs.btif":
                case "image/vnd.fastbidsheet":
                case "image/vnd.fst":
                case "image/vnd.fpx":
                case "image/vnd.ms-mdi":
                case "image/vnd.dwg":
                case "image/vnd.net-fpx":
                case "image/vnd.xiff":
                case "image/cgm":
                case "image/tiff":
                case "image/gif":
                case "image/png":
                case "image/jpeg":
                case "image/jpg":
                case "application/vnd.stardivision.draw":
                case "application/vnd.oasis.opendocument.image":
                case "application/vnd.sun.xml.draw":
                case "application/vnd.sun.xml.draw.template":
                case "application/vnd.oasis.opendocument.graphics":
                case "application/vnd.oasis.opendocument.graphics-template":
                    category = FileCategory.IMAGE;
                    break;
                case "application/pdf":
                    category = FileCategory.PDF;
                    break;
                case "application/vnd.ms-powerpoint":
                case "application/x-kpresenter":
                case "application/vnd.oasis.opendocument.presentation":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                case "application/vnd.openxmlformats-officedocument.presentationml.template":
                case "application/vnd.openxmlformats-officedocument.presentationml.slideshow":
                case "application/vnd.stardivision.impress":
                case "application/vnd.sun.xml.impress":
                case "application/vnd.sun.xml.impress.template":
                    category = FileCategory.PRESENTATION;
                    break;
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.template":
                    category = FileCategory.DOCUMENT;
                    break;
                case "application/vnd.ms-excel":
                case "application/vnd.oasis.opendocument.spreadsheet":
                case "application/vnd.oasis.opendocument.spreadsheet-template":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.template":
                case "application/vnd.stardivision.calc":
                case "application/vnd.sun.xml.calc":
                case "application/vnd.sun.xml.calc.template":
                case "application/x-kspread":
                    category = FileCategory.SPREADSHEET;
                    break;
                case "video/x-matroska":
                // Flash content is grouped with video.
                case "application/x-shockwave-flash":
                case "video/mpeg":
                case "video/mj2":
                case "video/jpm":
                case "video/quicktime":
                case "video/mp4":
                case "video/ogg":
                case "video/web":
                case "video/x-msvideo":
                case "video/jpeg":
                case "video/x-flv":
                case "application/x-quicktimeplayer":
                case "video/x-ms-wmv":
                    category = FileCategory.VIDEO;
                    break;
                case "application/x-object":
                case "text/x-tex":
                case "text/x-chdr":
                case "text/x-csrc":
                case "application/x-latex":
                case "application/x-texinfo":
                // Structured data and markup types such as XML, JSON and HTML all count as source
                // code.
                case "application/xml":
                case "application/json":
                case "application/rdf+xml":
                case "application/xhtml+xml":
                case "application/rss+xml":
                case "application/atom+xml":
                case "application/ecmascript":
                case "application/x-javascript":
                case "application/javascript":
                case "text/x-haskell":
                case "text/xml":
                case "text/css":
                case "text/x-csh":
                case "text/x-tcl":
                case "text/html":
                case "text/x-java":
                case "text/javascript":
                case "text/x-c++hdr":
                case "text/x-c++src":
                case "text/x-pascal":
                case "text/x-dsrc":
                case "text/x-literate-haskell":
                    category = FileCategory.SOURCE_CODE;
                    break;
                case "application/vnd.oasis.opendocument.text":
                case "application/vnd.stardivision.writer":
                case "application/vnd.sun.xml.writer":
                case "application/vnd.sun.xml.writer.template":
                case "application/vnd.sun.xml.writer.global":
                case "application/vnd.stardivision.writer-global":
                case "application/x-abiword":
                // Plain text shares the TEXT category with word-processor formats.
                case "text/plain":
                case "application/x-kword":
                case "text/x-asm":
                case "application/vnd.oasis.opendocument.text-master":
                case "application/vnd.oasis.opendocument.text-template":
                case "application/vnd.oasis.opendocument.text-web":
                    category = FileCategory.TEXT;
                    break;
            }
        }

        return category;
    }

    /**
     * 获取父目录
     * @param path 文件路径
     * @return 父目录
     */
    public static String getParentPath(String path) {
        // getParent returns null when the path has no separator, e.g. "a.txt".
        return new File(path).getParent();
    }

    /**
     * 格式化文件大小
     * @param size 字节大小
     * @return 格式化文件大小(Byte Type)
     */
    public static String formatFileSize(long size) {
        // Units are indexed by power of 1024, from 0 for bytes to 5 for the largest.
        String[] units = new String[]{"b", "Kb", "Mb", "Gb", "Tb", "Pb"};

        // Scans from the largest unit down and uses the first power the size reaches, rounding to
        // a whole number. 1536 gives 1.5, which rounds to "2 Kb". 1048575 stays below 1024^2, so
        // it gives "1024 Kb". 500 reaches 1024^0 and gives "500 b".
        for (int i = 5; i >= 0; i--)
            if (size >= Math.pow(1024, i))
                return Math.round(size / Math.pow(1024, i)) + " " + units[i];

        // Only sizes below 1, i.e. zero or negative, get here, e.g. "0 b".
        return String.valueOf(size) + " " + units[0];
    }

    /**
     * 获取文件的mimeType
     * @param file 文件
     * @return mimeType
     */
    public static String getMimeType(File file) {
        // Returns "" rather than null for every case with no known type, so callers can test
        // isEmpty.
        if (file == null)
            return "";

        // Get the file extension
        String cFileExtension = getFileExtension(file).toLowerCase();

        // File doesn't have extension
        if (file.isDirectory() || cFileExtension.isEmpty())
            return "";

        // Get the MimeTyle from the lower Extension
        String cMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(cFileExtension);

        // MimeType is not identified
        if (cMimeType == null)
            return "";

        return cMimeType;
    }

    /**
     * 获取文件路径的mimeType
     * @param path 文件路径
     * @return mimeType
     */
    public static String getMimeTypeFromPath(String path) {
        // Null or empty paths return "" before a File is built.
        if (path == null || path.isEmpty())
            return "";

        File cFile = new File(path);
        return getMimeType(cFile);
    }

    /**
     * 文件中是否包含此内容
     * @param file 文件路径
     * @param content 文本
     * @param exactMatch 精确匹配
     * @return 包含(true)或不包含(false)
     */
    public static boolean fileContains(String file, String content, boolean exactMatch) {
        // Null or empty paths and missing files give false without reading.
        if (file == null || file.isEmpty())
            return false;

        // File didn't exist
        File cFile = new File(file);
        if (!cFile.exists())
            return false;

        // Read the file
        String cData = readText(file);

        if (cData == null)
            return false;

        // Remove the last line break
        cData = cData.trim();

        // Check if file has a match
        if (exactMatch && content.equals(cData))
            return true;
        else if (!exactMatch && cData.contains(content))
            return true;

        return false;
    }

    /**
     * 是否存在指定路径文件
     * @param path 路径
     * @return 存在(true)或不存在(false)
     */
    public static boolean fileExists(String path) {
        // Null or empty means false; otherwise this is File.exists, true for files and folders
        // alike.
        if (path == null || path.isEmpty())
            return false;

        File cFile = new File(path);
        return cFile.exists();
    }

    /**
     * 存在指定内部文件
     * @param path 路径
     * @return 存在|不存在
     */
    public static boolean internalFileExists(String path) {
        Context context = AppCore.getInstance().getApplicationContext();

        // The path is appended to the files-dir path with no separator, so it should start with
        // "/".
        File cFile = new File(context.getFilesDir().getAbsolutePath() + path);

        return cFile.exists();
    }

    /**
     * 移动文件
     * @param fileSource 文件源
     * @param fileDestination 目标文件夹
     * @param fileOverwriteHandle 覆盖处理(0 不移动; 1 重命名; 2 删除后覆盖)
     * @return 成功(1); 源文件夹不存在(-2); 失败(-1); 已存在(-3)
     */
    public static int moveFile(String fileSource, String fileDestination, int fileOverwriteHandle) {
        // Same argument checks, codes and overwrite policies as copyFile, but the source is moved
        // with renameTo.
        if (fileSource == null || fileDestination == null)
            return -1;

        // Check empty values
        if (fileSource.isEmpty() || fileDestination.isEmpty())
            return -1;

        // Overwrite itself is not allowed
        if (fileSource.equals(fileDestination)) {
            // As in copyFile, identical strings are logged and rejected with -3.
            AppCore.printException(new Exception());

            return -3;
        }

        try {
            // Source didn't exists
            File cSourceFile = new File(fileSource);

            // Only an existing regular file may be moved; otherwise -2.
            if (!cSourceFile.exists() || !cSourceFile.isFile())
                return -2;

            File cDestinationFolder = new File(fileDestination);
            // The moved file keeps its name inside the destination folder unless policy 1 renames
            // it.
            File cDestinationFile = new File(cDestinationFolder, cSourceFile.getName());

            // If the final file exists, apply the overwrite handling
            if (cDestinationFile.exists()) {
                // Don't move
                if (fileOverwriteHandle == 0) {
                    // Policy 0 keeps the existing file and reports -3.
                    AppCore.printException(new Exception());

                    return -3;
                }
                // Rename the file
                else if (fileOverwriteHandle == 1) {
                    String cDestinationFileName = cSourceFile.getName();
                    String cDestinationFileExtension = "";

                    // Is this file have an extension
                    int lastIndexOfDot = cDestinationFileName.lastIndexOf(".");
                    // Same naming as copyFile: "report.pdf" is probed as "report-1.pdf",
                    // "report-2.pdf" and so on, and a name starting with its only dot has no
                    // extension.
                    if (lastIndexOfDot > 0) {
                        cDestinationFileName = cDestinationFileName.substring(0, lastIndexOfDot);
                        cDestinationFileExtension = cSourceFile.getName().replace(cDestinationFileName, "");
                    }

                    // Get the new final name
                    int i = 1;

                    while (cDestinationFile.exists()) {
                        String cNewFileName = cDestinationFileName + "-" + i + cDestinationFileExtension;
                        cDestinationFile = new File(cDestinationFolder, cNewFileName);
                        i++;
                    }
                }
                // Overwrite the file
                else if (fileOverwriteHandle == 2) {
                    // Policy 2 requires deleteFile to return 1, so a folder occupying the name
                    // aborts with -1.
                    int cDeleteFileStatus = deleteFile(cDestinationFile.getAbsolutePath());

                    if (cDeleteFileStatus != 1)
                        throw new Exception();
                }
            }

            // If folder didn't exist, we will create it
            if (!cDestinationFolder.exists()) {
                // Parent folders are created before the rename, because renameTo does not create
                // them.
                boolean cMakeFolderStatus = cDestinationFolder.mkdirs();

                if (!cMakeFolderStatus)
                    throw new Exception();
            }

            // Action
            boolean cRenameFileStatus = cSourceFile.renameTo(cDestinationFile);

            if (!cRenameFileStatus)
                throw new Exception();

            // Move ok
            return 1;
        } catch (Exception e) {
            AppCore.printException(e);

            return -1;
        }
    }

    /**
     * 移动文件夹
     * @param sourcePath 文件源
     * @param targetPath 目标文件夹
     * @param fileOverwriteHandle 覆盖处理(0 不移动; 1 重命名; 2 删除后覆盖)
     * @return 成功(1); 源文件夹不存在(-2); 失败(-1); 已存在(-3)
     */
    public static int moveDirectory(String sourcePath, String targetPath, int fileOverwriteHandle) {
        // Empty values not allowed
        if (sourcePath == null || targetPath == null)
            return -1;

        // Check empty values
        if (sourcePath.isEmpty() || targetPath.isEmpty())
            return -1;

        // Overwrite own folder is not allowed
        if (sourcePath.equals(targetPath)) {
            // As in copyDirectory, identical strings are logged and rejected with -3.
            AppCore.printException(new Exception());

            return -3;
        }

        try {
            // Source didn't exist
            File cSourceFolder = new File(sourcePath);

            // The source must be an existing directory; otherwise -2.
            if (!cSourceFolder.exists() || !cSourceFolder.isDirectory())
                return -2;

            // The moved folder keeps its name inside targetPath, e.g. "/sd/a" into "/sd/b" becomes
            // "/sd/b/a".
            File cDestinationFolder = new File(targetPath, cSourceFolder.getName());

            // If the final folder exists, apply the overwrite handling
            if (cDestinationFolder.exists()) {
                // Don't move
                if (fileOverwriteHandle == 0) {
                    // Policy 0 keeps the existing folder and reports -3.
                    AppCore.printException(new Exception());

                    return -3;
                }
                // Rename the folder
                else if (fileOverwriteHandle == 1) {
                    String cNewFolderName = cSourceFolder.getName();

                    // If this folder have extension
                    int lastIndexOfDot = cNewFolderName.lastIndexOf(".");
                    // Unlike copyDirectory, the text after the last dot is dropped: "photos.old"
                    // is probed as "photos-1", "photos-2" and so on.
                    if (lastIndexOfDot > 0)
                        cNewFolderName = cNewFolderName.substring(0, lastIndexOfDot);

                    // Get the new final name
                    int i = 1;

                    while (cDestinationFolder.exists()) {
                        cDestinationFolder = new File(targetPath, cNewFolderName + "-" + i);
                        i++;
                    }
                }
                // Overwrite the folder
                else if (fileOverwriteHandle == 2) {
                    // Policy 2 removes the whole existing tree and requires status 1 before the
                    // move.
                    int cDeleteDirectoryStatus = deleteDirectory(cDestinationFolder.getAbsolutePath());
                    if (cDeleteDirectoryStatus != 1)
                        throw new Exception();
                }
            }

            // If folder didn't exist, we will create it
            if (!cDestinationFolder.exists()) {
                // Creates the destination folder, including missing parents, before the rename.
                boolean cMakeDirectoryStatus = cDestinationFolder.mkdirs();
                if (!cMakeDirectoryStatus)
                    throw new Exception();
            }

            // Action
            boolean cRenameSourceFolderStatus = cSourceFolder.renameTo(cDestinationFolder);

            if (!cRenameSourceFolderStatus)
                throw new Exception();

            // Move ok
            return 1;
        } catch (Exception e) {
            AppCore.printException(e);

            return -1;
        }
    }

    /**
     * 文件类别
     */
    public enum FileCategory {

        /**
         * 未知
         */
        UNKNOWN,

        /**
         * 包
         */
        PACKAGE,

        /**
         * 音频
         */
        AUDIO,

        /**
         * 证书
         */
        CERTIFICATE,

        /**
         * 源代码
         */
        SOURCE_CODE,

        /**
         * 压缩
         */
        COMPRESSED,

        /**
         * 联系人
         */
        CONTACT,

        /**
         * 事件
         */
        EVENT,

        /**
         * 字体
         */
        FONT,

        /**
         * 图片
         */
        IMAGE,

        /**
         * PDF
         */
        PDF,

        /**
         * 演示文稿
         */
        PRESENTATION,

        /**
         * 电子表格
         */
        SPREADSHEET,

        /**
         * 文档
         */
        DOCUMENT,

        /**
         * 文本
         */
        TEXT,

        /**
         * 视频
         */
        VIDEO,
    }
}
