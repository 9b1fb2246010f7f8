// Plain stand-in for the HTC Scribe pen SDK (HTC OpenSense SDK), which is not served by any
// package registry. Not a rebuild of the SDK: only the members the HTC signature capture screen
// calls, so that screen compiles and opens.
package com.htc.painting.tool.pen;

public class Pen {

    private final PenProps penProps = new PenProps();

    public PenProps getPenProps() {
        return penProps;
    }
}
