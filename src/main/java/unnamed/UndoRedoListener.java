/*
 * Both flags arrive together, so a listener can refresh undo and redo controls in one call.
 */
package unnamed;

/**
 * Called after each added sprite with the layer's current undo and redo availability.
 */
interface UndoRedoListener {
    public abstract void onUndoRedoChanged(boolean canUndo, boolean canRedo);
}
