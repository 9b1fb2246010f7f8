/*
 * Backs an Android list with an in-memory sequence of ListEntry items, each drawn as an
 * IconifiedTextView built from the adapter's activity, edit mode and padding. Callers append
 * entries with addField. updateField and setItemSelected change an entry in place, then call
 * notifyDataSetChanged so the list redraws.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrolia.core.android.adapter.IconifiedTextView;

import java.util.ArrayList;
import java.util.List;

public class FieldListAdapter extends BaseAdapter {
    private Activity activity;
    private Rect padding = new Rect(3, 2, 5, 3);
    private List<ListEntry> fields = new ArrayList();
    private int recordEditMode;

    public FieldListAdapter(Activity activity, int recordEditMode) {
        this.activity = activity;
        this.recordEditMode = recordEditMode;
    }

    public void addField(ListEntry field) {
        this.fields.add(field);
    }

    @Override
    public int getCount() {
        return this.fields.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing, which setItemSelected relies on
        // to ignore bad indexes.
        return (position < 0 || position >= this.fields.size()) ? null : this.fields.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view on every call without reusing convertView, and every view shares the
        // same padding Rect instance.
        return new IconifiedTextView(this.activity, this.fields.get(position), this.recordEditMode, this.padding);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void updateField(int position, String name, String imageId, boolean checked, Activity activity) {
        this.fields.get(position).setName(name);
        // The imageId argument is stored as the entry's description.
        this.fields.get(position).setDescription(imageId);
        this.fields.get(position).setChecked(checked);
        notifyDataSetChanged();
    }

    public void setItemSelected(int itemActivated, boolean value) {
        ListEntry fieldEntry = (ListEntry) getItem(itemActivated);
        if (fieldEntry != null) {
            fieldEntry.setSelected(value);
            notifyDataSetChanged();
        }
    }
}
