/*
 * Shows one thumbnail per reference in Application.galeria: the thumb of the reference's first
 * padronizacao, or the sem_imagem drawable when it has none. Recycled views are reused, and each
 * one gets the shared padding and layout parameters.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdenia.model.identidade.Application;
import com.evdenia.view.R;

public class ImageAdapterReferencia extends BaseAdapter {
	private Context context;
	private final ViewGroup.LayoutParams params;
	private int padding;
	
	public ImageAdapterReferencia(Context c, ViewGroup.LayoutParams params, int padding) {
		this.context = c;
		this.params = params;
		this.padding = padding;
	}

	@Override
	public int getCount() {
		return Application.galeria.getReferencias().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = null;
		try{
		if (convertView == null) {
			img = new ImageView(context);
		} else {
			img = (ImageView) convertView;
		}
		
		// With an empty padronizacoes list, size 0, the fallback image is used, so get(0) is never
		// called on an empty list.
		if(Application.galeria.getReferencias().get(position).getPadronizacoes().size()>0)
			img.setImageDrawable(Application.galeria.getReferencias().get(position).getPadronizacoes().get(0).getThumb());
		else
			img.setImageResource(R.drawable.sem_imagem);
		
		img.setPadding(padding, padding, padding, padding);
		img.setLayoutParams(params);
	}catch(Exception e){
		// Any exception while building the row is logged under the "ERRO" tag with the row's
		// position.
		Log.i("ERRO", "FOTO "+position);
		img = null;
	}
		return img;
	}
}
