// Plain stand-in for an internal view (obfuscated name g) of the Samsung S Pen SDK (SDraw), which
// no package registry serves; only what PenSettingView in unnamed uses. It shows nothing.
package com.samsung.sdraw;

import android.content.Context;
import android.view.View;

public class g extends View {

    public g(Context context) {
        super(context);
    }

    public boolean b() {
        return false;
    }
}
