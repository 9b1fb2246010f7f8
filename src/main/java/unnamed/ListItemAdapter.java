/*
 * BaseAdapter over a list of ListEntry items, each shown as an IconifiedTextView with a fixed icon
 * size and padding. Items can be added one at a time or replaced as a whole list. Item ids are
 * simply positions.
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

public class ListItemAdapter extends BaseAdapter{

	private Activity activity;
	private List items;
	private int iconSize;
	private Rect padding;
	
	public ListItemAdapter(Activity activity, int iconSize){
		// Default padding of 3, 2, 5 and 3 for left, top, right and bottom.
		this.padding = new Rect(3,2,5,3);
		this.items = new ArrayList();
		this.activity = activity;
		this.iconSize = iconSize;
	}
	
	public ListItemAdapter(Activity activity, int iconSize, Rect padding){
		this(activity, iconSize);
		this.padding = padding;
	}
	
	public void addItem(ListEntry listEntry){
		items.add(listEntry);
	}
	
	public void setItems(List itemList){
		// Keeps the given list itself, so later addItem calls append to it. It must hold ListEntry
		// objects for the cast in getView.
		this.items = itemList;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The view is built anew from the entry at this position.
		IconifiedTextView textview = new IconifiedTextView(activity, (ListEntry)items.get(position), iconSize, padding);
		return textview;
	}

}
