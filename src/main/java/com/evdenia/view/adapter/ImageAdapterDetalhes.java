/*
 * Shows the detail images of the shared current color, Application.currentCor, as ImageViews.
 * Recycled views are reused, and each one gets the same padding and layout parameters. The count
 * and the images are read from that shared state on every call, so it must be set before the
 * adapter is used.
 */
package com.evdenia.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdenia.model.identidade.Application;

public class ImageAdapterDetalhes extends BaseAdapter {
	private Context context;
	private final ViewGroup.LayoutParams params;
	private int padding;
	
	public ImageAdapterDetalhes(Context c, ViewGroup.LayoutParams params, int padding) {
		this.context = c;
		this.params = params;
		this.padding = padding;
	}

	@Override
	public int getCount() {
		return Application.currentCor.getDetalhes().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the detail object at that position.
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

		img.setImageDrawable(Application.currentCor.getDetalhes().get(position).getImagem());
		img.setPadding(padding, padding, padding, padding);
		img.setLayoutParams(params);
		return img;
	}
}
