/*
 * Focus handler for the credit card screen. While the listened view holds focus it clears the
 * error on the activity's card number field, and when focus leaves it sets that field's error to
 * the activity's card number message.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

public class CreditCardExpiryFocusListener implements View.OnFocusChangeListener {
    final RecordCreditCardActivity activity;

    public CreditCardExpiryFocusListener(RecordCreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            RecordCreditCardActivity.getCardNumberEdit(activity).setError(null);
        } else {
            RecordCreditCardActivity.getCardNumberEdit(activity).setError(RecordCreditCardActivity.getCardNumberMessage(activity));
        }
    }
}
