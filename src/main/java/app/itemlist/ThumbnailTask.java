/*
 * Loads a small thumbnail for one path on a background thread and hands itself back to its
 * listener. run picks the source from the scoped-storage setting: a document thumbnail for a
 * content URI, or a MediaStore mini thumbnail found through the file's image id. A null result,
 * from an empty path, a missing file, no matching image or an error, is still posted. cancel only
 * clears a flag, which is checked when run starts and again before posting.
 */
package app.itemlist;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zendeno.libs.core.AppCore;

import java.io.File;
import java.lang.ref.WeakReference;

import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.util.FileUtils;

public class ThumbnailTask implements Runnable {
    private ThumbnailListener listener = null;
    /**
     * Held weakly so a pending task does not keep its row's view alive.
     */
    private final WeakReference viewRef;
    private Bitmap thumbnail = null;
    private String path = null;
    private boolean running = true;

    public ThumbnailTask(ThumbnailListener listener, String filePath, ImageView view) {
        this.viewRef = new WeakReference(view);
        this.path = filePath;
        this.listener = listener;
    }


    private void postResult() {
        if (listener != null && !isCancelled()) {
            final ThumbnailTask task = this;
            // The listener is called through runOnMainThread, so it reads the result after run has
            // finished.
            BackgroundExecutor.getInstance().runOnMainThread(() -> task.deliverResult());
        }
    }

    private void deliverResult() {
        listener.onThumbnailReady(this);
    }

    public void cancel() {
        running = false;
    }

    public WeakReference getViewRef() {
        return viewRef;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getPath() {
        return path;
    }

    public boolean isCancelled() {
        return !running;
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }

        // Cleared so a repeated run never posts a bitmap from an earlier run.
        thumbnail = null;

        if (path != null && path.isEmpty() == false) {
            // Use ContentResolver if scoped storage is enabled
            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                try {
                    // In this mode the path is parsed as a URI, and 144x144 is passed as the size
                    // hint.
                    thumbnail = DocumentsContract.getDocumentThumbnail(AppCore.getInstance().getContentResolver(), Uri.parse(path), new Point(144, 144), null);
                } catch (Exception ex) {
                    AppCore.printException(ex);
                }
            } else if (FileUtils.fileExists(path)) {
                try {
                    File imageFile = new File(path);
                    ContentResolver crThumb = AppCore.getInstance().getContentResolver();
                    // Looks up the image row whose _data column equals the absolute path and uses
                    // the first match's id.
                    Cursor cursor = crThumb.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{imageFile.getAbsolutePath()}, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int imageID = cursor.getInt(0);
                            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(crThumb, imageID, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    AppCore.printException(e);
                }
            }
        }

        postResult();
    }
}
