// Plain stand-in for the canvas view of the Samsung S Pen SDK 2.x, which no package registry
// serves; only the accessors SCanvasListener in unnamed calls. It has no listeners to hand out.
package com.samsung.spensdk;

import unnamed.SpenViewListener;

public class SCanvasView {
    public static SpenViewListener a(SCanvasView view) { return null; }
    public static SpenViewListener b(SCanvasView view) { return null; }
}
