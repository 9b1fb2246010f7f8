/*
 * Builds arrays of string resource ids in the alphabetical order of their text in the current
 * resources, one for record group names and one for card brand names. Each method wraps an id and
 * its looked-up text in a LabelEntry, sorts with LabelEntry's label comparison, and copies the ids
 * out in that order.
 */
package unnamed;

import android.content.Context;

import com.renrolia.signature.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceIdProvider {

    public int[] groupResourceIds(Context context) {
        // Group label ids, ordered by their localized text
        List<LabelEntry> l = new ArrayList<LabelEntry>();

        // Labels are read when the method runs, so a later call after a locale change can return a
        // different order.
        l.add(new LabelEntry(this, R.string.group_r_web_site, context
                .getResources().getString(R.string.group_r_web_site)));
        l.add(new LabelEntry(this, R.string.group_r_mail, context
                .getResources().getString(R.string.group_r_mail)));
        l.add(new LabelEntry(this, R.string.group_r_note, context
                .getResources().getString(R.string.group_r_note)));
        l.add(new LabelEntry(this, R.string.group_r_credit_card,
                context.getResources().getString(R.string.group_r_credit_card)));
        l.add(new LabelEntry(this, R.string.group_r_internet_bankin, context
                .getResources().getString(R.string.group_r_internet_bankin)));
        l.add(new LabelEntry(this, R.string.group_r_bank_account, context
                .getResources().getString(R.string.group_r_bank_account)));
        l.add(new LabelEntry(this, R.string.group_r_document, context
                .getResources().getString(R.string.group_r_document)));
        l.add(new LabelEntry(this, R.string.group_r_userpass, context
                .getResources().getString(R.string.group_r_userpass)));
        l.add(new LabelEntry(this, R.string.group_r_application, context
                .getResources().getString(R.string.group_r_application)));
        l.add(new LabelEntry(this, R.string.group_r_phone_book, context
                .getResources().getString(R.string.group_r_phone_book)));
        // Collections.sort is stable, so two groups with identical text keep the order they were
        // added in.
        Collections.sort(l);

        // The returned array has one id per entry added, ten here.
        int[] ret = new int[l.size()];
        for (int i = 0; i < l.size(); i++) {
            ret[i] = l.get(i).resId;
        }

        return ret;
    }

    public int[] cardResourceIds(Context context) {
        // Card label ids, ordered by their localized text
        List<LabelEntry> l = new ArrayList<LabelEntry>();

        l.add(new LabelEntry(this, R.string.cardAmericanExpress, context
                .getResources().getString(R.string.cardAmericanExpress)));
        l.add(new LabelEntry(this, R.string.cardMarsterCard, context
                .getResources().getString(R.string.cardMarsterCard)));
        l.add(new LabelEntry(this, R.string.cardVisa, context.getResources()
                .getString(R.string.cardVisa)));
        l.add(new LabelEntry(this, R.string.cardOther, context.getResources()
                .getString(R.string.cardOther)));
        // Same sorting as groupResourceIds; the four card ids come back ordered by their localized
        // names, with Other placed by its text like the rest.
        Collections.sort(l);

        int[] ret = new int[l.size()];
        for (int i = 0; i < l.size(); i++) {
            ret[i] = l.get(i).resId;
        }

        return ret;
    }

}
