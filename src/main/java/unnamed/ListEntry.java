/*
 * Row model for a list. It holds a name, an optional description, thumbnail and icon drawables,
 * and visible, enabled, checked and selected flags. Entries sort by name through compareTo, and
 * ListItemAdapter hands each entry to an IconifiedTextView for display.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class ListEntry implements Comparable {
	private String name = "";
	private String description = "";
	private Drawable thumbnail;
	private Drawable icon = null;
	/**
	 * No constructor or setter changes this, so getPosition returns 0.
	 */
	private int position = 0;
	private boolean checked = false;
	private boolean selected = false;
	private boolean enabled = false;
	private boolean visible;
	
	public ListEntry(String name, Drawable thumbnail, boolean enabled, boolean visible) {
		this.thumbnail = thumbnail;
		this.name = name;
		this.enabled = enabled;
		this.icon = null;
		this.visible = visible;
	}
	
	public ListEntry(String name, Drawable thumbnail, boolean enabled, boolean visible, Drawable icon) {
		this.thumbnail = thumbnail;
		this.name = name;
		this.enabled = enabled;
		this.visible = visible;
		this.icon = icon;
	}
	
	/**
	 * Leaves icon null and description empty, and takes the initial checked state.
	 */
	public ListEntry(String name, Drawable thumbnail, boolean enabled, boolean visible, boolean checked) {
		this.thumbnail = thumbnail;
		this.name = name;
		this.enabled = enabled;
		this.visible = visible;
		this.checked = checked;
	}
	
	/**
	 * The only constructor that sets a description. The others keep the empty default, so
	 * hasDescription is false for them until setDescription is called.
	 */
	public ListEntry(String name, String description, Drawable thumbnail, boolean enabled, boolean visible) {
		this.name = name;
		this.description = description;
		this.thumbnail = thumbnail;
		this.enabled = enabled;
		this.visible = visible;
		this.icon = null;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the thumbnail
	 */
	public Drawable getThumbnail() {
		return thumbnail;
	}
	
	public Drawable getIcon(){
		return icon;
	}
	
	public int compareByName(ListEntry listEntry){
		// A null own name throws IllegalArgumentException. A null name on the other entry makes
		// String.compareTo throw NullPointerException.
		if(this.name == null){
			throw new IllegalArgumentException();
		}else{
			// Lexicographic and case-sensitive, so "Zeta" sorts before "alpha".
			return this.name.compareTo(listEntry.getName());
		}
	}
	
	public int compareTo(Object another){
		return this.compareByName((ListEntry)another);
	}
	
	public int getPosition(){
		return position;
	}
	
	public boolean hasDescription(){
		// Null and "" both count as no description.
		return this.description != null && this.description.length() > 0;
	}
	
	public boolean isChecked(){
		return this.checked;
	}
	
	public void setChecked(boolean isChecked){
		this.checked = isChecked;
	}
	
	public void setSelected(boolean isSelected){
		this.selected = isSelected;
	}
	
	public boolean isSelected(){
		return this.selected;
	}
}
