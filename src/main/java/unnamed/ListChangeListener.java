/*
 * Callbacks for batches of added, removed or changed items, each delivered as a LinkedList.
 */
package unnamed;

import java.util.LinkedList;

public interface ListChangeListener {
    public void onItemsAdded(LinkedList items);
    public void onItemsRemoved(LinkedList items);
    public void onItemsChanged(LinkedList items);
}
