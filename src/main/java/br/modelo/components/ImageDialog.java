package br.modelo.components;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdenia.components.R;

/**
 * Dialog listing ImageItems from ImageItemAdapter, with the same selection rules as GridDialog.
 */
public class ImageDialog extends AlertDialog {

    private LinearLayout owner;
    private int selected = -1;
    private ImageItemAdapter adapter;

    public ImageDialog(Context context, ImageItem[] items ) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        owner = (LinearLayout)inflater.inflate(R.layout.item_grade, null);
        LinearLayout cabecalho = (LinearLayout)owner.findViewById(R.id.cabecalho);
        ListView lista = (ListView)owner.findViewById(R.id.lista);
        // 38 raw pixels, not converted from dp as in CheckList.
        cabecalho.setPadding(38, 0, 0, 0);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int positon, long id) {
                // The earlier row is unmarked before the tapped one is marked. Its child index is
                // offset by the first visible position, and it has no child while off screen.
                if (selected>-1) {
                	View anterior = parent.getChildAt(selected - parent.getFirstVisiblePosition());
                	if (anterior != null)
                		((ItemSelectedView)anterior).setSelected(false);
                }
                	
            	view.setSelected(true);
                selected=positon;
            }
        }) ;

        adapter = new ImageItemAdapter(context, items);
        lista.setAdapter(adapter);
        this.setView(owner);
        
        // The first item counts as chosen until a tap. With no items, selected stays -1.
        if (items.length>0)
        	selected=0;
    }
    
    /** The row tapped last. Each row's own click listener takes the tap, so the adapter keeps it. */
    public int getSelected() {
    	return adapter.getSelecionado();
    }
    
    /**
     * Reads the grade from the chosen row's view and returns a copy. That row must be a visible
     * child.
     */
    public int[] getValues() {
    	ListView lista = (ListView)owner.findViewById(R.id.lista);
    	ItemSelectedView item;
    	item = (ItemSelectedView)lista.getChildAt(selected - lista.getFirstVisiblePosition());
    	int[] numeracoes = new int[item.getGrade().length];
    	for (int i=0; i<(item.getGrade().length); i++)
    		numeracoes[i]=item.getGrade()[i];
    	return numeracoes;
    }

}
