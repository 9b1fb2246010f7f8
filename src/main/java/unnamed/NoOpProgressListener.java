/*
 * Update listener whose two progress callbacks do nothing, for callers that need a listener but
 * want no reporting.
 */
package unnamed;

public class NoOpProgressListener implements UpdateListener
{
    @Override
    public void onUpdate(Object source, int total)
    {
        // do nothing
    }

    @Override
    public void onUpdate(Object source, int index, int total)
    {
        // do nothing
    }
}
