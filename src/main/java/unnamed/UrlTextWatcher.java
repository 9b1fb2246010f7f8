/*
 * Keeps the activity's go button enabled only while the watched text is non-empty, checking after
 * every edit. The other two TextWatcher callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.renrolia.passmanager.android.ui.RecordInternetActivity;

public class UrlTextWatcher implements TextWatcher {
    final RecordInternetActivity activity;

    public UrlTextWatcher(RecordInternetActivity activity) {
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
        // TextUtils.isEmpty treats both null and zero length as empty, so clearing the field
        // disables the button.
        RecordInternetActivity.getGoButton(activity).setEnabled(!TextUtils.isEmpty(s));
    }
}
