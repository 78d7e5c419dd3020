/*
 * Wraps the inflated item_grade layout, gives its list view an image adapter and exposes that
 * adapter's single selection.
 */
package br.modelo.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdenia.components.R;

public class ImageList extends LinearLayout {
	private LinearLayout owner;
	private ListView lista;
	private ImageItemAdapter adapter = null;

	public ImageList(Context context, ImageItem[] images) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout) inflater.inflate(R.layout.item_grade, null);
		LinearLayout cabecalho = (LinearLayout) owner.findViewById(R.id.cabecalho);
		lista = (ListView) owner.findViewById(R.id.lista);
		// Pads the header 38dp on the left, e.g. 76 px at density 2.0.
		int p = convertDPinPX(38);
		cabecalho.setPadding(p, 0, 0, 0);
		adapter = new ImageItemAdapter(context, images);
		lista.setAdapter(adapter);
		addView(owner);
	}
	
	public int getSelected() {
		return adapter.getSelecionado();
	}
	
	/**
	 * The adapter's index is -1 until row 0 is built or a row is clicked, and the array lookup
	 * then throws, so call this after the rows are shown.
	 */
	public ImageItem getSelectedItem() {
		return (ImageItem) adapter.getItem(adapter.getSelecionado());		
	}
	
	public void setImages(ImageItem[] images) {
		adapter.setImages(images);
	}
	
	private int convertDPinPX(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
}
