package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Collection wrapper
 */
public class AsyncDispatcher {

    /**
     * The iterable collection
     */
    protected ConcurrentLinkedQueue queue = null;
    /**
     * Indicates dispatching is in progress
     */
    protected boolean draining = false;

    /**
     * Singleton entry
     */
    public static AsyncDispatcher getInstance()
    {
        // The instance is created once, when DispatcherHolder is first loaded.
        return DispatcherHolder.instance;
    }

    /**
     * Creates the dispatcher with an empty queue
     */
    AsyncDispatcher()
    {
        this.queue = new ConcurrentLinkedQueue();
    }

    /**
     * Drains the queue
     */
    final void drain()
    {
        TransformableShape item;
        // Polls until the queue is empty; each item is removed and discarded. draining stays true
        // across the loop, so enqueue does not start another thread meanwhile.
        do
        {
            this.draining = true;
            item = (TransformableShape) this.queue.poll();
        }
        while(item != null);
        this.draining = false;
    }

    /**
     * Queue the shape and start a drain thread if none is running
     *
     * @param event
     */
    public void enqueue(TransformableShape event)
    {
        this.queue.add(event);
        // A new thread starts only when no drain is marked as running. An item added during a
        // drain is taken by that loop.
        if(!this.draining)
        {
            new Thread(new DispatchTask(this)).start();
        }
    }
}
