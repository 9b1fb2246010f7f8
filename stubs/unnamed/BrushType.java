// Plain stand-in for the brush kind enum of the Samsung S Pen SDK (SDraw), which is not served by
// any package registry. Only the constants the code names.
package unnamed;

public enum BrushType {
    Solid, Brush, Pencil, Hightlighter, Eraser, Blur, Emboss
}
