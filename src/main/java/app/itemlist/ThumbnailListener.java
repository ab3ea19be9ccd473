/*
 * Receives a finished ThumbnailTask, whose getThumbnail may be null.
 */
package app.itemlist;

import java.util.EventListener;

public interface ThumbnailListener extends EventListener {
    void onThumbnailReady(ThumbnailTask task);
}
