/*
 * Contract for objects that are ticked, report when finished, and can be reset.
 */
package unnamed;

interface Lifecycle {
    public boolean isFinished();

    public void onTick();

    public void reset();
}
