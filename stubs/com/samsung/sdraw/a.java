// Plain stand-in for an internal view (obfuscated name a) of the Samsung S Pen SDK (SDraw), which
// no package registry serves; only what PenSettingView in unnamed uses. It shows nothing.
package com.samsung.sdraw;

import android.content.Context;
import android.view.View;

public class a extends View {

    public a(Context context) {
        super(context);
    }
}
