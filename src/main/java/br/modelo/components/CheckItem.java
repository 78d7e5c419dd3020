/*
 * Mutable model for one check-list row: an image, the shown text, a caller-defined key and the
 * checked flag. The adapter and the row view read and write the flag here, so the selection state
 * lives in the item and survives view recycling.
 */
package br.modelo.components;

import android.graphics.drawable.Drawable;

public class CheckItem {
	private Drawable image;
	private String text;
	private String keyvalue;
	private boolean checked;
	
   public CheckItem(Drawable image, String text, String keyvalue, boolean checked) {
       this.image=image;
       this.text=text;
       this.keyvalue=keyvalue;
       this.checked=checked;
   }
   
   public void setImage(Drawable image) {
   	this.image=image;
   }
   
   public Drawable getImage() {
   	return image;
   }

   public void setText(String text) {
   	this.text=text;
   }

   public String getText() {
   	return text;
   }

   public String getKeyvalue() {
	   return keyvalue;
   }

   public void setKeyvalue(String keyvalue) {
	   this.keyvalue = keyvalue;
   }

   public boolean getChecked() {
	   return checked;
   }

   public void setChecked(boolean checked) {
	   this.checked = checked;
   }

   
}
