// Plain stand-in for the undo/redo toolbar callback of the Samsung S Pen SDK (SDraw), which no
// package registry serves; only the member the SDK copies in unnamed call.
package unnamed;

public interface ToolbarState {
    void setUndoRedo(boolean canUndo, boolean canRedo);
}
