/*
 * Feeds an array of CheckItem into a list and binds each row to a CheckItemView. Checked state
 * lives in the items themselves: a row click flips its item's flag, and getSelecionado scans the
 * array to collect the checked ones.
 */
package br.modelo.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class CheckItemAdapter extends BaseAdapter {
   private Context context;
   private CheckItem[] items;
   /**
    * Reused result list, cleared on every getSelecionado call, so a list returned earlier changes
    * with the next call.
    */
   private ArrayList<CheckItem> selecionados=new ArrayList<CheckItem> ();
   private ArrayList<CheckItemView> views=new ArrayList<CheckItemView>();


   public CheckItemAdapter(Context context, CheckItem[] items) {
       this.context=context;
       this.items=items;
   }
   
   public void setItems(CheckItem[] items)
   {
	   this.items=items;
	   this.notifyDataSetChanged();
   }

   @Override
   public int getCount() {
       return items.length;
   }

   @Override
   public Object getItem(int position) {
       return items[position];
   }

   @Override
   public long getItemId(int position) {
       return position;
   }
   
    public ArrayList<CheckItem> getSelecionado()
    {
    	selecionados.clear();
    	// Returns checked items in array order; an empty array gives an empty list.
    	for (int i=0; i<this.items.length; i++){
	        if (items[i].getChecked())
	        	selecionados.add(items[i]);
		}
    	return selecionados;
    }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
	   if (convertView == null) {
          convertView = new CheckItemView(this.context);
          views.add((CheckItemView)convertView);
          ((CheckItemView)convertView).setIndex(position);
          int w;
          // Before the parent has been laid out its width is 0, so new rows fall back to 700dp
          // converted to pixels.
          if (parent.getWidth()>0)
        	  w=parent.getWidth();
          else
        	  w=convertDPinPX(700);
          convertView.setLayoutParams(new AbsListView.LayoutParams(w, AbsListView.LayoutParams.WRAP_CONTENT));
       }

       // The listener reads the index stored on the view at click time rather than capturing
       // position, so a recycled row toggles the item it currently shows.
       convertView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               CheckItemView item = (CheckItemView) v;
               item.setSelected(items[item.getIndex()], !items[item.getIndex()].getChecked());
           }
       });


       ((CheckItemView)convertView).setItem(items[position]);
       ((CheckItemView)convertView).setIndex(position);
       ((CheckItemView)convertView).setSelected(items[position], items[position].getChecked());

       return convertView;
   }
   
   private int convertDPinPX(int metricInDP) {
	   return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, metricInDP,context.getResources().getDisplayMetrics());
}
 }
