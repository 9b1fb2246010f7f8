package unnamed;

/**
 * Called after each added sprite with the layer's current undo and redo availability.
 */
interface OffsetListener2 {
    public abstract void onOffsetChanged(boolean canUndo, boolean canRedo);
}
