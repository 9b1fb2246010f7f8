package com.renrolia.bc.signature.android.ui;

import com.renrolia.core.android.ui.BaseActivity;

import unnamed.HtcPenSupport;
import unnamed.PenSupport;
import unnamed.SamsungPenSupport;

/**
 * Pen detection shared by the signature screens.
 */
public class SignatureBaseActivity extends BaseActivity {
    // 0: no pen, 1: HTC pen, 2: Samsung pen
    protected int getPenType() {
        int penType = 0;
        if (PenSupport.isPenSupported(this)) {
            // HTC is checked first, so a device reporting both pens gets type 1.
            if (HtcPenSupport.isHtcPenSupported(this))
                penType = 1;
            else if (SamsungPenSupport.isSamsungPenSupported(this))
                penType = 2;
        }

        return penType;
    }

    /**
     * Checks if pen present on current device.
     * @return true if pen is unavailable false otherwise.
     */
    protected boolean isPenUnavailable ()
    {
        // Any pen other than HTC or Samsung counts as unavailable, even when PenSupport reports
        // one.
        return this.getPenType() == 0;
    }
}
