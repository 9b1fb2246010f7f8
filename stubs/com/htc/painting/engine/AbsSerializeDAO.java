// Plain stand-in for the HTC Scribe pen SDK (HTC OpenSense SDK), which is not served by any
// package registry. Not a rebuild of the SDK: only the members the HTC signature capture screen
// calls, so that screen compiles and opens. Base of the stroke store handed to HtcPaintingView.init.
package com.htc.painting.engine;

public abstract class AbsSerializeDAO {
}
