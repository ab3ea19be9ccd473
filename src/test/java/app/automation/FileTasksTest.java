package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.zendeno.nfctasks.views.TestStorage;

@RunWith(RobolectricTestRunner.class)
public class FileTasksTest {

    private File dir;

    @Before
    public void useFilePaths() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_disable_scoped_storage", true).commit();
        dir = context.getExternalFilesDir(null);
    }

    /** File tasks report at once and work on in the background. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void folderFileAndZipTasksWorkOnTheFiles() throws Exception {
        assertEquals("Folder created", TaskRun.run(new CreateFolderTask(), dir.getPath() + "|Photos"));
        File photos = new File(dir, "Photos");
        waitFor(photos::isDirectory);

        File note = new File(dir, "note.txt");
        Files.write(note.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("File moved", TaskRun.run(new MoveFileTask(), note.getPath() + "|" + photos.getPath() + "|0"));
        File moved = new File(photos, "note.txt");
        waitFor(() -> moved.isFile() && !note.exists());

        assertEquals("Folder zipped", TaskRun.run(new TaskZipFolder(), photos.getPath() + "|" + dir.getPath() + "/zips|backup"));
        waitFor(() -> new File(dir, "zips/backup.zip").length() > 0);
    }

    @Test
    public void writeGoesThroughTheStorageFolderWhenScopedStorageIsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_disable_scoped_storage", false).commit();
        File storage = new File(dir, "storage");
        storage.mkdirs();
        TestStorage.install(storage);

        assertEquals("Text written to the file", TaskRun.run(new WriteFileTask(), "notes/note.txt|0|hello"));
        assertEquals("hello", new String(Files.readAllBytes(new File(storage, "notes/note.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void malformedLabelReportsIgnoredAndCopiesNothing() {
        assertEquals("Copy file ignored", TaskRun.run(new FileCopyTask(), "missing-parts"));
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertFalse(new File("missing-parts").exists());
    }
}
