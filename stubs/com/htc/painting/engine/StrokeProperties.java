// Plain stand-in for the HTC Scribe pen SDK (HTC OpenSense SDK), which is not served by any
// package registry. Not a rebuild of the SDK: only the members the HTC signature capture screen
// calls, so that screen compiles and opens.
package com.htc.painting.engine;

public class StrokeProperties {

    private int color;
    private int width = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
