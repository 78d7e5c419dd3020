/*
 * A check-list view. It inflates a layout holding a header and a ListView, attaches a
 * CheckItemAdapter over the given items, and passes selection reads and item replacement on to
 * that adapter.
 */
package br.modelo.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdenia.components.R;

import java.util.ArrayList;

public class CheckList extends LinearLayout {
	private ListView lista;
	private LinearLayout owner;
	private CheckItemAdapter adapter=null;
	
	public CheckList(Context context, CheckItem[] items ) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout)inflater.inflate(R.layout.item_grade, null);
		LinearLayout cabecalho = (LinearLayout)owner.findViewById(R.id.cabecalho);
		lista = (ListView)owner.findViewById(R.id.lista);	

		// Header indent of 38dp, converted to pixels for this display.
		int p =  convertDPinPX(38);
		cabecalho.setPadding(p, 0, 0, 0);

		adapter=new CheckItemAdapter(context, items);
		lista.setAdapter(adapter);

		addView(owner);
		
		
	}
	
	public ArrayList<CheckItem> getSelected()
	{
		// The adapter's shared list, refilled on each call.
		return adapter.getSelecionado();
	}
	
	public void setItems(CheckItem[] items)
	{
		adapter.setItems(items);
	}

	
	private int convertDPinPX(int metricInDP) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, metricInDP,this.getResources().getDisplayMetrics());
	}
}
