/*
 * Plain model for an image list entry: a drawable, its shown text and a caller-defined key, all
 * set in the constructor and replaceable through setters, with no checks on any value.
 */
package br.modelo.components;

import android.graphics.drawable.Drawable;

public class ImageItem {
	private Drawable image;
	private String text;
	private String keyvalue;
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
   
   public ImageItem(Drawable image, String text, String keyvalue) {
       this.image=image;
       this.text=text;
       this.keyvalue=keyvalue;
   }

public String getKeyvalue() {
	return keyvalue;
}

public void setKeyvalue(String keyvalue) {
	this.keyvalue = keyvalue;
}

   
   
}
