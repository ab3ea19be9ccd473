/*
 * Callbacks ItemAdapter fires for a row click and a right-icon click.
 */
package app.itemlist;

import java.util.EventListener;

public interface ItemClickListener extends EventListener {
    void onItemClick(ListItem event);

    void onRightIconClick(ListItem event);
}
