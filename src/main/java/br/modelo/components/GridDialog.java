/*
 * An AlertDialog that shows a header of column titles above a list of int-value rows, letting the
 * user pick one row. The constructor builds one CellBox per column, sets the list adapter and
 * tracks the tapped row position in selected. getValues then copies the values out of the row view
 * at that position. Cell width and header padding come from the screen size class, and the list
 * width is set to fit the columns.
 */
package br.modelo.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdenia.components.R;

import java.util.ArrayList;

public class GridDialog extends AlertDialog {

    private LinearLayout owner;
    /**
     * Row position of the current pick, -1 when none; set to 0 once the constructor sees at least
     * one row.
     */
    private int selected = -1;
    private ArrayList<CellBox> titulos;
    private int titleTextColor;
    private Context ctx;

    public GridDialog(Context context, String[] colunas, int[][] grades ) {
        super(context);
        ctx = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        owner = (LinearLayout)inflater.inflate(R.layout.item_grade, null);
        LinearLayout cabecalho = (LinearLayout)owner.findViewById(R.id.cabecalho);
        ListView lista = (ListView)owner.findViewById(R.id.lista);

        int w=0;
        int p=0;
        // Large screens get 45-pixel cells with padding 43; extra large screens and every other
        // class get 70 with padding 38. These are raw pixels, not dp.
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
        	w=45;
        	p=43;
        	break;
            
        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        	w=70;
        	p=38;             
            break;
        default:
        	w=70;
        	p=38;
        }
        
        cabecalho.setPadding(p, 0, 0, 0);

        titulos = new ArrayList<CellBox>();
        for (int l=0; l<colunas.length; l++){
            CellBox t= new CellBox(cabecalho.getContext(), l, colunas[l]);
            titulos.add(t);
            t.setBackgroundResource(R.drawable.cell_title_bg);
            cabecalho.addView(t, new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout div = new LinearLayout(cabecalho.getContext());
            // Each title is followed by a 4-pixel spacer, which the list width below counts once
            // per column.
            cabecalho.addView(div, new LinearLayout.LayoutParams(4, ViewGroup.LayoutParams.MATCH_PARENT));

        }


        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int positon, long id) {
                // selected is a row position; its child index is offset by the first visible
                // position, and it has no child while off screen.
                if (selected>-1) {
                	View anterior = parent.getChildAt(selected - parent.getFirstVisiblePosition());
                	if (anterior != null)
                		((ItemSelectedView)anterior).setSelected(false);
                }
            	view.setSelected(true);
                selected=positon;
            }
        }) ;

        lista.setAdapter(new NumeracaoAdapter(context, grades));

        this.setView(owner);
        
        if (grades.length>0)
        	selected=0;
        // Example: three columns on an extra large screen give 3 × (70 + 4) + 38 = 260 pixels, so
        // the rows match the header width.
        lista.getLayoutParams().width = (colunas.length * (w + 4)) + cabecalho.getPaddingLeft();

    }
    
    public int getSelected() {
    	return selected;
    }
    
    public int[] getValues() {
    	ListView lista = (ListView)owner.findViewById(R.id.lista);
    	ItemSelectedView item;
    	// Reads the values from the visible row view at the selected position, turning the
    	// position into a child index via the first visible position.
    	item = (ItemSelectedView)lista.getChildAt(selected - lista.getFirstVisiblePosition());
    	int[] numeracoes = new int[item.getGrade().length];
    	for (int i=0; i<(item.getGrade().length); i++)
    		numeracoes[i]=item.getGrade()[i];
    	return numeracoes;
    }
    
    public void setTitleTextColor(int color) {
    	titleTextColor = color;
    	for (int l=0; l<titulos.size(); l++) {
    		titulos.get(l).setTextColor(titleTextColor);
    	}
    }

    private int convertDPinPX(int metricInDP) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, metricInDP,ctx.getResources().getDisplayMetrics());
    }

}
