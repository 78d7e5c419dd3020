/*
 * Wraps an inflated EditText and ImageButton so a screen can treat them as one view: text calls
 * reach the field, and the click listener reaches the button. Only the two-argument constructor,
 * the one used for XML layouts, builds those children.
 */
package br.modelo.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evdenia.components.R;

public class ButtonEdit extends LinearLayout {
	private LinearLayout owner;
	private EditText edtTexto;
	private ImageButton btnAcao;
	/**
	 * Static, so each new instance overwrites it with its own context.
	 */
	public static Context ctx;
	/**
	 * Caller-set key kept alongside the shown text; the view itself never uses it.
	 */
	private String keyValue="";
	
	public ButtonEdit(Context context) {
		super(context);
		ctx = context;
	}
	
	public ButtonEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;

		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		owner = (LinearLayout)inflater.inflate(R.layout.buttonedit, null);
		addView(owner);

		edtTexto = (EditText)owner.findViewById(R.id.edtTexto);
		btnAcao = (ImageButton)owner.findViewById(R.id.btAcao);
	}
	
	public void setTextMaxLength(int maxlength) {
		// Replaces every input filter on the field with this single length limit.
		edtTexto.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlength) });	
	}
	
	public void addTextChangedListener(TextWatcher textWatcher) {
		edtTexto.addTextChangedListener(textWatcher); 
	}

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		// Sends the listener to the action button only, not to the row itself.
		btnAcao.setOnClickListener(clickListener);
	}
	
	public void setText(String texto) {
		edtTexto.setText(texto);
	}
	
	public Editable getText() {
		return edtTexto.getText();
	}

	public void setButtonVisibility(boolean visibility) {
		if (visibility==true)
			btnAcao.setVisibility(View.VISIBLE);
		else
			btnAcao.setVisibility(View.GONE);
	}
	
	public void setTextEnabled(boolean enable) {
		// Changes focusability only, so typing is blocked without calling setEnabled.
		edtTexto.setFocusable(enable);
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public void setTextColor(int color) {
		edtTexto.setTextColor(color);
	}
	
}
