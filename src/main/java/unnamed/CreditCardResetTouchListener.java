/*
 * Touch handler that calls rotateCard on the credit card activity for each MotionEvent it
 * receives, including down, move and up. It then returns false so the view still processes the
 * event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

public class CreditCardResetTouchListener implements View.OnTouchListener {
    final RecordCreditCardActivity activity;

    public CreditCardResetTouchListener(RecordCreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        RecordCreditCardActivity.rotateCard(activity);
        return false;
    }
}
