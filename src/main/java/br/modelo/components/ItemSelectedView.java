/*
 * Builds a horizontal row from a display-only radio button followed by one numbered cell per grade
 * value. Cell widths depend on screen size, and setSelected mirrors the row's state in the radio
 * button.
 */
package br.modelo.components;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evdenia.components.R;

public class ItemSelectedView extends LinearLayout {
	private RadioButton mRadioBtn;
	private int[] grade;
	
	private boolean selected;
	
	public ItemSelectedView(Context context, int[] grade) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		this.grade = grade;
		
		mRadioBtn = new RadioButton(context);
		mRadioBtn.setFocusable(false);
		mRadioBtn.setClickable(false);
		addView(mRadioBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

		
		for(int i = 0; i < grade.length; i++) {
			// Each cell gets its position in the array and its number as text.
			CellBox cell = new CellBox(getContext(), i, "" + grade[i]);
			cell.setBackgroundResource(R.drawable.cell_open_bg);
			int w;
			// Widths are raw pixels, 45 on large screens and 70 otherwise; grade {34,35,36} on a
			// large screen takes 3 × (45 + 4) = 147 px after the radio button.
			int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			switch(screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					w = 45;
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					w = 70;
					break;
				default:
					w = 70;
					break;
			}
			addView(cell, new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.MATCH_PARENT));
			addView(getSpace(), new LinearLayout.LayoutParams(4,LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		params.gravity = Gravity.CENTER_VERTICAL;
	}
	
	private LinearLayout getSpace() {
		return new LinearLayout(getContext());
	}
	
	public void setSelected(boolean select) {
		this.selected = select;
		mRadioBtn.setChecked(select);
	}
	
	public boolean getSelected() {
		return this.selected;
	}

	public void setGrade(int[] gr) {
		// Only replaces the stored array; the cells built in the constructor keep their text.
		this.grade = gr;
	}
	
	public int[] getGrade() {
		return this.grade;
	}
}
