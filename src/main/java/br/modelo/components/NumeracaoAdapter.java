/*
 * Serves one ItemSelectedView row per grade array to a list, with the first row shown as selected.
 */
package br.modelo.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class NumeracaoAdapter extends BaseAdapter {

	private Context context;
	private int[][] grades;
	private ItemSelectedView[] grades_view;
	
	public NumeracaoAdapter(Context context, int[][] grades) {
		this.context = context;
		this.grades = grades;
		grades_view = new ItemSelectedView[this.grades.length];
		// Fills grades_view at construction with one row per grade, with index 0 checked.
		buildViews();
	}
	
	private void buildViews() {
		for(int i = 0; i < grades.length; i++) {
			ItemSelectedView view = new ItemSelectedView(context, grades[i]);
			if(i == 0) view.setSelected(true);
		    grades_view[i] = view;	
		}
	}
	
	@Override
	public int getCount() {
		return grades.length;
	}

	@Override
	public Object getItem(int pos) {
		return grades[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convView, ViewGroup parent) {
		// Builds a new row on each call without using convView, and only position 0 comes out
		// checked.
		ItemSelectedView view = new ItemSelectedView(context, grades[pos]);
		if(pos == 0) view.setSelected(true);
		return view;
	}

}
