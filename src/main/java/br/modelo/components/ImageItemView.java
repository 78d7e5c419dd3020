/*
 * Builds one horizontal list row from a radio button, an image and a text label, and setItem fills
 * the image and label from an ImageItem. The radio button only shows the state set through
 * setSelected. The index field lets a click handler map the row back to its list position.
 */
package br.modelo.components;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class ImageItemView extends LinearLayout {
	private RadioButton mRadioBtn;
	private ImageView img;
	private TextView lblText;
	private ImageItem item;
	private int index = 0;
	private Context context;
	
	private boolean selected;
	
	public ImageItemView(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		mRadioBtn = new RadioButton(context);
		// Neither focusable nor clickable, so taps pass to the row's own click listener instead of
		// toggling the button.
		mRadioBtn.setFocusable(false);
		mRadioBtn.setClickable(false);
		addView(mRadioBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		img = new ImageView(context);
		int h = img.getHeight();
		int w = img.getWidth();
		if(h > 0)
			addView(img, h, w);
		else
			addView(img);
		lblText = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(lblText, params);
		// Adds 10 px above and below, given as raw pixels rather than dp.
		this.setPadding(0, 10, 0, 10);
	}
	
	
	/**
	 * Keeps the flag and the radio button's checked state in step; no other code shown here checks
	 * the button.
	 */
	public void setSelected(boolean select) {
		this.selected = select;
		mRadioBtn.setChecked(select);
	}
	
	public boolean getSelected() {
		return this.selected;
	}
	
	public void setItem(ImageItem item) {
		this.item = item;
		img.setImageDrawable(item.getImage());
		lblText.setText(item.getText());
		// Text size in sp is 16 on large screens and 24 on extra-large and every other size.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				lblText.setTextSize(16f);
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				lblText.setTextSize(24f);
				break;
			default:
				lblText.setTextSize(24f);
				break;
		}
	}
	
	public ImageItem getItem() {
		return this.item;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return this.index;
	}

	private int convertDPinPX(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
