/*
 * Feeds an ImageItem array to a list as ImageItemView rows with a single-choice selection. New
 * rows are sized to the parent's width and the image's intrinsic height, and every getView call
 * rebinds the item, index and checked state. Clicking a row unchecks every tracked row, checks the
 * tapped one and stores its index for getSelecionado.
 */
package br.modelo.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ImageItemAdapter extends BaseAdapter {

	private Context context;
	private ImageItem[] images;
	/**
	 * Selected position. It stays -1 until position 0 is first built or a row is clicked.
	 */
	private int selecionado = -1;
	/**
	 * Every row created here, so that a click can uncheck the rows other than the one tapped.
	 */
	private ArrayList<ImageItemView> views=new ArrayList<ImageItemView>();
	
	public ImageItemAdapter(Context context, ImageItem[] images){
		this.context = context;
		this.images = images;
	}
	
	public void setImages(ImageItem[] images) {
		this.images = images;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return images.length;
	}

	public Object getItem(int position) {
		return images[position];
	}

	public long getItemId(int position) {
		return position;
	}
	
	public int getSelecionado() {
		return selecionado;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int w = 0;
		if(convertView == null){
			convertView = new ImageItemView(context);
			views.add(((ImageItemView) convertView));
			((ImageItemView) convertView).setIndex(position);
			int h;
			// Before layout the parent width is 0, so a 700dp fallback is used; at density 2.0
			// that is 1400 px.
			if(parent.getWidth() > 0)
				w = parent.getWidth();
			else
				w = convertDPinPX(700);
			if(images[position].getImage() != null){
				// The intrinsic height is already in pixels for this screen's density.
				h = images[position].getImage().getIntrinsicHeight();
				convertView.setLayoutParams(new AbsListView.LayoutParams(w,h));
			} else {
				convertView.setLayoutParams(new AbsListView.LayoutParams(w,AbsListView.LayoutParams.WRAP_CONTENT));
			}
			if(position == 0){
				((ImageItemView) convertView).setSelected(true);
				selecionado = position;
			}
		} 
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < views.size(); i++) {
					views.get(i).setSelected(false);
				}
				selecionado = ((ImageItemView) v).getIndex();
				((ImageItemView) v).setSelected(true);
			}
		});
		((ImageItemView) convertView).setItem(images[position]);
		((ImageItemView) convertView).setIndex(position);
		((ImageItemView) convertView).setSelected(position == selecionado?true:false);
		return convertView;
	}
	
	private int convertDPinPX(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

}
