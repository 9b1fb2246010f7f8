// Plain stand-in for the pen setting view of the Samsung S Pen SDK (SDraw), which no package
// registry serves; only the static accessors and the field that the setting listeners in unnamed
// use, with neutral results. It holds no settings.
package com.samsung.sdraw;

import android.view.View;

import unnamed.PenSettingView;

public class AbstractSettingView {
    public Part a;

    public static View a(AbstractSettingView v) { return null; }
    public static void a(AbstractSettingView v, View tool) { }
    public static View b(AbstractSettingView v) { return null; }
    public static View c(AbstractSettingView v) { return null; }
    public static View d(AbstractSettingView v) { return null; }
    public static Part e(AbstractSettingView v) { return null; }
    public static PenSettingView f(AbstractSettingView v) { return null; }
    public static Part g(AbstractSettingView v) { return null; }
    public static Part h(AbstractSettingView v) { return null; }
    public static Part i(AbstractSettingView v) { return null; }
    public static Part j(AbstractSettingView v) { return null; }
    public static Part k(AbstractSettingView v) { return null; }
    public static void l(AbstractSettingView v) { }

    /** The SDK's internal settings and widget objects, with only the members the listeners call. */
    public static class Part {
        public Part d;
        public Object f, h;

        public int a() { return 0; }
        public int b() { return 0; }
        public int c() { return 0; }
        public int d() { return 0; }
        public int e() { return 0; }
        public int f() { return 0; }
        public int g() { return 0; }
        public void a(float value) { }
        public void b(int value) { }
        public void c(float value) { }
        public void d(int value) { }
        public void d(int size, int opacity) { }
        public void e(int value) { }
        public void f(int value) { }
        public void g(int value) { }
        public void h(int value) { }
        public void j(int value) { }
    }
}
