/*
 * Click handler that passes the activity it holds to RecordCreditCardActivity's static
 * openDatePicker, so any view it is set on opens that activity's date picker.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

public class CreditCardClickListener implements View.OnClickListener {
    final RecordCreditCardActivity activity;

    public CreditCardClickListener(RecordCreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecordCreditCardActivity.openDatePicker(activity);
    }
}
