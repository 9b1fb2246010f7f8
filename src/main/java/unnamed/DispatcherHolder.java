package unnamed;

/**
 * Holder for the singleton instance
 */
class DispatcherHolder
{
    /**
     * Initialized on the first getInstance call, which creates the shared dispatcher.
     */
    static final AsyncDispatcher instance = new AsyncDispatcher();
}
