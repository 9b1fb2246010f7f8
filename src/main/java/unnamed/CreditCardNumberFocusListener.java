/*
 * Focus handler for the credit card screen. While the listened view holds focus it clears the
 * error on the activity's description field, and when focus leaves it sets that field's error to
 * the activity's description message.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

public class CreditCardNumberFocusListener implements View.OnFocusChangeListener {
    final RecordCreditCardActivity activity;

    public CreditCardNumberFocusListener(RecordCreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            RecordCreditCardActivity.getDescriptionEdit(activity).setError(null);
        } else {
            RecordCreditCardActivity.getDescriptionEdit(activity).setError(RecordCreditCardActivity.getDescriptionMessage(activity));
        }
    }
}
