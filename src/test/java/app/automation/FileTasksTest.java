/*
 * Runs file tasks against the app's external files folder and checks the files they leave. Most
 * labels carry plain paths because the setup method turns scoped storage off through its
 * preference. One test turns it back on and routes relative paths into a folder installed with
 * TestStorage. Work a task finishes in the background is polled with waitFor, and errors are read
 * from the latest toast together with an empty or ignored report.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.zendeno.nfctasks.views.TestStorage;
import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class FileTasksTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Root folder of every path the tests build.
     */
    private final File dir = context.getExternalFilesDir(null);

    @Before
    public void useFilePaths() {
        // commit rather than apply, so the setting is stored before any task reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_disable_scoped_storage", true).commit();
        AppContainer.getInstance().variableRepository.updateValue("room", "kitchen");
    }

    /** File tasks report at once and work on in the background. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms up to 100 times, about five seconds, and then fails if the work has
        // not shown up.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void folderFileAndZipTasksWorkOnTheFiles() throws Exception {
        // The label is the parent folder, then the new folder's name.
        assertEquals("Folder created", TaskRun.run(new CreateFolderTask(), dir.getPath() + "|Photos"));
        File photos = new File(dir, "Photos");
        waitFor(photos::isDirectory);

        File note = new File(dir, "note.txt");
        Files.write(note.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // Source file, target folder, then a flag of 0; the move counts as done once the file is
        // in Photos and gone from its old place.
        assertEquals("File moved", TaskRun.run(new MoveFileTask(), note.getPath() + "|" + photos.getPath() + "|0"));
        File moved = new File(photos, "note.txt");
        waitFor(() -> moved.isFile() && !note.exists());

        // Zips Photos into zips/backup.zip; the non-empty check waits until the archive has been
        // written.
        assertEquals("Folder zipped", TaskRun.run(new TaskZipFolder(), photos.getPath() + "|" + dir.getPath() + "/zips|backup"));
        waitFor(() -> new File(dir, "zips/backup.zip").length() > 0);
    }

    @Test
    public void writeGoesThroughTheStorageFolderWhenScopedStorageIsOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_disable_scoped_storage", false).commit();
        File storage = new File(dir, "storage");
        storage.mkdirs();
        // From here on, relative paths in labels land under storage.
        TestStorage.install(storage);

        // The file is read at once with no waitFor, so the write has finished when run returns.
        assertEquals("Text written to the file", TaskRun.run(new WriteFileTask(), "notes/note.txt|0|hello"));
        assertEquals("hello", new String(Files.readAllBytes(new File(storage, "notes/note.txt").toPath()), StandardCharsets.UTF_8));
        // Missing folders are made at every level
        assertEquals("Text written to the file", TaskRun.run(new WriteFileTask(), "notes/2026/12/day.txt|0|hi"));
        assertEquals("hi", new String(Files.readAllBytes(new File(storage, "notes/2026/12/day.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void malformedLabelReportsIgnoredAndCopiesNothing() {
        // A label with no separators is malformed; the copy is ignored and the general error toast
        // appears.
        assertEquals("Copy file ignored", TaskRun.run(new FileCopyTask(), "missing-parts"));
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertFalse(new File("missing-parts").exists());
    }

    @Test
    public void fileTasksWriteDeleteAndDownload() throws Exception {
        File folder = new File(dir, "logs");
        File file = new File(folder, "door.txt");
        folder.mkdirs();

        // Mode 0 writes the rest of the label, pipes included, so after the placeholder resolves
        // the file holds open|kitchen.
        assertEquals("Text written to the file", TaskRun.run(new WriteFileTask(), file.getPath() + "|0|open|{VAR_room}"));
        // Mode 1 appends, which gives open|kitchen;closed.
        assertEquals("Text written to the file", TaskRun.run(new WriteFileTask(), file.getPath() + "|1|;closed"));
        assertEquals("open|kitchen;closed", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // The folder is removed with the file still inside it.
        assertEquals("Folder deleted", TaskRun.run(new FolderDeleteTask(), folder.getPath()));
        assertFalse(folder.exists());

        String downloads = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;
        // The placeholder in the URL resolves to kitchen; the destination is the public downloads
        // folder plus the URL's file name.
        assertEquals("File download started", TaskRun.run(new DownloadFileTask(), "http://127.0.0.1:8080/{VAR_room}.jpg|" + downloads));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first one enqueued.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("http://127.0.0.1:8080/kitchen.jpg", request.getUri().toString());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kitchen.jpg").getPath(),
                request.getDestination().getPath());
    }

    @Test
    public void missingFoldersGiveTheTaskErrorAndStillReport() {
        File folder = new File(dir, "none");

        // With plain paths a missing parent folder is not created: the write reports empty and
        // shows a folder-not-found toast.
        assertEquals("", TaskRun.run(new WriteFileTask(), folder.getPath() + "/a.txt|0|text"));
        assertEquals("Folder not found", ShadowToast.getTextOfLatestToast());
        // An unknown mode, 7, gives the general write error instead.
        assertEquals("", TaskRun.run(new WriteFileTask(), folder.getPath() + "/a.txt|7|text"));
        assertEquals("Unable to write the file", ShadowToast.getTextOfLatestToast());
        // Deleting a folder that is not there also reports an empty string.
        assertEquals("", TaskRun.run(new FolderDeleteTask(), folder.getPath()));
        assertEquals("Folder to delete not found", ShadowToast.getTextOfLatestToast());
    }
}
