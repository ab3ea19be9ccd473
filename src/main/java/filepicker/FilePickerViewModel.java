/*
 * Drives one folder level of the file picker. The caller sets path, selection type and title, then
 * calls loadFiles. loadFiles shows a progress event, lists the folder on a background thread,
 * either from the plain File API or from the storage tree in scoped-storage mode, and then posts
 * the entries followed by a hide event. View events such as SETUP_SAF_ROOT and CANCEL ask the
 * screen to request tree access or to close this level.
 */
package filepicker;

import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.event.UiEvent;
import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.util.DocumentFileUtils;
import files.FileEntry;

/**
 * One level of the file picker: the folder at path, listed from the plain storage or, where
 * scoped storage is on, from the storage tree chosen in the settings. Each deeper folder is shown
 * by a new picker, so going up closes this one.
 */
public class FilePickerViewModel extends ViewModel {

    /**
     * Builds this model for any requested class; the cast is unchecked, so it is meant only for
     * FilePickerViewModel.
     */
    public static class ViewModelFactory implements ViewModelProvider.Factory {

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new FilePickerViewModel();
        }
    }

    /**
     * What the caller may pick, as it sends it in "kIntentKeySelectionType".
     */
    public enum SelectionType {
        /**
         * The int values are the ones compared in setSelectionType.
         */
        ALL(0),
        DIRECTORY(1);

        public final int value;

        SelectionType(int value) {
            this.value = value;
        }
    }

    public enum ViewEvent {
        SHOW_PROGRESS_DIALOG,
        HIDE_PROGRESS_DIALOG,
        SETUP_SAF_ROOT,
        CANCEL
    }

    private final MutableLiveData<List<FileEntry>> items = new MutableLiveData<>();
    private final MutableLiveData<UiEvent<ViewEvent>> viewEvents = new MutableLiveData<>();

    /**
     * Read once when the model is built; later changes to the setting are not seen by this picker.
     */
    private final boolean safMode = AppSettings.getInstance().isScopedStorageEnabled();
    /**
     * Replaced through setStorageDocument after the user grants a tree; loadFiles reads the value
     * current at call time.
     */
    private DocumentFile storageDocument = AppSettings.getInstance().getStorageDocument();
    private String path;
    private SelectionType selectionType = SelectionType.ALL;
    private String title;

    /**
     * Null or empty: the root (the external storage, or the storage tree).
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setSelectionType(int value) {
        // Only 1 selects DIRECTORY; 0, 5 or -1 all give ALL.
        selectionType = (value == SelectionType.DIRECTORY.value) ? SelectionType.DIRECTORY : SelectionType.ALL;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setTitle(String title, String defaultTitle) {
        // A null or empty title falls back to defaultTitle.
        this.title = (title != null && !title.isEmpty()) ? title : defaultTitle;
    }

    public String getTitle() {
        return title;
    }

    public LiveData<List<FileEntry>> getItems() {
        return items;
    }

    public LiveData<UiEvent<ViewEvent>> getViewEvents() {
        return viewEvents;
    }

    public boolean isSafMode() {
        return safMode;
    }

    public boolean hasSafAccess() {
        // Needs both a granted tree and read access to it.
        return storageDocument != null && storageDocument.canRead();
    }

    public void setStorageDocument(DocumentFile storageDocument) {
        this.storageDocument = storageDocument;
    }

    public void requestSafAccess() {
        viewEvents.setValue(new UiEvent<>(ViewEvent.SETUP_SAF_ROOT));
    }

    public void navigateUp() {
        viewEvents.setValue(new UiEvent<>(ViewEvent.CANCEL));
    }

    public boolean isRootDirectory() {
        // "/" or "//" become empty and count as root, and so does a path naming the same File as
        // the external storage directory.
        return path == null || path.replace("/", "").isEmpty()
                || new File(path).equals(Environment.getExternalStorageDirectory());
    }

    /**
     * Lists the folder on a background thread; in directory mode only its folders. A folder that
     * cannot be read gives an empty list.
     */
    public void loadFiles() {
        // setValue, so loadFiles must be called on the main thread.
        viewEvents.setValue(new UiEvent<>(ViewEvent.SHOW_PROGRESS_DIALOG));
        // These are snapshots, so a later setPath or setStorageDocument does not affect a load
        // already running.
        final String folderPath = (path != null) ? path : "";
        final DocumentFile tree = storageDocument;
        final boolean onlyDirectories = (selectionType == SelectionType.DIRECTORY);

        BackgroundExecutor.getInstance().runInBackground(() -> {
            ArrayList<FileEntry> entries = new ArrayList<>();
            try {
                if (safMode) {
                    // With no tree the folder is null and the list stays empty.
                    DocumentFile folder = (tree != null) ? DocumentFileUtils.findFile(tree, folderPath) : null;
                    // A trailing slash is dropped before child paths are built: "Docs/" gives
                    // "Docs/a.txt", while the root "" gives "/a.txt".
                    String parentPath = folderPath.endsWith("/") ? folderPath.substring(0, folderPath.length() - 1) : folderPath;
                    if (folder != null) {
                        for (DocumentFile child : folder.listFiles()) {
                            if (!onlyDirectories || child.isDirectory()) {
                                entries.add(new FileEntry(child, parentPath + "/" + child.getName()));
                            }
                        }
                    }
                } else {
                    File folder = folderPath.isEmpty() ? Environment.getExternalStorageDirectory() : new File(folderPath);
                    // listFiles returns null for a non-folder or a folder that cannot be read,
                    // which leads to an empty list.
                    File[] children = folder.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (!onlyDirectories || child.isDirectory()) {
                                entries.add(new FileEntry(child));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Entries gathered before the exception are still posted.
                AppCore.printException(e);
            }
            // Items are posted before the hide event; both use postValue because this runs off the
            // main thread.
            items.postValue(entries);
            viewEvents.postValue(new UiEvent<>(ViewEvent.HIDE_PROGRESS_DIALOG));
        });
    }
}
