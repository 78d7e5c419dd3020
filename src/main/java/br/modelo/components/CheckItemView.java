/*
 * A horizontal list row made of a checkbox, an image and a text label, shown for one CheckItem.
 * The checkbox takes no focus or clicks, so taps reach the row. setSelected writes the new state
 * to both the item and the box so they stay in step.
 */
package br.modelo.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckItemView extends LinearLayout {
	private CheckItem    item;
	private CheckBox 	 mCheckBtn;
	private ImageView 	 img;
	private TextView     lblText;
	private int index=0;
	private Context context;

    
	public CheckItemView(Context context) {
		super(context);
		this.context=context;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);		

		mCheckBtn= new CheckBox(context);
		mCheckBtn.setFocusable(false); 
		mCheckBtn.setClickable(false);
		addView(mCheckBtn, new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT));

		img = new ImageView(context);
		// A freshly created ImageView has not been measured, so these are 0 here and the image is
		// added with default layout params.
		int h = img.getHeight();
		int w = img.getWidth();
		if (h>0) 
			addView(img, h, w);
		else
			addView(img);

		lblText = new TextView(context);
		addView(lblText, new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));
		
		// Vertical padding is in raw pixels, not dp.
		setPadding(0, 10, 0, 10);
		
	}
	
	public void setSelected(CheckItem item, boolean selected) {
		item.setChecked(selected);
		mCheckBtn.setChecked(selected);
	}
	
	public boolean getSelected(CheckItem item) {
		return item.getChecked();
	}

	public void setItem(CheckItem item) {
		this.item = item;
		img.setImageDrawable(item.getImage());
		lblText.setText(item.getText());
		// Label size is set on each bind, 24 in scaled pixels.
		lblText.setTextSize(24);
		mCheckBtn.setChecked(item.getChecked());
	}

	public CheckItem getItem() {
		return item;
	}

	public void setIndex(int index) {
		this.index=index;
	}
	
	public int getIndex() {
		return index;
	}
	
	private int convertDPinPX(int metricInDP) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, metricInDP,context.getResources().getDisplayMetrics());
	}

	
}
