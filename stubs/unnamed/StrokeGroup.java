// Plain stand-in for the HTC Scribe pen SDK (HTC OpenSense SDK), which is not served by any
// package registry. Not a rebuild of the SDK: only the members the HTC signature capture screen
// calls, so that screen compiles and opens. A group of strokes handed to HtcPaintingView.requestStrokeGroups.
package unnamed;

import android.content.Context;

public class StrokeGroup {

    public StrokeGroup(Context context) {
    }
}
