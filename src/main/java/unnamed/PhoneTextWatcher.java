package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

/**
 * Copies the text typed into the edit field to the card's read-only view.
 */
public class PhoneTextWatcher implements TextWatcher {
    /**
     * Set once at construction; every edit is mirrored into this activity's phone view.
     */
    final RecordCreditCardActivity activity;

    public PhoneTextWatcher(RecordCreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text replaces the view's text, so the view always matches the field
        // exactly.
        RecordCreditCardActivity.getPhoneView(activity).setText(s.toString());
    }
}
