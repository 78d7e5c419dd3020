/*
 * A centred TextView that remembers its column index and picks its text size from the screen size
 * class: 14 on large screens, and 24 on extra large screens and every other class.
 */
package br.modelo.components;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.TextView;

public class CellBox extends TextView {
	private int index;

	public CellBox(Context context, int index, String titulo) {
		super(context);
		setIndex(index);
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				this.setTextSize(14);
				break;

			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				this.setTextSize(24);
				break;
			default:
				this.setTextSize(24);
		}

		this.setText(titulo);
		this.setGravity(Gravity.CENTER);
		
	}
	
	public void setIndex(int index) {
		this.index=index;
	}
	
	public int getIndex() {
		return index;
	}
	
}
