/*
 * Runs the shared dispatcher's drain on whichever thread executes this task.
 */
package unnamed;

/**
 * Runnable that drains the dispatcher
 */
class DispatchTask implements Runnable {

    final AsyncDispatcher dispatcher;

    DispatchTask(AsyncDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run()
    {
        dispatcher.drain();
    }
}
