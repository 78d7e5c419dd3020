/*
 * Shows the thumbnails of the padronizacoes of the shared current reference,
 * Application.currentRef, as ImageViews. Recycled views are reused, and each one gets the same
 * padding and layout parameters. The count and the thumbnails are read from that shared state on
 * every call, so it must be set first.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdenia.model.identidade.Application;

public class ImageAdapterPadroniz extends BaseAdapter {
	private Context context;
	private final ViewGroup.LayoutParams params;
	private int padding;
	
	public ImageAdapterPadroniz(Context c, ViewGroup.LayoutParams params, int padding) {
		this.context = c;
		this.params = params;
		this.padding = padding;
	}

	@Override
	public int getCount() {
		return Application.currentRef.getPadronizacoes().size();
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
		ImageView img;
		if (convertView == null) {
			img = new ImageView(context);
		} else {
			img = (ImageView) convertView;
		}

		img.setImageDrawable(Application.currentRef.getPadronizacoes().get(position).getThumb());
		img.setPadding(padding, padding, padding, padding);
		// Every row receives the same LayoutParams instance held in the final field.
		img.setLayoutParams(params);
		return img;
	}
}
