// Plain stand-in for the HTC Scribe pen SDK (HTC OpenSense SDK), which is not served by any
// package registry. Not a rebuild of the SDK: only the members the HTC signature capture screen
// calls, so that screen compiles and opens.
package com.htc.pen;

import android.view.MotionEvent;

public class PenEvent {

    /** Whether the event comes from the HTC stylus: a stylus tool type. */
    public static boolean isPenEvent(MotionEvent event) {
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
    }
}
