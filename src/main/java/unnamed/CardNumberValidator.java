/*
 * Checks a card number typed into an EditText and records failures through the inherited
 * FormValidator state. validate screens the characters, strips the separators and passes the bare
 * digits to validateCardType, which applies a length and prefix rule for card types 5, 6 and 8
 * before checkLuhn. Each failure adds a localized string through showError and sets the shared
 * hasError flag, which getFirstMessage later reads.
 */
package unnamed;

import android.app.Activity;
import android.widget.EditText;

import com.renrolia.signature.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardNumberValidator extends FormValidator {
    public void validate(EditText ecField, int cardType, Activity p) {
        String cNumber = ecField.getText().toString();
        // Matches any character other than digits, whitespace, '.' and '-', so "4111-1111
        // 1111.1111" passes this check and "4111a" fails.
        Matcher matcher = Pattern.compile("[^\\d\\s.-]").matcher(cNumber);
        if (matcher.find()) {
            showError(p, R.string.validationCardFormat);
            this.hasError = true;
        }
        // Stripping and the type check run only when hasError is still false here, so a format
        // error produces a single message.
        if (!this.hasError) {
            Matcher m = Pattern.compile("[\\s.-]").matcher(cNumber);
            // Separators are removed, so "4111-1111" becomes "41111111" before the length and
            // prefix checks and only digits remain.
            this.hasError = validateCardType(m.replaceAll(""), cardType, p);
        }
    }

    private boolean validateCardType(String cNumber, int cardType, Activity p) {
        // Each case breaks early when its rule holds; falling out of the nested ifs adds that
        // type's message. Any other cardType skips straight to the Luhn check.
        switch (cardType) {
            case 5:
                if (cNumber.length() == 13 || cNumber.length() == 16) {
                    if (Integer.parseInt(cNumber.substring(0, 1)) == 4) {
                        break;
                    }
                }
                showError(p, R.string.validationVisa);
                this.hasError = true;
                break;
            case 6:
                if (cNumber.length() == 16) {
                    // Length is checked first, so substring(0, 2) always has two digits to parse;
                    // the prefix must lie in 51..55.
                    if (Integer.parseInt(cNumber.substring(0, 2)) >= 51) {
                        if (Integer.parseInt(cNumber.substring(0, 2)) <= 55) {
                            break;
                        }
                    }
                }
                showError(p, R.string.validationMasterCard);
                this.hasError = true;
                break;
            case 8:
                if (cNumber.length() == 15) {
                    if (Integer.parseInt(cNumber.substring(0, 2)) == 34 || Integer.parseInt(cNumber.substring(0, 2)) == 37) {
                        break;
                    }
                }
                showError(p, R.string.validationAmex);
                this.hasError = true;
                break;
        }
        // Luhn runs only when the type rule passed, so at most one message is added per call.
        if (!this.hasError) {
            this.hasError = checkLuhn(cNumber, p);
        }
        return this.hasError;
    }

    // Luhn checksum: every second digit from the right is doubled
    private boolean checkLuhn(String cNumber, Activity p) {
        char[] original = cNumber.toCharArray();
        int[] newedArray = new int[original.length];
        for (int i = 0; i < original.length; i++) {
            newedArray[i] = Character.getNumericValue(original[i]);
        }
        // Starts at the second digit from the right and steps left by two. For "59": 5 doubles to
        // 10, minus 9 gives 1, and 1 + 9 = 10, so the sum passes.
        for (int i = newedArray.length - 2; i > -1; i -= 2) {
            int doubled = newedArray[i] * 2;
            newedArray[i] = doubled;
            if (doubled > 9) {
                newedArray[i] = newedArray[i] - 9;
            }
        }
        int sum = 0;
        for (int number : newedArray) {
            sum += number;
        }
        if (sum % 10 != 0) {
            this.hasError = true;
            showError(p, R.string.validationOther);
        } else {
            this.hasError = false;
        }
        return this.hasError;
    }

    private void showError(Activity p, int msgId) {
        super.ensureMessageList(p);
        // Resolves the resource id through the activity and appends the text, with
        // ensureMessageList called first for the same activity.
        getMessages().add(p.getResources().getString(msgId));
    }

    @Override
    public String getFirstMessage() {
        String message = null;
        // Gives null when no error is flagged, even if messages exist, and also when the list is
        // null or empty.
        if (this.hasError) {
            List<String> messages = getMessages();
            if (messages != null && messages.size() > 0) {
                message = messages.get(0);
            }
        }
        return message;
    }
}
