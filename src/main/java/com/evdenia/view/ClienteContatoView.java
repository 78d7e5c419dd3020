/*
 * Renders one client contact as a row inflated from the contatocliente layout and tracks the row's
 * selection state and list position. setItem fills the five labels from the contact, and
 * setSelected paints the inner layout green or clears its background. The index comes from the
 * constructor and can be changed later through setIndex.
 */
package com.evdenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenia.model.identidade.ClienteContato;

public class ClienteContatoView extends LinearLayout {
	private ClienteContato item;
	private LinearLayout owner;
	private boolean selected;
	private int index;
	
	public ClienteContatoView(Context context,int index) {
		super(context);
		this.index = index;
		LayoutInflater l = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		owner = (LinearLayout) l.inflate(R.layout.contatocliente, null);

		// The inflated row fills the width, with a fixed height of 90 px and a weight of 1.
		addView(owner, new LayoutParams(LayoutParams.FILL_PARENT, 90, 1));
	}

	public void setItem(ClienteContato item) {
		this.item = item;
		
		TextView lblDepartamento = (TextView) owner.findViewById(R.id.lblDepartamento);
		TextView lblContato = (TextView) owner.findViewById(R.id.lblContato);
		TextView lblFone = (TextView) owner.findViewById(R.id.lblFone);
		TextView lblEmail = (TextView) owner.findViewById(R.id.lblEmail);
		TextView lblEnviarNfe = (TextView) owner.findViewById(R.id.lblEnviarNfe);
		
		// The contact must have a department, because its name is read here without a null check.
		lblDepartamento.setText(item.getDepartamento().getNome());
		lblContato.setText(item.getContato());
		lblFone.setText(item.getFone());
		lblEmail.setText(item.getEmail());
		// The send flag is shown as Sim when true and Não otherwise.
		if(item.getEnviarnf()){
			lblEnviarNfe.setText("Sim");
		}else{
			lblEnviarNfe.setText("Não");
		}
		
	}

	public ClienteContato getItem() {
		return item;
	}
	
	public void setIndex(int index){
		this.index = index;
	}
	
	public int getIndex(){
		return index;
	}
	
	@Override
	public void setSelected(boolean selected) {
		// The flag is kept in this class and read through getSelected; super is not called, so
		// only the inner layout's background shows the selection.
		this.selected = selected;

		if (selected) 
			owner.setBackgroundResource(R.color.android_green);
		else 
			owner.setBackgroundDrawable(null);
		
	}
	
	public boolean getSelected(){
		return selected;
	}
	
}
