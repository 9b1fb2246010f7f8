// Plain stand-in for the HTC Scribe pen SDK (HTC OpenSense SDK), which is not served by any
// package registry. Not a rebuild of the SDK: only the members the HTC signature capture screen
// calls, so that screen compiles and opens.
package com.htc.painting.tool.pen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PenUtils {

    /** The pens of the device; the screen takes the third. */
    public static List getAllPen(Context context) {
        List<Pen> pens = new ArrayList<Pen>();
        for (int i = 0; i < 3; i++) {
            pens.add(new Pen());
        }
        return pens;
    }
}
