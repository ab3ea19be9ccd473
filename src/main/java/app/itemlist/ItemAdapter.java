/*
 * Shows ListItem rows in a RecyclerView with text filtering, diff-based updates and thumbnails
 * loaded off the main thread. items is the list on screen and allItems the unfiltered one; both
 * start as the constructor's list. The filter searches allItems, and updateItems refills both. For
 * a row with a key, bindItem either uses a cached bitmap or starts a ThumbnailTask linked to the
 * ImageView through a ThumbnailDrawable; onThumbnailReady caches and shows the result only if that
 * view still carries the same task.
 */
package app.itemlist;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.executor.BackgroundExecutor;
import app.util.BitmapUtils;

public class ItemAdapter extends RecyclerView.Adapter implements Filterable, ThumbnailListener {
    private ArrayList items;
    private ArrayList allItems;
    private ItemClickListener itemClickListener = null;
    private ItemFilter filter;
    /**
     * Thumbnails keyed by the item key, which is the image path, and measured in kilobytes.
     */
    private LruCache bitmapCache;
    private boolean filterByDetail = false;
    private int itemLayoutRes = R.layout.row_layout;
    private int sortIconRes = R.drawable.sort_icon;
    private boolean showSortIcon = false;
    private ArrayList pendingItems = new ArrayList();

    public ItemAdapter(ArrayList i) {
        items = i;
        allItems = i;
        initCache();
    }

    /**
     * Keeps the first bitmap stored under a key. A replacing put would fire entryRemoved with
     * evicted false and recycle a bitmap that a row may still be showing.
     */
    private void putCachedBitmap(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Returns false when the view's drawable already carries a task for the same path. A task for
     * another path is cancelled before returning true; cancelling only sets a flag, so that task
     * may still finish, but its result is dropped.
     */
    public static boolean shouldLoadThumbnail(String path, ImageView imageView) {
        ThumbnailTask loaderTask = getLoaderTask(imageView);
        if (loaderTask != null) {
            if (path.equals(loaderTask.getPath())) {
                return false;
            } else {
                // Cancel previous loader task
                loaderTask.cancel();
            }
        }
        return true;
    }

    private void initCache() {

        // Heap limit in kilobytes, the unit sizeOf also uses. One eighth goes to the cache, e.g. a
        // 262144 KB limit gives a 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        bitmapCache = new LruCache(cacheSize) {

            protected void recycleBitmap(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Recycles a bitmap only when it is explicitly removed; evicted bitmaps may still be
                // shown by a row, so they are left to the garbage collector.
                if (!evicted) {
                    oldValue.recycle();
                }
            }


            // Kilobytes rounded down, so a bitmap under 1024 bytes costs 0 against the budget.
            protected int sizeOfBitmap(String key, Bitmap value) {
                return BitmapUtils.getBitmapSize(value) / 1024;
            }


            @Override
            protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
                recycleBitmap(evicted, (String) key, (Bitmap) oldValue, (Bitmap) newValue);
            }


            @Override
            protected int sizeOf(Object key, Object value) {
                return sizeOfBitmap((String) key, (Bitmap) value);
            }
        };
    }

    private Bitmap getCachedBitmap(String key) {
        return (Bitmap) bitmapCache.get(key);
    }

    // A custom Drawable that will be attached to an imageView (thumbnail)
    public static class ThumbnailDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a finished task alive; once the task is collected,
         * getTask returns null and the view counts as having no task.
         */
        private final WeakReference taskRef;

        private ThumbnailDrawable(Resources res, Bitmap bitmap, ThumbnailTask bitmapWorkerTask) {
            super(res, bitmap);
            taskRef = new WeakReference(bitmapWorkerTask);
        }

        static ThumbnailTask getTask(ThumbnailDrawable drawable) {
            return drawable.currentTask();
        }

        private ThumbnailTask currentTask() {
            return (ThumbnailTask) taskRef.get();
        }

    }

    /**
     * Null when the view is null, when it shows any other kind of drawable (a cached bitmap or an
     * icon), or when its task was collected.
     */
    private static ThumbnailTask getLoaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ThumbnailDrawable) {
                ThumbnailDrawable thumbDrawable = (ThumbnailDrawable) drawable;
                return ThumbnailDrawable.getTask(thumbDrawable);
            }
        }
        return null;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView headlineView;
        public final TextView baselineView;
        public final ImageView imageView;
        public final ImageView rightImageView;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            headlineView = itemView.findViewById(R.id.headline);
            baselineView = itemView.findViewById(R.id.baseline);
            imageView = itemView.findViewById(R.id.item_image);
            rightImageView = itemView.findViewById(R.id.item_image_right);
        }
    }

    private void notifyItemClicked(ListItem item, View view) {
        itemClickListener.onItemClick(item);
    }

    private void notifyRightIconClicked(ListItem item, View view) {
        itemClickListener.onRightIconClick(item);
    }

    @Override
    public void onThumbnailReady(ThumbnailTask task) {
        // Cancellation can happen after the result was posted, so it is checked again here.
        if (task == null || task.isCancelled()) {
            return;
        }

        final WeakReference imageViewRef = task.getViewRef();
        Bitmap thumbnail = task.getThumbnail();
        if (imageViewRef != null && thumbnail != null) {
            final ImageView imageView = (ImageView) imageViewRef.get();
            // If the view was collected, imageView is null, getLoaderTask returns null and the
            // identity test fails, so the view is never touched. A row rebound to another path
            // carries a newer task and also fails this test.
            final ThumbnailTask bitmapWorkerTask = getLoaderTask(imageView);
            if (task == bitmapWorkerTask) {
                // Caching happens only here, so a thumbnail whose row was rebound first is
                // discarded and loaded again later.
                putCachedBitmap(task.getPath(), thumbnail);
                imageView.setImageBitmap(thumbnail);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindItem(ItemViewHolder holder, int position) {
        ListItem item = (ListItem) items.get(position);
        holder.headlineView.setText(item.getSubtitle());
        holder.baselineView.setText(item.getDetail());

        // Left icon order: a thumbnail for a non-empty key, then the leftIcon drawable, then
        // leftIconRes unless it is -1, else hidden. The right icon follows the same order after
        // the sort icon.
        String imageFilePath = item.getKey();
        //
        // Use the thumbnail if != null, else use left icon or fallback on basic icon
        //
        if (imageFilePath != null && imageFilePath.isEmpty() == false) {
            // Set default icon
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.fm_type_image);
            // Check if thumbnail is already in cache
            Bitmap cachedThumb = getCachedBitmap(imageFilePath);
            if (cachedThumb == null) {
                // Run thumbnail loader only if necessary
                if (shouldLoadThumbnail(imageFilePath, holder.imageView)) {
                    // Create loader task
                    ThumbnailTask loadThumb = new ThumbnailTask(this, imageFilePath, holder.imageView);
                    // Associate a drawable with the task.
                    final Resources res = AppCore.getInstance().getResources();
                    // Decoded for every task started. The drawable shows this image and carries
                    // the task link that onThumbnailReady checks.
                    final Bitmap placeholder = BitmapFactory.decodeResource(res, R.drawable.fm_type_image);
                    final ThumbnailDrawable asyncDrawable = new ThumbnailDrawable(res, placeholder, loadThumb);
                    holder.imageView.setImageDrawable(asyncDrawable);
                    // Run loader task
                    BackgroundExecutor.getInstance().runInBackground(loadThumb);
                }
            } else {
                // Replacing the drawable drops any task link, so a late result from an earlier
                // task for this view is ignored.
                holder.imageView.setImageBitmap(cachedThumb);
            }
            // Set icon as drawable if set
        } else if (item.getLeftIcon() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageDrawable(item.getLeftIcon());
            // Set icon as resource if set
        } else if (item.getLeftIconRes() != -1) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(item.getLeftIconRes());
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        // Set sort icon
        if (showSortIcon) {
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setImageResource(sortIconRes);
            // Set icon if set
        } else if (item.getRightIcon() != null) {
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setImageDrawable(item.getRightIcon());
            // Set icon if set
        } else if (item.getRightIconRes() != -1) {
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setImageResource(item.getRightIconRes());
        } else {
            // Set invisible
            holder.rightImageView.setVisibility(View.INVISIBLE);
        }
        // Set click listener
        if (itemClickListener != null) {
            final ItemAdapter adapter = this;
            holder.rootView.setOnClickListener(view -> adapter.notifyItemClicked(item, view));
            holder.rightImageView.setOnClickListener(view -> adapter.notifyRightIconClicked(item, view));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        return new ItemViewHolder(view);
    }

    public void setItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    public void updateItems(ArrayList newItems) {
        // The diff reads this.items by reference, so it must be calculated before the lists are
        // cleared below.
        ItemDiffCallback itemDiffCallback = new ItemDiffCallback(this.items, newItems);
        DiffUtil.DiffResult itemDiffResult = DiffUtil.calculateDiff(itemDiffCallback);
        // Locks allItems because performFiltering copies it on the filter's worker thread.
        // Afterwards the full new list is shown even if a filter was active.
        synchronized (allItems) {
            this.items.clear();
            this.items.addAll(newItems);
            this.allItems.clear();
            this.allItems.addAll(newItems);
        }
        itemDiffResult.dispatchUpdatesTo(this);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint shows allItems itself; publishResults then makes items
            // the same object as allItems.
            if (constraint != null && constraint.length() > 0) {
                ArrayList tagItems = new ArrayList();
                ArrayList snapshot;
                synchronized (allItems) {
                    snapshot = new ArrayList(allItems);
                }
                for (Object o : snapshot) {
                    ListItem i = (ListItem) o;
                    // Check if subtitle contains the typed string
                    if (i.getSubtitle() != null && i.getSubtitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tagItems.add(i);
                    } else if (i.getDetail() != null) {
                        boolean match = i.getDetail().toLowerCase().contains(constraint.toString().toLowerCase());
                        if (filterByDetail) {
                            if (match) {
                                tagItems.add(i);
                            }
                        }
                    }
                }

                results.count = tagItems.size();
                results.values = tagItems;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and replaces the whole shown list without a diff, so every
            // row rebinds.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}
