package br.modelo.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdenia.components.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A vertical column: a title cell, then rowCount number cells, each preceded by a 4 px spacer. The
 * last cell shows "..." and opens a dialog for any other quantity. Selection and value are kept in
 * step, and listeners are told when the value changes.
 */
public class TextBoxView extends LinearLayout {
	private CellBox titulo_layout;
	private int titleCellColor;
	private int selectedCellColor;
	
	private int rowCount;
	private ArrayList<CellBox> rows;
	private CellBox otherValue;
	private int box_height = 35;
	
	private int selected = -1;
	private int value = -1;
	private int rowTextColor;
	private int titleTextColor;
	
	private Collection<TextBoxViewListener> listenersList = new ArrayList<TextBoxViewListener>();
	
	public TextBoxView(Context context, String title) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		selected = -1;

		// Layout do titulo
		titulo_layout = new CellBox(context,-1, title);
		// The default text colour of the title cell becomes the starting colour for both rows and
		// title.
		rowTextColor = titulo_layout.getTextColors().getDefaultColor();
		titleTextColor = rowTextColor;
		titleCellColor = R.drawable.cell_title_bg;
		selectedCellColor = R.drawable.cell_selected_bg;
		
		addView(titulo_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getBoxHeight()));
		titulo_layout.setBackgroundResource(titleCellColor);
		
		// With 12 rows, rows 0 to 10 show "00" to "10" and row 11 is the free-value cell.
		setRowCount(12);
	}

	private void insertSpace() {
		LinearLayout space = new LinearLayout(getContext());
		this.addView(space, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,4));
	}
	
	private void updateRows(){
		rows = new ArrayList<CellBox>();
		for(int i = 0; i < rowCount; i++){
			CellBox num;
			if(i < rowCount - 1) 
				num = new CellBox(getContext(), i, String.format("%02d", i));
			else { 
				// "..." has no format specifier, so the index argument is ignored.
				num = new CellBox(getContext(), i, String.format("...", i));
				otherValue = num;
			}
			num.setBackgroundResource(R.drawable.cell_default_bg);
			insertSpace();
			addView(num, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getBoxHeight()));
			rows.add(num);

			num.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CellBox cel = (CellBox)v;
					// Only the last cell opens the dialog. Every other cell is selected directly.
					if(cel.getIndex() == otherValue.getIndex()){
						final EditText input = new EditText(getContext());
						input.setInputType(InputType.TYPE_CLASS_NUMBER);
						// Numeric keyboard and at most 3 digits, so entries run from 0 to 999.
						input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
						// The current custom number is prefilled, but the placeholder is not.
						if(!otherValue.getText().equals("..."))
							input.setText(otherValue.getText());
						
						new AlertDialog.Builder(getContext())
							.setTitle("Quantidade")
							.setMessage("Informe a quantidade desejada.")
							.setView(input)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Editable value = input.getText();
									// Empty input leaves the selection unchanged.
									if(value.length() > 0){
										// A number already on a row selects that row, e.g. "07"
										// selects row 7 and the free cell's own number selects it.
										if(indexOf(value.toString()) == -1){
											otherValue.setText(value.toString());
											setSelected(otherValue.getIndex());
										}else
											setSelected(indexOf(value.toString()));
									} 
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
					}else{
						setSelected(cel.getIndex());
					}
				}
			});
		}
	}
	
	/**
     * @return the title text
     */ 
    public String getTitle(){
    	return titulo_layout.getText() + "";
    }
    
    /**
     * @return the row cells
     */
    public ArrayList<CellBox> getRows() {
    	return rows;
    }
    /**
     * Sets the title cell background resource.
     * @param resid background resource id
     */
    public void setTitleBackground(int resid){
    	titleCellColor = resid;
    	titulo_layout.setBackgroundResource(resid);
    }
    
    /**
     * Cell height chosen by screen size.
     * @return box height in pixels
     */
     public int getBoxHeight(){
    	int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    	switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				box_height = 24;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				box_height = 35;
				break;
			default:
				box_height = 35;
				break;
		}
    	return convertDPinPX(box_height);
    }
    /**
     * Define RowCount.
     */
    public void setRowCount(int rowCount){
    	// The old cells and spacers go, so the new cells start unselected and without a value.
    	removeViews(1, getChildCount() - 1);
    	selected = -1;
    	value = -1;
    	this.rowCount = rowCount;
    	updateRows();
    }
    public int getRowCount(){
    	return rowCount;
    }
    /**
     * Selects the box at the given index.
     * @param selected The box index selected
     */
    public void setSelected(int selected) {
    	// The free-value cell (row 11 when rowCount is 12) is processed even when already
    	// selected, so that a newly typed number reaches setValue.
    	if(selected == otherValue.getIndex()) {
    		if(this.selected > -1)
    			rows.get(this.selected).setBackgroundResource(R.drawable.cell_default_bg);
    		
			rows.get(selected).setBackgroundResource(selectedCellColor);	
			this.selected = selected;
			// The cell text must be numeric here. "..." would throw NumberFormatException.
			setValue(Integer.parseInt("" + rows.get(selected).getText()));
		} else {
			if(this.selected != selected){
		    	if(this.selected > -1){
		    		rows.get(this.selected).setBackgroundResource(R.drawable.cell_default_bg);
		    		// Leaving the free-value cell puts it back to "...".
		    		if(this.selected == otherValue.getIndex()) otherValue.setText("...");
		    	}
				
				rows.get(selected).setBackgroundResource(selectedCellColor);
				this.selected = selected;
				setValue(Integer.parseInt("" + rows.get(selected).getText()));
		    }
		}
    }
    /**
     * @return The box index selected
     */
    public int getSelected() {
    	return selected;
    }
    
    /**
     * @param value The box text
     * @return index of the row showing the value, or -1
     */
    public int indexOf(String value) {
    	int result = -1;
    	try{
    		result = indexOf(Integer.parseInt(value));
    	}catch (NumberFormatException nfe){ }
    	return result;
    }
    
    /**
     * @param value The box value
     * @return index of the row showing the value, or -1
     */
     public int indexOf(int value) {
    	int result = -1;
    	int iValue = -1;
    	for(int i = 0; i < rowCount; i++){
    		try{
    			// Text that is not a number, such as "...", keeps the previous row's number, which
    			// has already failed to match.
    			iValue = Integer.parseInt("" + rows.get(i).getText());
    		}catch (NumberFormatException nfe){ }
    		if(iValue == value){
    			result = i;
    			break;
    		}
		}
    	return result;
    }
    /**
     * Sets the value and selects the matching box.
     * @param value The box value
     */
    public void setValue(int value) {
    	if(this.value != value){
    		// The value is stored before selecting, so when setSelected calls back into setValue
    		// it sees no change and stops.
    		this.value = value;
    		
        	// A value below rowCount that no row shows, e.g. 11, goes zero-padded into the last
        	// cell. Larger values, e.g. 150, go in unpadded.
        	if(value < rowCount ){
        		int index = indexOf(value+"");
        		if(index > -1) setSelected(index);
        		else{
        			otherValue.setText(String.format("%02d", value));
        			setSelected(otherValue.getIndex());
        		}
        	} else {
    			otherValue.setText(""+ value);
    			setSelected(otherValue.getIndex());
    		}
        	dispatchChangedValue();
    	}
    }
    /**
     * Notifies the listeners that the value changed.
     */
    private void dispatchChangedValue(){
    	Collection<TextBoxViewListener> tl;
   		synchronized (this) {
			@SuppressWarnings("unchecked")
			Collection<TextBoxViewListener> copy = (Collection<TextBoxViewListener>) ((ArrayList<TextBoxViewListener>) listenersList).clone();
			tl = copy;
		}
		TextBoxViewChangeEvent evento = new TextBoxViewChangeEvent(this);
		Iterator<TextBoxViewListener> i = tl.iterator();
		while (i.hasNext()) {
			TextBoxViewListener t = (TextBoxViewListener) i.next();
			t.valueChanged(evento);
		}
    }
    
    /**
     * @return The box value
     */
    public int getValue() {
    	return value;
    }
    
    public synchronized void setOnChangeListener(TextBoxViewListener l){
    	// A listener that is already in the list, by equals, is not added twice.
    	if(!listenersList.contains(l))
    		listenersList.add(l);
    }
    
    /**
     * Defines the default rows text color.
     * @param color the text color
     */
	public void setRowTextColor(int color) {
		rowTextColor = color;
		otherValue.setTextColor(rowTextColor);
		for (int i=0;i<rows.size();i++){
			rows.get(i).setTextColor(rowTextColor);
		}
	}
	
	/**
     * Defines the title text color.
     * @param color the text color
     */
	public void setTitleTextColor(int color) {
		titleTextColor = color;
		titulo_layout.setTextColor(titleTextColor);
	}
	
	/**
	 * This applies only to cells selected after the call.
	 */
	public void setSelectedCellColor(int color){
		selectedCellColor = color;
	}
	
	private int convertDPinPX(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
