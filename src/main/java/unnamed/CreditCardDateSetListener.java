/*
 * Turns a date picked in a DatePickerDialog into an MM/YY string and writes the same text to both
 * the expiration button and the expiration view of the credit card activity.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

public class CreditCardDateSetListener implements DatePickerDialog.OnDateSetListener {
    final RecordCreditCardActivity activity;

    public CreditCardDateSetListener(RecordCreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String month, day, y;
        day = String.valueOf(dayOfMonth);
        if (day.length() == 1) {
            day = "0" + day;
        }
        // DatePicker months are zero-based, so one is added before padding to two digits; for
        // example monthOfYear 2 with year 2027 gives "03/27".
        month = String.valueOf(monthOfYear + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        y = String.valueOf(year);
        // Only the last two digits of the year are kept; a one-digit year string is left as it is.
        if (y.length() >= 2) {
            y = y.substring(y.length() - 2, y.length());
        }
        RecordCreditCardActivity.getExpirationButton(activity).setText(month + "/" + y);
        RecordCreditCardActivity.getExpirationView(activity).setText(month + "/" + y);
    }
}
