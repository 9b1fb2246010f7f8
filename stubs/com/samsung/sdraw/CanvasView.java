// Plain stand-in for com.samsung.sdraw.CanvasView of the Samsung S Pen SDK (SDraw 1.x), which is
// not served by any package registry. It is not a rebuild of the SDK: it holds only the members
// the signature capture screen calls, so that screen compiles and opens. It draws the canvas
// bitmap it is given; the capture screen records the strokes itself from dispatchTouchEvent.
package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.DrawingView;
import unnamed.HandlePosition;
import unnamed.ListChangeListener;
import unnamed.OnCanvasReadyListener;
import unnamed.PenSettingInfo;
import unnamed.TransformListener;

public class CanvasView extends View {

    private PenSettingInfo penSettingInfo = new PenSettingInfo();
    private OnCanvasReadyListener canvasReadyListener;
    private Bitmap background;

    public CanvasView(Context context) {
        super(context);
    }

    /** The SDK's boolean view option; it has no effect in this stand-in. */
    public void e(boolean value) {
    }

    /** Returns the pen settings of the canvas. */
    public PenSettingInfo b() {
        return penSettingInfo;
    }

    /** Replaces the pen settings of the canvas. */
    public void a(PenSettingInfo info) {
        penSettingInfo = info;
    }

    /** Registers the listener told once the canvas has a size. */
    public void a(OnCanvasReadyListener listener) {
        canvasReadyListener = listener;
        if (listener != null && getWidth() > 0 && getHeight() > 0) {
            listener.onCanvasReady();
        }
    }

    /** Clears the drawn strokes; this stand-in keeps none, so it only redraws. */
    public void c() {
        invalidate();
    }

    /** Copies the bitmap into the canvas; the caller may recycle its own. */
    public void setBitmap(Bitmap bitmap) {
        background = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0 && canvasReadyListener != null) {
            canvasReadyListener.onCanvasReady();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    // Members that only the SDK's own copied parts in unnamed call (inner classes of the SDK's
    // canvas view). Neutral results: this stand-in has no drawing engine or text box.
    public void a(boolean value) { }
    public void a(float value) { }
    public void b(float value) { }
    public void b(boolean value) { }
    public void c(boolean value) { }
    public int e() { return 0; }
    public void a(LinkedList shapes, CharSequence text, Layout.Alignment alignment) { }
    public static Engine a(CanvasView v) { return null; }
    public static void a(CanvasView v, HandlePosition handle) { }
    public static boolean a(CanvasView v, Rect rect) { return false; }
    public static void a(CanvasView v, float value) { }
    public static void a(CanvasView v, int value) { }
    public static void a(CanvasView v, int width, int height) { }
    public static void a(CanvasView v, boolean value) { }
    public static void a(CanvasView v, SpannableStringBuilder text) { }
    public static void a(CanvasView v, ArrayList strokes) { }
    public static TransformListener b(CanvasView v) { return null; }
    public static void b(CanvasView v, int value) { }
    public static PenSettingInfo c(CanvasView v) { return v.b(); }
    public static void c(CanvasView v, int value) { }
    public static EditText d(CanvasView v) { return null; }
    public static void d(CanvasView v, float value) { }
    public static HandlePosition e(CanvasView v) { return HandlePosition.NONE; }
    public static void e(CanvasView v, int value) { }
    public static View f(CanvasView v) { return null; }
    public static void f(CanvasView v, int value) { }
    public static int g(CanvasView v) { return 0; }
    public static void g(CanvasView v, int value) { }
    public static int h(CanvasView v) { return 0; }
    public static Rect i(CanvasView v) { return new Rect(); }
    public static boolean j(CanvasView v) { return false; }
    public static Object[] k(CanvasView v) { return new Object[0]; }
    public static int l(CanvasView v) { return 0; }
    public static CharSequence m(CanvasView v) { return ""; }
    public static boolean n(CanvasView v) { return false; }
    public static int o(CanvasView v) { return 0; }
    public static int p(CanvasView v) { return 0; }
    public static int q(CanvasView v) { return 0; }
    public static Part r(CanvasView v) { return null; }
    public static ListChangeListener s(CanvasView v) { return null; }
    public static int t(CanvasView v) { return 0; }
    public static int u(CanvasView v) { return 0; }
    public static ArrayList v(CanvasView v) { return new ArrayList(); }
    public static ArrayList w(CanvasView v) { return new ArrayList(); }
    public static boolean x(CanvasView v) { return false; }

    /** The view's drawing engine: the copied DrawingView plus two internal parts. */
    public static class Engine extends DrawingView {
        public Frame d;
        public Part f;
    }

    /** Internal text frame of the engine. */
    public static class Frame {
        public Rect a() { return new Rect(); }
        public int c() { return 0; }
    }

    /** Internal history and update parts of the engine. */
    public static class Part {
        public void a() { }
        public LinkedList b() { return new LinkedList(); }
        public LinkedList c() { return new LinkedList(); }
    }
}
