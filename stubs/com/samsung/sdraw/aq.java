// Plain stand-in for an internal view (obfuscated name aq) of the Samsung S Pen SDK (SDraw), which
// no package registry serves; only what PenSettingView in unnamed uses. It shows nothing.
package com.samsung.sdraw;

import android.content.Context;
import android.view.View;

public class aq extends View {

    public aq(Context context) {
        super(context);
    }
}
