/*
 * Touch handler that puts the credit card screen into edit mode on the first touch and refreshes
 * its fields; touches that arrive while edit mode is already on change nothing.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

public class CreditCardOpenTouchListener implements View.OnTouchListener {
    final RecordCreditCardActivity activity;

    public CreditCardOpenTouchListener(RecordCreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!RecordCreditCardActivity.isEditMode(this.activity)) {
            RecordCreditCardActivity.setEditMode(this.activity, true);
            RecordCreditCardActivity.refreshFields(this.activity);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
