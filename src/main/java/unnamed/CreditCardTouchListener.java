/*
 * Touch handler that saves the card through RecordCreditCardActivity.saveCard, but only while the
 * activity is in edit mode. Other touches are ignored, and because it returns false the event is
 * never consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

public class CreditCardTouchListener implements View.OnTouchListener {
    final RecordCreditCardActivity activity;

    public CreditCardTouchListener(RecordCreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (RecordCreditCardActivity.isEditMode(activity)) {
            RecordCreditCardActivity.saveCard(activity);
        }
        return false;
    }
}
