// Plain stand-in for the base class of canvas items of the Samsung S Pen SDK (SDraw), which no
// package registry serves; the SDK copies in unnamed call none of its members.
package unnamed;

public class CanvasItem {
}
