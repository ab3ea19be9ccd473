/*
 * Tells DiffUtil how two ListItem lists relate. Items count as the same row when their titles are
 * equal and their kinds match, and as unchanged when their toFullString texts are equal. Any
 * exception, such as an element that is not a ListItem, is logged and counted as a difference.
 */
package app.itemlist;

import androidx.recyclerview.widget.DiffUtil;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;

public class ItemDiffCallback extends DiffUtil.Callback {
    private final ArrayList oldItems;
    private final ArrayList newItems;

    public ItemDiffCallback(ArrayList oi, ArrayList ni) {
        this.oldItems = oi;
        this.newItems = ni;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        try {
            ListItem oi = (ListItem) oldItems.get(oldItemPosition);
            ListItem ni = (ListItem) newItems.get(newItemPosition);
            // Drawables, metadata and counts are left out of toFullString, so a change only there
            // is not reported.
            return oi.toFullString().equals(ni.toFullString());
        } catch (Exception e) {
            AppCore.printException(e);
            return false;
        }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            ListItem oi = (ListItem) oldItems.get(oldItemPosition);
            ListItem ni = (ListItem) newItems.get(newItemPosition);
            String os = oi.getTitle();
            String ns = ni.getTitle();
            // An item whose old title is null never matches, so DiffUtil treats it as removed and
            // reinserted.
            if (os != null) {
                return os.equals(ns) && oi.getKind() == ni.getKind();
            }
        } catch (Exception e) {
            AppCore.printException(e);
            return false;
        }

        return false;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }
}
