// Plain stand-in for the view type that hosts a drawing canvas of the Samsung S Pen SDK (SDraw), which no
// package registry serves; the SDK copies in unnamed call none of its members.
package unnamed;

public interface CanvasHost {
}
