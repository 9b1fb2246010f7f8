// Plain stand-in for the HTC Scribe pen SDK (HTC OpenSense SDK), which is not served by any
// package registry. Not a rebuild of the SDK: only the members the HTC signature capture screen
// calls, so that screen compiles and opens.
package com.htc.painting.tool.pen;

import java.util.HashMap;
import java.util.Map;

public class PenProps {

    private final Map<String, Integer> values = new HashMap<String, Integer>();

    /** The named property, 0 when the pen does not set it. */
    public int getInt(String name) {
        Integer value = values.get(name);
        return value == null ? 0 : value;
    }
}
