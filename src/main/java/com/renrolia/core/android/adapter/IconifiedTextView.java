/*
 * Builds one list row from a ListEntry. The row holds a fixed-size thumbnail on the left, a title
 * with an optional description in the middle, a trailing image slot, and a checkbox when the entry
 * is enabled. The constructor does all the layout at creation. It sizes the row from the font size
 * and screen density through computeRowHeight and keeps the child views in fields. setIconDimmed
 * can be called later to change the thumbnail's alpha, and it works on the drawable the
 * constructor placed on the icon.
 */
package com.renrolia.core.android.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolia.signature.R;

import unnamed.ListEntry;

/**
 * View with an icon to the left and the text to the right
 */
public class IconifiedTextView extends LinearLayout
{
    /**
     * Description text size in dip. It is static, so every row shares it.
     */
    private static int subTextSize = 12;
        
    private ImageView icon;
    /**
     * Always created, in both branches, with either the entry's icon or a clip drawable.
     */
    private ImageView arrow;
    private TextView title;
    /**
     * Created only when the entry has a description, and null otherwise.
     */
    private TextView subtitle;
    /**
     * Created only when the entry is enabled, and null otherwise.
     */
    private CheckBox checkBox;

   /**
    * Constructor initialise view
    * @param context the context
    * @param entry ListEntry to create view of
    * @param fontSize size of the title text
    * @param iconPadding padding around the left icon
    */
   public IconifiedTextView(Activity context, final ListEntry entry, int fontSize, Rect iconPadding)
   {
      super(context);
      int iconDimension = 0;
      
      // The row is tagged with the entry name, and the checkbox gets the same name prefixed with
      // "check".
      this.setTag(entry.getName());
      
      this.setOrientation(HORIZONTAL);
      this.setGravity(Gravity.CENTER_VERTICAL);
      // The height is fixed in pixels. For example, fontSize 16 with a description at density 1.5
      // gives 16*4*1.5 = 96 px, and the text column reuses this height.
      int rowHeight = computeRowHeight(fontSize, entry.hasDescription());
      this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, rowHeight));
      
      // 48 dip in pixels, truncated (72 px at density 1.5). It is the width of the icon, trailing
      // and checkbox containers, and also the icon container's height.
      iconDimension = (int) (48 * getResources().getDisplayMetrics().density);

      // image to left
      icon = new ImageView(context);      
      icon.setImageDrawable(entry.getThumbnail());
    
      // The padding sits inside the icon view, so it shrinks the drawable within the fixed square
      // container.
      icon.setPadding(iconPadding.left, iconPadding.top, iconPadding.right, iconPadding.bottom);
      
      icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));       
      // FIT_XY stretches the drawable to the padded area without keeping its aspect ratio.
      icon.setScaleType(ImageView.ScaleType.FIT_XY);
      
      LinearLayout iconContainer = new LinearLayout(context);
      iconContainer.setLayoutParams(new LinearLayout.LayoutParams(iconDimension, iconDimension));      
      iconContainer.setGravity(Gravity.CENTER);
      iconContainer.addView(icon);
   
      // This must follow setImageDrawable, because setIconDimmed reads the icon's drawable.
      // Selected entries get alpha 100 out of 255.
      this.setIconDimmed(entry.isSelected());
      
      this.addView(iconContainer);

      // Text title
      title = new TextView(context);
      title.setText(entry.getName());
      title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
      title.setMaxLines(2);
      
      title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      // The position value is used as a text colour. Zero leaves the default colour, so a colour
      // value of 0 is never applied.
      if (entry.getPosition() != 0 ) {      
    	  title.setTextColor(entry.getPosition());
      }
      
      //subtext      
      if (entry.hasDescription()) {
	      subtitle = new TextView(context);
	      // Raw pixels, not scaled by density.
	      subtitle.setPadding(5, 0, 0, 0);
	      subtitle.setText(entry.getDescription());
	      subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTextSize);
	      subtitle.setMaxLines(2);
	
	      subtitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	      
	      if (entry.getPosition() != 0) {
	    	  subtitle.setTextColor(entry.getPosition());
	      }
    }
    
      LinearLayout textContainer = new LinearLayout(context);
      textContainer.setOrientation(LinearLayout.VERTICAL);
      textContainer.setGravity(Gravity.CENTER_VERTICAL);
      // Width 0 with weight 70 makes this the only weighted child, so it takes all the space left
      // after the fixed-width containers.
      textContainer.setLayoutParams(new LayoutParams(0, rowHeight, 70));
      textContainer.addView(title);
      // Same condition as above, because the subtitle is null when there is no description.
      if (entry.hasDescription()) {
    	  textContainer.addView(subtitle);
      }
      this.addView(textContainer);

      // toggled image icon to right
      if (entry.getIcon() != null) {
         arrow = new ImageView(context);
         arrow.setImageDrawable(entry.getIcon());
         LinearLayout imgContainer = new LinearLayout(context);
         imgContainer.setLayoutParams(new LinearLayout.LayoutParams(iconDimension, LayoutParams.FILL_PARENT));
         imgContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
         imgContainer.addView(arrow);
         this.addView(imgContainer);
      } else {
    	  // Without an entry icon the slot is still added at the same width, so the columns line
    	  // up across rows. The clip drawable is shown only when the entry is checked.
    	  arrow = new ImageView(context);
          arrow.setImageDrawable(this.getResources().getDrawable(R.drawable.clip));
          arrow.setVisibility(INVISIBLE);
          LinearLayout imgContainer = new LinearLayout(context);
          imgContainer.setLayoutParams(new LinearLayout.LayoutParams(iconDimension, LayoutParams.FILL_PARENT));
          imgContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
          if (entry.isChecked()) {
        	  arrow.setVisibility(VISIBLE);
          }
          imgContainer.addView(arrow);
          this.addView(imgContainer);          
      }
      
      
      if (entry.isEnabled()) {
    	  checkBox = new CheckBox(context);
    	  checkBox.setTag("check" + entry.getName());
    	  checkBox.setGravity(Gravity.CENTER);
    	  // The checked state comes from isVisible, not from isChecked.
    	  checkBox.setChecked(entry.isVisible());
    	  LinearLayout checkBoxContainer = new LinearLayout(context);
          checkBoxContainer.setLayoutParams(new LinearLayout.LayoutParams(iconDimension, LayoutParams.FILL_PARENT));
          checkBoxContainer.addView(checkBox);
          this.addView(checkBoxContainer);
      }
   }

   /**
    * Allow setting of whether to display icon in dimmed state or not
    * @param selected if true then show greyed image to indicate selection in no longer applicable
    */
   public void setIconDimmed(boolean selected){
	   	   
	   if (selected) {
		   // mutate gives this drawable its own state, so the alpha change does not reach other
		   // drawables loaded from the same resource.
		   icon.getDrawable().mutate().setAlpha(100); 
	   } else {
		   icon.getDrawable().mutate().setAlpha(255);
	   }
   }
  
   /**
    * Compute the row height
    * 
    * @param fontSize size of the title text
    * @param hasDescription if a description line is to be displayed
    * @return row height in pixels
    */
   private int computeRowHeight(int fontSize, boolean hasDescription) {
	   
      // Rows with a description get four times the font size and others three times. For example,
      // 16 becomes 64 or 48 dip before scaling by density and truncating.
      fontSize = (hasDescription) ? fontSize * 4 : fontSize * 3;
      return (int) ((fontSize) * getResources().getDisplayMetrics().density);
   }
}
