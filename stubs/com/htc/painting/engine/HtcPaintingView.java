// Plain stand-in for the HTC Scribe pen SDK (HTC OpenSense SDK), which is not served by any
// package registry. Not a rebuild of the SDK: only the members the HTC signature capture screen
// calls, so that screen compiles and opens. This view paints nothing itself; the screen records the
// strokes from dispatchTouchEvent.
package com.htc.painting.engine;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.htc.painting.tool.pen.Pen;

import unnamed.StrokeGroup;

public class HtcPaintingView extends View {

    private StrokeProperties strokeProperties = new StrokeProperties();

    public HtcPaintingView(Context context) {
        super(context);
    }

    public void init(AbsSerializeDAO dao) {
    }

    public void requestStrokeGroups(int[] ids, StrokeGroup[] groups) {
    }

    public void enableTouchPainting(boolean enabled) {
    }

    public void setPen(Pen pen, StrokeProperties properties) {
        strokeProperties = properties;
    }

    public void setSeparatorDist(int dist) {
    }

    public StrokeProperties getStrokeProperties() {
        return strokeProperties;
    }

    public void setStrokeProperties(StrokeProperties properties) {
        strokeProperties = properties;
    }

    /** Bounds of the strokes of a group; this view keeps no strokes, so they are empty. */
    public RectF getBoundingRectF(int group) {
        return new RectF();
    }

    public void clearAll() {
        invalidate();
    }
}
